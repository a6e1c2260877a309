/*
 * Shows a screen with an auto-flipping ViewFlipper and a top-right image sized from the screen
 * width, and opens ChoiceFrameActivity when the home button is clicked.
 */
package com.cs.coupleframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class Pr extends Activity {
	 /**
	  * This screen's own static screen size, separate from MainActivity's width and height.
	  */
	 public static float height;
	 public static float width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pia);
		Display display =getWindowManager().getDefaultDisplay();

		width = display.getWidth();
		height = display.getHeight();
		
		// Sizes the image box to 0.34 by 0.1 of the screen width and pins it top-right. For
		// example, a 720-pixel screen gives (int)244.8 = 244 by 72.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)(width*0.1*3.4), (int)(width*0.1));
		layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
		ImageView imageView = findViewById(R.id.im);
		imageView.setLayoutParams(layoutParams);
		
		final ViewFlipper flipper = this.findViewById(R.id.flipper1);
		flipper.startFlipping();

	}
	/**
	 * Only btn_home acts; clicks on other views do nothing.
	 */
	public void doThing(View v){
		if(v.getId() == R.id.btn_home){
			Intent intent = new Intent(Pr.this, ChoiceFrameActivity.class);
			startActivity(intent);
		}
	}

}
