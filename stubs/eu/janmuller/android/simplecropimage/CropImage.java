/*
 * Stand-in for the crop screen of the simple-crop-image library, which no registry here serves.
 * Written from MainActivity's use of it; no crop UI: it cuts the largest centred part of the
 * image at "image-path" with the aspect "aspectX":"aspectY", writes it back there as a JPEG and
 * returns RESULT_OK with "image-path". An image it can't read or write gives RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	/**
	 * The library's CropImage shows a crop box that the user moves and confirms before it returns.
	 * This stub instead crops the centred part at once and finishes inside onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("image-path");
		int aspectX = intent.getIntExtra("aspectX", 0);
		int aspectY = intent.getIntExtra("aspectY", 0);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (source != null && aspectX > 0 && aspectY > 0) {
			int width = source.getWidth();
			int height = (int) ((long) width * aspectY / aspectX);
			if (height > source.getHeight()) {
				height = source.getHeight();
				width = (int) ((long) height * aspectX / aspectY);
			}
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
					(source.getHeight() - height) / 2, width, height);
			try (FileOutputStream out = new FileOutputStream(path)) {
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
