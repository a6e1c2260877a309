/*
 * Lets the user pick a frame. onCreate stores the screen width in the static CAMERA_WIDTH, which
 * the grid cells read, then fills a grid whose adapter finds each cell's picture by building a
 * drawable name from the position. Grid positions start at 0 and frames at 1, so a tap adds one
 * before sending the number to MainActivity as the "number_frame" extra.
 */
package com.cs.coupleframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows frames 1 to 76 (drawables f1_01 to f1_76) in a grid; a tap on frame n opens MainActivity
 * on it.
 */
public class ChoiceFrameActivity extends Activity {

	private static final int FRAME_COUNT = 76;

	/** The screen width, which sizes the frame in MainActivity. */
	public static int CAMERA_WIDTH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_frame);
		Display display = getWindowManager().getDefaultDisplay();
		// This is set before the adapter is attached because getView reads it for the cell height.
		// Being static, it keeps the value from the last chooser created.
		CAMERA_WIDTH = display.getWidth();

		GridView grid = findViewById(R.id.grid_frames);
		grid.setAdapter(new FrameAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChoiceFrameActivity.this, MainActivity.class);
				intent.putExtra("number_frame", position + 1);
				startActivity(intent);
			}
		});
	}

	private class FrameAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return FRAME_COUNT;
		}

		@Override
		public Object getItem(int position) {
			// Items and ids are numbered like the frames, so position 0 is frame 1.
			return position + 1;
		}

		@Override
		public long getItemId(int position) {
			return position + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell already has its size and scale type, so only a newly made ImageView
			// gets them set.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(ChoiceFrameActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// Frames are 1.5 times as tall as wide, four to a row.
				imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, CAMERA_WIDTH * 3 / 8));
			}
			// %02d pads to two digits, so position 0 gives f1_01 and position 75 gives f1_76.
			// getIdentifier returns 0 when no drawable has that name.
			String name = String.format("f1_%02d", position + 1);
			imageView.setImageResource(getResources().getIdentifier(name, "drawable", getPackageName()));
			return imageView;
		}
	}
}
