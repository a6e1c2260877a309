/*
 * A view that holds one bitmap and draws it letterboxed inside its bounds. A down touch writes the
 * view's index into the static MainActivity.type, which chooses the slot that adding and rotating
 * act on. setType has to be called before a touch, or the view reports 0.
 */
package com.cs.coupleframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One photo slot of a frame. A touch selects it through MainActivity.type; the photo is drawn
 * scaled to fit inside the slot, keeping its aspect ratio, centred.
 */
public class ViewCustom extends View {

	/** The slot's photo, null until one is added. */
	public Bitmap bitmap;
	private int index;

	public ViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Index of this slot in MainActivity's list: 0 for bk1, 1 for bk2. */
	public void setType(Context context, int index) {
		this.index = index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MainActivity.type = index;
		}
		// Returning true claims the whole gesture, so the move and up events that follow also come
		// here.
		return true;
	}

	public void addImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	/** Turns the photo a quarter turn per step, clockwise for a positive step. */
	public void rotateBitmap(int step) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90 * step);
		// createBitmap returns a new rotated bitmap. A quarter turn swaps width and height, so
		// 300x200 becomes 200x300.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		// The smaller ratio keeps both sides inside the view. A 300x200 photo in a 100x100 view
		// gets scale 1/3, is drawn about 100x67, and sits about 17 pixels from the top.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = (getWidth() - w) / 2;
		float top = (getHeight() - h) / 2;
		canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), null);
	}
}
