/*
 * Robolectric tests that drive the app the way a user would. Each helper starts the previous
 * screen, clicks, and feeds the intent that was started into the next screen, so editor(n) builds
 * Pr, the chooser and MainActivity for frame n in turn. The test plays the outside apps (gallery,
 * camera, crop) by taking the intent the editor started and answering it with receiveResult.
 * Before each test it installs a fake media provider and an inline AsyncTask executor, so content
 * URIs resolve and background work has finished when a click returns.
 */
package com.cs.coupleframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, run as its user runs them: Pr, then ChoiceFrameActivity, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoupleFrameTest {

	/**
	 * These are Robolectric's default screen size. At its default mdpi density, dp and pixels are
	 * equal, and the tests work out expected sizes from these numbers.
	 */
	private static final int SCREEN_WIDTH = 320;
	private static final int SCREEN_HEIGHT = 470;

	/**
	 * The phone's media provider, as far as the app reaches it: a scanned file gets a content URI
	 * that opens that file. Android turns a camera's file:// output into one for apps that target
	 * SDK 29 or lower.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The URI's path is the file's absolute path, so openFile can turn it back into a File.
		 */
		static Uri uriFor(File file) { return Uri.parse("content://" + MediaStore.AUTHORITY + file.getAbsolutePath()); }
		@Override public boolean onCreate() { return true; }
		/**
		 * The method name is not checked. The path argument is treated as a file, and its content
		 * URI is returned under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, uriFor(new File(path)));
			return out;
		}
		@Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// parseMode turns mode strings such as "w" or "rw" into the flag bits that open needs.
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.parseMode(mode));
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUpHost() {
		// AsyncTask work runs on the calling thread, so its results are already in place when the
		// triggering click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// MediaProvider is registered under the media store authority, so content URIs with that
		// authority reach it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	private Intent openChooser() {
		Pr pr = Robolectric.buildActivity(Pr.class).setup().get();
		pr.findViewById(R.id.btn_home).performClick();
		return shadowOf(pr).getNextStartedActivity();
	}

	private Intent pickFrame(int number) {
		ChoiceFrameActivity chooser = Robolectric.buildActivity(ChoiceFrameActivity.class, openChooser()).setup().get();
		((GridView) chooser.findViewById(R.id.grid_frames)).performItemClick(null, number - 1, number);
		return shadowOf(chooser).getNextStartedActivity();
	}

	private ActivityController<MainActivity> editor(int frame) {
		// setup() takes the activity from create through resume and makes it visible.
		return Robolectric.buildActivity(MainActivity.class, pickFrame(frame)).setup();
	}

	private static ViewCustom slot(Activity editor, int id) {
		return editor.findViewById(id);
	}

	private static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// A single down event at (5,5) is enough, since ViewCustom reacts only to ACTION_DOWN.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	private static File jpeg(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			write(out, width, height);
		}
		return file;
	}

	private static void write(OutputStream out, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// The red fill doesn't matter; the tests only check the image's size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
	}

	/** The gallery app's part: hands back a picked file. */
	private static void pickFromGallery(MainActivity editor, File file) {
		editor.findViewById(R.id.add).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
		// The editor wraps its pick request in a chooser, so the actual request is the
		// EXTRA_INTENT inside it.
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result is delivered against the chooser intent the editor started, with the picked
		// file's URI as data.
		shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private static int colorAt(Drawable drawable) {
		// The drawable is rendered at 4x4 and pixel (2,2) is sampled, a small fingerprint of what
		// a view actually shows.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 4, 4);
		drawable.draw(new Canvas(bitmap));
		return bitmap.getPixel(2, 2);
	}

	@Test
	public void startFlipsAndOpensTheChooser() {
		Pr pr = Robolectric.buildActivity(Pr.class).setup().get();
		assertTrue(((ViewFlipper) pr.findViewById(R.id.flipper1)).isFlipping());
		FrameLayout.LayoutParams image = (FrameLayout.LayoutParams) pr.findViewById(R.id.im).getLayoutParams();
		assertEquals(Gravity.RIGHT | Gravity.TOP, image.gravity);
		// 320 * 0.1 * 3.4 = 108.8, which is truncated to 108.
		assertEquals((int) (SCREEN_WIDTH * 0.1 * 3.4), image.width);
		pr.findViewById(R.id.btn_home).performClick();
		assertEquals(ChoiceFrameActivity.class.getName(), shadowOf(pr).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chooserShowsAllFramesAndOpensThePickedOne() {
		ChoiceFrameActivity chooser = Robolectric.buildActivity(ChoiceFrameActivity.class, openChooser()).setup().get();
		assertEquals(SCREEN_WIDTH, ChoiceFrameActivity.CAMERA_WIDTH);
		GridView grid = chooser.findViewById(R.id.grid_frames);
		assertEquals(76, grid.getAdapter().getCount());
		// Position 4 is the fifth cell, so the extra must be 5.
		grid.performItemClick(null, 4, 5);
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("number_frame", 0));
		// A null convertView forces a freshly built cell for the last position, 75, which must
		// show f1_76.
		int lastColor = colorAt(((ImageView) grid.getAdapter().getView(75, null, grid)).getDrawable());
		assertEquals(BitmapFactory.decodeResource(chooser.getResources(), R.drawable.f1_76).getPixel(0, 0), lastColor);
	}

	@Test
	public void editorShowsTheFrameBehindTwoSlots() {
		for (int frame : new int[] {1, 40, 76}) {
			MainActivity editor = editor(frame).get();
			int drawable = editor.getResources().getIdentifier(String.format("f1_%02d", frame), "drawable", editor.getPackageName());
			int expected = BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(0, 0);
			// The frame drawable is the background of bg_frame, not of the slots.
			assertEquals(expected, colorAt(editor.findViewById(R.id.bg_frame).getBackground()));
			View viewPic = editor.findViewById(R.id.view_pic);
			// 320 * 8.3 / 10 = 265.6 gives 265 wide. 320 * 1.5 * 8.3 / 10 = 398.4 gives 398 high.
			assertEquals((int) (SCREEN_WIDTH * 8.3 / 10), viewPic.getWidth());
			assertEquals((int) (SCREEN_WIDTH * 1.5f * 8.3 / 10), viewPic.getHeight());
			for (int id : new int[] {R.id.bk1, R.id.bk2}) {
				View slot = editor.findViewById(id);
				assertEquals(View.VISIBLE, slot.getVisibility());
				assertTrue(slot.getWidth() > 0 && slot.getHeight() > 0);
			}
		}
		// Without a number_frame extra, the background stays a plain colour.
		MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(plain.findViewById(R.id.bg_frame).getBackground() instanceof ColorDrawable);
	}

	@Test
	public void touchSelectsTheSlotThatAddAndRotateUse() throws Exception {
		MainActivity editor = editor(3).get();
		touch(slot(editor, R.id.bk1));
		// After bk1 is touched, type is 0 and the picked photo goes to bk1 only.
		assertEquals(0, MainActivity.type);
		pickFromGallery(editor, jpeg("photo.jpg", 300, 200));
		assertNull(slot(editor, R.id.bk2).bitmap);
		// rr turns the 300x200 photo a quarter turn, swapping its sides; rl turns it back.
		editor.findViewById(R.id.rr).performClick();
		assertEquals(200, slot(editor, R.id.bk1).bitmap.getWidth());
		assertEquals(300, slot(editor, R.id.bk1).bitmap.getHeight());
		editor.findViewById(R.id.rl).performClick();
		assertEquals(300, slot(editor, R.id.bk1).bitmap.getWidth());

		touch(slot(editor, R.id.bk2));
		assertEquals(1, MainActivity.type);
		// bk2 has no photo, so rotating it leaves it null rather than throwing.
		editor.findViewById(R.id.rr).performClick();
		assertNull(slot(editor, R.id.bk2).bitmap);
	}

	@Test
	public void galleryPhotoWiderThanTheScreenIsScaledToItsWidth() throws Exception {
		MainActivity editor = editor(2).get();
		touch(slot(editor, R.id.bk2));
		pickFromGallery(editor, jpeg("wide.jpg", 640, 400));
		Bitmap shown = slot(editor, R.id.bk2).bitmap;
		// 640x400 is wider than 320, so it is scaled to 320 wide while keeping 8:5, which gives
		// 200 high.
		assertEquals(SCREEN_WIDTH, shown.getWidth());
		assertEquals(200, shown.getHeight());

		File notes = new File(editor.getCacheDir(), "notes.txt");
		try (OutputStream out = new FileOutputStream(notes)) {
			out.write("not a photo".getBytes());
		}
		// A file that does not decode leaves the earlier photo in place, as the very same object.
		pickFromGallery(editor, notes);
		assertSame(shown, slot(editor, R.id.bk2).bitmap);
	}

	/** The camera app's part, then the crop; returns the photo that lands in bk1. */
	private Bitmap takePhoto(Uri expectedOutput) throws Exception {
		// The caller passes the output URI the editor should hand the camera, which depends on the
		// storage state.
		MainActivity editor = editor(7).get();
		touch(slot(editor, R.id.bk1));
		editor.findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(expectedOutput, output);
		// The test writes a 400x300 photo through that URI, as a camera app would.
		try (OutputStream out = editor.getContentResolver().openOutputStream(output)) {
			write(out, 400, 300);
		}
		// The camera result carries no data, so the editor has to read the photo from the output
		// it asked for.
		shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// The crop aspect is the screen size, 320:470.
		assertEquals(SCREEN_WIDTH, crop.intent.getIntExtra("aspectX", 0));
		assertEquals(SCREEN_HEIGHT, crop.intent.getIntExtra("aspectY", 0));
		CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// The crop stub finishes inside onCreate, so its result is already set when setup returns.
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		return slot(editor, R.id.bk1).bitmap;
	}

	private static void assertScreenAspect(Bitmap photo) {
		// For the 400x300 camera photo, the largest centred cut at 320:470 is 204x300, a ratio of
		// 0.68 against the screen's 0.681.
		assertEquals((float) SCREEN_WIDTH / SCREEN_HEIGHT, (float) photo.getWidth() / photo.getHeight(), 0.01f);
	}

	@Test
	public void cameraPhotoWithoutMountedStorageGoesThroughTheProvider() throws Exception {
		assertScreenAspect(takePhoto(InternalStorageContentProvider.CONTENT_URI));
	}

	@Test
	public void cameraPhotoWithMountedStorageGoesThroughTheTempFile() throws Exception {
		// With storage mounted, the camera output is expected as the media URI of the temp file at
		// the storage root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File temp = new File(Environment.getExternalStorageDirectory(), MainActivity.TEMP_PHOTO_FILE_NAME);
		assertScreenAspect(takePhoto(MediaProvider.uriFor(temp)));
	}

	@Test
	public void cropResultWithoutPathChangesNothing() {
		MainActivity editor = editor(7).get();
		touch(slot(editor, R.id.bk1));
		// An OK crop result with an empty intent has no image-path, so the slot must stay empty.
		editor.onActivityResult(MainActivity.REQUEST_CODE_CROP_IMAGE, Activity.RESULT_OK, new Intent());
		assertNull(slot(editor, R.id.bk1).bitmap);
	}

	private static File onlySavedFile() {
		File[] saved = new File(Environment.getExternalStorageDirectory(), "PictureCollage").listFiles();
		assertEquals(1, saved.length);
		// Exactly one file must be saved, named by fourteen digits and .jpg. If the folder is
		// missing, listFiles gives null and the length check throws.
		assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{14}\\.jpg"));
		return saved[0];
	}

	@Test
	public void saveShowsTheDialogAndWritesTheCollage() {
		MainActivity editor = editor(9).get();
		// At 1 a.m. the hour is a single digit; the name still has all fields at full width.
		TimeZone zone = TimeZone.getDefault();
		// If the UTC hour is 10, (25 - 10) % 24 = 15, which is above 12, so the zone is GMT-09:00,
		// where it is 1 a.m. If the UTC hour is 0, the offset is 1, giving GMT+01:00.
		int offset = (25 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
		try {
			editor.findViewById(R.id.save).performClick();
			// Idling the main looper runs posted work, including showing the dialog.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// The zone is restored in finally so that later tests see the real default.
			TimeZone.setDefault(zone);
		}

		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Saved", shadowOf(dialog).getTitle().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// It is the negative button, not OK, that opens the store listing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("play.google.com", store.getData().getHost());

		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(onlySavedFile().getPath(), size);
		// inJustDecodeBounds reads only the size. The saved JPEG must match view_pic's laid-out
		// size, 265x398 here.
		assertEquals(editor.findViewById(R.id.view_pic).getWidth(), size.outWidth);
		assertEquals(editor.findViewById(R.id.view_pic).getHeight(), size.outHeight);
	}

	@Test
	public void shareSavesThenOffersTheFile() {
		MainActivity editor = editor(10).get();
		editor.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Share saves the collage the same way Save does, under PictureCollage, then offers that
		// file.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(onlySavedFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void widgetButtonOpensTheChooser() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// createWidgets calls into MyWidgetProvider, which shows the toast. Each widget's button
		// is then clicked in turn.
		int[] ids = shadowOf(manager).createWidgets(MyWidgetProvider.class, R.layout.widget_demo, 2);
		assertEquals("widget added", ShadowToast.getTextOfLatestToast());
		for (int id : ids) {
			shadowOf(manager).getViewFor(id).findViewById(R.id.widget_button).performClick();
			// The widget starts the chooser outside any activity, so the started intent is read
			// from the application's shadow.
			Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ChoiceFrameActivity.class.getName(), opened.getComponent().getClassName());
		}
	}

	@Test
	public void saveImageWritesTestJpegAtTheStorageRoot() {
		MainActivity editor = editor(11).get();
		// saveImage is called directly. It writes test.JPEG at the storage root, not in
		// PictureCollage.
		editor.saveImage();
		File file = new File(Environment.getExternalStorageDirectory(), "test.JPEG");
		assertEquals(editor.findViewById(R.id.view_pic).getWidth(), BitmapFactory.decodeFile(file.getPath()).getWidth());
	}

	@Test
	public void closingRecyclesPhotosAndUnbindsTheFrame() throws Exception {
		ActivityController<MainActivity> controller = editor(12);
		MainActivity editor = controller.get();
		touch(slot(editor, R.id.bk1));
		pickFromGallery(editor, jpeg("a.jpg", 100, 100));
		ViewCustom first = slot(editor, R.id.bk1);
		// Going through pause, stop and destroy in order reaches onDestroy, after which the slot's
		// photo must be recycled and view_pic emptied.
		controller.pause().stop().destroy();
		assertTrue(first.bitmap.isRecycled());
		assertEquals(0, ((ViewGroup) editor.findViewById(R.id.view_pic)).getChildCount());
	}
}
