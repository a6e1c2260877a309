/*
 * Builds a screen that shows one frame with two photo slots and lets the user fill, rotate, save
 * and share it. onCreate inflates the frame layout, picks its background from the "number_frame"
 * extra and registers the two slots in photoSlots. The static type index picks which slot the add,
 * crop and rotate actions change. A camera photo is written into mFileTemp and then sent to the
 * crop screen, while a gallery photo is decoded and scaled to the screen width; onActivityResult
 * routes each result by its request code. Save and share render viewPic into a bitmap and pass it
 * to SaveThread, which writes a JPEG on a worker thread and, for share, then opens a send chooser.
 */
package com.cs.coupleframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends Activity{

/**
 * Request codes for the camera and crop steps. They differ from SELECT_PICTURE (1), so each result
 * reaches exactly one branch of onActivityResult.
 */
public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
public static final int REQUEST_CODE_CROP_IMAGE = 0x3;


/**
 * One file name serves as both the camera output and the crop input, so each new photo overwrites
 * the previous one.
 */
public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

/**
 * Set once in onCreate. The camera writes into this file, startCropImage passes its path, and the
 * crop result is decoded from it.
 */
private File mFileTemp;

/**
 * Holds the inflated frame. Its rendered content is exactly what gets saved or shared.
 */
private LinearLayout viewPic;

/**
 * onCreate fills this with two slots, bk1 at index 0 and bk2 at index 1, and these positions are
 * the values type is compared against.
 */
private ArrayList<ViewCustom> photoSlots  = new ArrayList<ViewCustom>() ;
private static final int CAMERA_REQUEST = 1888; 
private static final int SELECT_PICTURE = 1;
private String selectedImagePath;
/**
 * Has the same value as SELECT_PICTURE, so a result with request code 1 goes to the gallery branch
 * of onActivityResult.
 */
public static final int REQUEST_CODE_GALLERY = 1;
/**
 * Screen size in pixels, read in onCreate. startCropImage sends it as the crop aspect ratio, and
 * gallery images wider than width are scaled down to it. It is static, so it stays shared until
 * the next onCreate overwrites it.
 */
static float  height;
static float width;
/**
 * Index into photoSlots, where 0 is bk1 and 1 is bk2. Any other value makes add, crop and rotate
 * actions do nothing, because no loop index matches it.
 */
public static int type = 1;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	
	// Temporary file
	if (Environment.MEDIA_MOUNTED.equals(Environment
			.getExternalStorageState())) {
		// Uses the external storage root when it is mounted, else the app's own files directory.
		// takePicture repeats the same mounted check to choose the camera output URI.
		mFileTemp = new File(Environment.getExternalStorageDirectory(),
				TEMP_PHOTO_FILE_NAME);
	} else {
		mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
	}
	
	Display display =getWindowManager().getDefaultDisplay();
	width	 = display.getWidth();
	 height = display.getHeight();
	
	 Intent intent = getIntent();
	 int frameNumber = intent.getIntExtra("number_frame", 0);
	 LayoutInflater layoutInflater = LayoutInflater.from(this);
	 viewPic = findViewById(R.id.view_pic);
	 
	 View viewPr = layoutInflater.inflate(R.layout.frame1,null,false);
	
	 
	 // Sizes the frame box as a 2:3 portrait from ChoiceFrameActivity.CAMERA_WIDTH scaled by 0.83.
	 // For example, 720 gives width (int)597.6 = 597 and height (int)(1080*0.83) = (int)896.4 =
	 // 896.
	 viewPic.getLayoutParams().height = (int)(ChoiceFrameActivity.CAMERA_WIDTH*1.5f*8.3/10);
	 viewPic.getLayoutParams().width = (int)(ChoiceFrameActivity.CAMERA_WIDTH*8.3/10);

	 // Frame numbers 1 to 76 each select the matching f1_NN background for bg_frame. A value of 0,
	 // which is the default when the extra is absent, or any other value reaches default and keeps
	 // the layout's own background.
	 switch (frameNumber) {
	case 1:
		LinearLayout linearLayout =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout.setBackgroundResource(R.drawable.f1_01);
		break;
	case 2:
		LinearLayout linearLayout2 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout2.setBackgroundResource(R.drawable.f1_02);
		break;
	case 3:
		LinearLayout linearLayout3 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout3.setBackgroundResource(R.drawable.f1_03);
		break;
	case 4:
		LinearLayout linearLayout4 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout4.setBackgroundResource(R.drawable.f1_04);
		break;
	case 5:
		LinearLayout linearLayout5 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout5.setBackgroundResource(R.drawable.f1_05);
		break;
	case 6:
		LinearLayout linearLayout6 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout6.setBackgroundResource(R.drawable.f1_06);
		break;
	case 7:
		LinearLayout linearLayout7 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout7.setBackgroundResource(R.drawable.f1_07);
		break;
	case 8:
		LinearLayout linearLayout8 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout8.setBackgroundResource(R.drawable.f1_08);
		break;
	case 9:
		LinearLayout linearLayout9 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout9.setBackgroundResource(R.drawable.f1_09);
		break;
	case 10:
		LinearLayout linearLayout10 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout10.setBackgroundResource(R.drawable.f1_10);
		break;
	case 11:
		LinearLayout linearLayout11 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout11.setBackgroundResource(R.drawable.f1_11);
		break;
	case 12:
		LinearLayout linearLayout12 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout12.setBackgroundResource(R.drawable.f1_12);
		break;
	case 13:
		LinearLayout linearLayout13 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout13.setBackgroundResource(R.drawable.f1_13);
		break;
	case 14:
		LinearLayout linearLayout14 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout14.setBackgroundResource(R.drawable.f1_14);
		break;
	case 15:
		LinearLayout linearLayout15 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout15.setBackgroundResource(R.drawable.f1_15);
		break;
	case 16:
		LinearLayout linearLayout16 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout16.setBackgroundResource(R.drawable.f1_16);
		break;
	case 17:
		LinearLayout linearLayout17 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout17.setBackgroundResource(R.drawable.f1_17);
		break;
	case 18:
		LinearLayout linearLayout18 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout18.setBackgroundResource(R.drawable.f1_18);
		break;
	case 19:
		LinearLayout linearLayout19 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout19.setBackgroundResource(R.drawable.f1_19);
		break;
	case 20:
		LinearLayout linearLayout20 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout20.setBackgroundResource(R.drawable.f1_20);
		break;
	case 21:
		LinearLayout linearLayout21 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout21.setBackgroundResource(R.drawable.f1_21);
		break;
	case 22:
		LinearLayout linearLayout22 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout22.setBackgroundResource(R.drawable.f1_22);
		break;
	case 23:
		LinearLayout linearLayout23 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout23.setBackgroundResource(R.drawable.f1_23);
		break;
	case 24:
		LinearLayout linearLayout24 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout24.setBackgroundResource(R.drawable.f1_24);
		break;
	case 25:
		LinearLayout linearLayout25 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout25.setBackgroundResource(R.drawable.f1_25);
		break;
	case 26:
		LinearLayout linearLayout26 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout26.setBackgroundResource(R.drawable.f1_26);
		break;
	case 27:
		LinearLayout linearLayout27 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout27.setBackgroundResource(R.drawable.f1_27);
		break;
	case 28:
		LinearLayout linearLayout28 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout28.setBackgroundResource(R.drawable.f1_28);
		break;
	case 29:
		LinearLayout linearLayout29 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout29.setBackgroundResource(R.drawable.f1_29);
		break;
		
	case 30:
		LinearLayout linearLayout30 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout30.setBackgroundResource(R.drawable.f1_30);
		break;
	case 31:
		LinearLayout linearLayout31 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout31.setBackgroundResource(R.drawable.f1_31);
		break;
	case 32:
		LinearLayout linearLayout32 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout32.setBackgroundResource(R.drawable.f1_32);
		break;
	case 33:
		LinearLayout linearLayout33 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout33.setBackgroundResource(R.drawable.f1_33);
		break;
	case 34:
		LinearLayout linearLayout34 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout34.setBackgroundResource(R.drawable.f1_34);
		break;
	case 35:
		LinearLayout linearLayout35 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout35.setBackgroundResource(R.drawable.f1_35);
		break;
	case 36:
		LinearLayout linearLayout36 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout36.setBackgroundResource(R.drawable.f1_36);
		break;
	case 37:
		LinearLayout linearLayout37 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout37.setBackgroundResource(R.drawable.f1_37);
		break;
	case 38:
		LinearLayout linearLayout38 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout38.setBackgroundResource(R.drawable.f1_38);
		break;
	case 39:
		LinearLayout linearLayout39 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout39.setBackgroundResource(R.drawable.f1_39);
		break;
	case 40:
		LinearLayout linearLayout40 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout40.setBackgroundResource(R.drawable.f1_40);
		break;
	case 41:
		LinearLayout linearLayout41 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout41.setBackgroundResource(R.drawable.f1_41);
		break;
	case 42:
		LinearLayout linearLayout42 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout42.setBackgroundResource(R.drawable.f1_42);
		break;
	case 43:
		LinearLayout linearLayout43 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout43.setBackgroundResource(R.drawable.f1_43);
		break;
	case 44:
		LinearLayout linearLayout44 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout44.setBackgroundResource(R.drawable.f1_44);
		break;		
	case 45:
		LinearLayout linearLayout45 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout45.setBackgroundResource(R.drawable.f1_45);
		break;
	case 46:
		LinearLayout linearLayout46 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout46.setBackgroundResource(R.drawable.f1_46);
		break;
	case 47:
		LinearLayout linearLayout47 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout47.setBackgroundResource(R.drawable.f1_47);
		break;
	case 48:
		LinearLayout linearLayout48 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout48.setBackgroundResource(R.drawable.f1_48);
		break;
	case 49:
		LinearLayout linearLayout49 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout49.setBackgroundResource(R.drawable.f1_49);
		break;
	case 50:
		LinearLayout linearLayout50 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout50.setBackgroundResource(R.drawable.f1_50);
		break;
	case 51:
		LinearLayout linearLayout51 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout51.setBackgroundResource(R.drawable.f1_51);
		break;
	case 52:
		LinearLayout linearLayout52 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout52.setBackgroundResource(R.drawable.f1_52);
		break;
	case 53:
		LinearLayout linearLayout53 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout53.setBackgroundResource(R.drawable.f1_53);
		break;
	case 54:
		LinearLayout linearLayout54 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout54.setBackgroundResource(R.drawable.f1_54);
		break;
	case 55:
		LinearLayout linearLayout55 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout55.setBackgroundResource(R.drawable.f1_55);
		break;
	case 56:
		LinearLayout linearLayout56 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout56.setBackgroundResource(R.drawable.f1_56);
		break;
	case 57:
		LinearLayout linearLayout57 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout57.setBackgroundResource(R.drawable.f1_57);
		break;
	case 58:
		LinearLayout linearLayout58 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout58.setBackgroundResource(R.drawable.f1_58);
		break;
		
	case 59:
		LinearLayout linearLayout59 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout59.setBackgroundResource(R.drawable.f1_59);
		break;
	case 60:
		LinearLayout linearLayout60 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout60.setBackgroundResource(R.drawable.f1_60);
		break;
	case 61:
		LinearLayout linearLayout61 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout61.setBackgroundResource(R.drawable.f1_61);
		break;
	case 62:
		LinearLayout linearLayout62 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout62.setBackgroundResource(R.drawable.f1_62);
		break;
	case 63:
		LinearLayout linearLayout63 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout63.setBackgroundResource(R.drawable.f1_63);
		break;
	case 64:
		LinearLayout linearLayout64 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout64.setBackgroundResource(R.drawable.f1_64);
		break;
	case 65:
		LinearLayout linearLayout65 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout65.setBackgroundResource(R.drawable.f1_65);
		break;
	case 66:
		LinearLayout linearLayout66 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout66.setBackgroundResource(R.drawable.f1_66);
		break;
	case 67:
		LinearLayout linearLayout67 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout67.setBackgroundResource(R.drawable.f1_67);
		break;
	case 68:
		LinearLayout linearLayout68 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout68.setBackgroundResource(R.drawable.f1_68);
		break;
	case 69:
		LinearLayout linearLayout69 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout69.setBackgroundResource(R.drawable.f1_69);
		break;
	case 70:
		LinearLayout linearLayout70 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout70.setBackgroundResource(R.drawable.f1_70);
		break;
	case 71:
		LinearLayout linearLayout71 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout71.setBackgroundResource(R.drawable.f1_71);
		break;
	case 72:
		LinearLayout linearLayout72 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout72.setBackgroundResource(R.drawable.f1_72);
		break;
	case 73:
		LinearLayout linearLayout73 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout73.setBackgroundResource(R.drawable.f1_73);
		break;
	case 74:
		LinearLayout linearLayout74 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout74.setBackgroundResource(R.drawable.f1_74);
		break;
	case 75:
		LinearLayout linearLayout75 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout75.setBackgroundResource(R.drawable.f1_75);
		break;
	case 76:
		LinearLayout linearLayout76 =  (LinearLayout) viewPr.findViewById(R.id.bg_frame);
		linearLayout76.setBackgroundResource(R.drawable.f1_76);
		break;
		
	default:
		break;
	}
	 
	// The frame is attached only after its background has been set. Its slots stay reachable
	// through photoSlots.
	viewPic.addView(viewPr);
	
	

	// The order of these two adds matters: index 0 must be bk1 and index 1 must be bk2, because
	// type values and setType indices refer to these positions. The list's element type casts the
	// generic findViewById result to ViewCustom.
	photoSlots.add(viewPr.findViewById(R.id.bk1));
	photoSlots.add(viewPr.findViewById(R.id.bk2));
	

	// Each slot receives the activity and its own index in photoSlots.
	photoSlots.get(0).setType(this,0);
	photoSlots.get(1).setType(this,1);
	
	
	
}


@Override
protected void onDestroy() {
	super.onDestroy();
	// Recycles every slot's bitmap before the views are unbound. Slots that hold no bitmap are
	// skipped.
	for(int i=0; i< photoSlots.size();i++){
		if(photoSlots.get(i).bitmap!=null)photoSlots.get(i).bitmap.recycle();
		
	}
	// Detaches drawables and removes all child views under the frame container, then asks the VM
	// to run a collection.
	unbindDrawables(findViewById(R.id.view_pic));
	System.gc();
}




/**
 * Dispatches a click by the clicked view's id. The checks are separate ifs, and each id matches at
 * most one of them.
 */
public void doThing(View v){
	int id = v.getId();
	
	if(id==R.id.share){
		// Share renders the current frame and saves it with share set to true, so SaveThread opens
		// a send chooser once the file is written.
		Bitmap icon = getBitmapFromView(viewPic);
		new SaveThread(icon, true).execute();
	}
	
	if(id == R.id.camera){
		takePicture();
	}
	
	if(id == R.id.add){
		loadImage();
	}
	
	if(id == R.id.save){
		
		// The dialog's negative button opens a store page through ACTION_VIEW, and its positive
		// button only closes the dialog. The actual save starts just after show(), running
		// alongside the dialog.
		new AlertDialog.Builder(this).setTitle("Saved").setMessage("Photo is saved to PictureCollage folder")
		.setNegativeButton("GET MORE FRAME", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						   Uri.parse("https://play.google.com/store/apps/details?id=com.cs.fortwo"));
						startActivity(browserIntent);				
			}
		})
		
		
		
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				

				
			}
		}).show();
		// Renders the frame and saves it with share set to false, so success ends without a
		// chooser.
		Bitmap icon = getBitmapFromView(viewPic);
		new SaveThread(icon, false).execute();
	}
	
	// Rotates only the slot whose index equals type. rr passes +1 and rl passes -1 to
	// rotateBitmap.
	if(id == R.id.rr){
		for(int i =0; i< photoSlots.size();i++){
    		if(type == i){
    			photoSlots.get(i).rotateBitmap(1);
    		}
    	}
	}
	if(id == R.id.rl){
		for(int i =0; i< photoSlots.size();i++){
    		if(type == i){
    			photoSlots.get(i).rotateBitmap(-1);
    		}
    	}
	}
}


/**
 * Asks a camera app to write its photo to mFileTemp, or to the provider URI when external storage
 * is not mounted. The result returns under REQUEST_CODE_TAKE_PICTURE.
 */
private void takePicture() {
	Intent cameraIntent = new Intent(
			MediaStore.ACTION_IMAGE_CAPTURE);

	try {
		Uri mImageCaptureUri = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mImageCaptureUri = Uri.fromFile(mFileTemp);
		} else {
			mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
		}
		cameraIntent.putExtra(
				android.provider.MediaStore.EXTRA_OUTPUT,
				mImageCaptureUri);
		cameraIntent.putExtra("return-data", true);
		// If no app can handle image capture, the ActivityNotFoundException is caught and nothing
		// happens, with no message shown.
		startActivityForResult(cameraIntent,
				REQUEST_CODE_TAKE_PICTURE);
	} catch (ActivityNotFoundException e) {

	}
}


/**
 * Opens CropImage on mFileTemp and passes the screen size as the aspect values. For example, a
 * 720x1280 screen sends aspectX 720 and aspectY 1280. The result returns under
 * REQUEST_CODE_CROP_IMAGE.
 */
private void startCropImage() {

	Intent intent = new Intent(this, CropImage.class);
	intent.putExtra("image-path", mFileTemp.getPath());
	intent.putExtra("scale", true);

	intent.putExtra("aspectX", (int)width);
	intent.putExtra("aspectY", (int)height);

	startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
}

/**
 * Opens a chooser for picking from the external image store. The result returns under
 * SELECT_PICTURE.
 */
public void loadImage() {
	Intent intent = new Intent(Intent.ACTION_PICK,
	android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	startActivityForResult(Intent.createChooser(intent, "Select Picture"),SELECT_PICTURE);
}

/**
 * Three independent checks route each result by its request code. Any result other than RESULT_OK,
 * such as a cancel, passes through all three and does nothing.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
	if (requestCode == REQUEST_CODE_CROP_IMAGE && resultCode == Activity.RESULT_OK) {
	
		// The returned path only serves as a presence check. The bitmap itself is decoded from
		// mFileTemp, the file the crop screen was given.
		String path = data.getStringExtra("image-path");
		if (path == null) {
			return;
		}
		
		Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
	 
		// Hands the bitmap to the slot whose index equals type.
		for(int i =0; i< photoSlots.size();i++){
    		if(type == i){
    			photoSlots.get(i).addImage(bitmap);
    		}
    	}
		
	}
	// After the camera returns, its photo is in mFileTemp, so cropping starts next instead of
	// adding the photo to a slot directly.
	if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
		startCropImage();
	} 
if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
 Uri selectedImageUri = data.getData();
 Log.d("URI VAL", "selectedImageUri = " + selectedImageUri.toString());
 // Turns the picked URI into a file path through getPath. A null path skips adding, as does an
 // image that fails to decode.
 selectedImagePath = getPath(selectedImageUri);
 if (selectedImagePath != null) {
	 Bitmap bitmap = BitmapFactory
				.decodeFile(selectedImagePath);
	 if (bitmap == null) {
		 return;
	 }
	 // The width/height ratio is kept so the scaled height follows the new width.
	 float ratio = (float)bitmap.getWidth()/bitmap.getHeight();
	

	 // Shrink images wider than the screen, keeping the aspect ratio
	 if(bitmap.getWidth() > width){
		 // For example, a 2000x1500 image on a 720-pixel-wide screen has ratio 1.333 and is scaled
		 // to 720x540. Passing false turns off bilinear filtering. Images no wider than the screen
		 // are left as they are.
		 bitmap = Bitmap.createScaledBitmap(bitmap, (int)(width), (int)(width/ratio), false);
	 }
	 
 	 for(int i =0; i< photoSlots.size();i++){
  		if(type == i){
  			photoSlots.get(i).addImage(bitmap);
  		}
  	}
 System.out.println("local image");
 } else {
  System.out.println("picasa image!");
	
 		
 }

}
}

/**
 * Works depth-first: it clears each background's drawable callback, recurses into every child, and
 * only then removes the children. Removing them first would empty the group before the loop could
 * visit them.
 */
private void unbindDrawables(View view) {
    if (view.getBackground() != null) {
        view.getBackground().setCallback(null);
    }
    if (view instanceof ViewGroup) {
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
           unbindDrawables(((ViewGroup) view).getChildAt(i));
        }
        ((ViewGroup) view).removeAllViews();
    }
}

/**
 * Returns the DATA column of the first row for the given URI. When the query gives no cursor, it
 * falls back to the URI's own path.
 */
public String getPath(Uri uri) {
    String[] projection = { MediaStore.Images.Media.DATA };
    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
    if(cursor!=null)
    {
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s=cursor.getString(column_index);
        cursor.close();
       return s;
    }
    else 
    return uri.getPath();
}

/**
 * Writes the rendered frame to test.JPEG in the external storage root through
 * writeExternalToCache.
 */
public void saveImage(){
	
			writeExternalToCache(getBitmapFromView(viewPic),new File(Environment.getExternalStorageDirectory()+"/test.JPEG"));
		}
/**
 * createNewFile leaves an existing file in place, and FileOutputStream then truncates it. The
 * bitmap is written as a quality-100 JPEG through a BUFFER_SIZE buffer. I/O errors are printed and
 * swallowed, and the caller gets no result.
 */
void writeExternalToCache(Bitmap bitmap, File file) {
	BufferedOutputStream bos;
	try {
		
		file.createNewFile();
		FileOutputStream os = new FileOutputStream(file);
		
	        bos = new BufferedOutputStream(os, BUFFER_SIZE);
	 
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	 
	        bos.flush();
	        bos.close();
	        os.close();
	}  catch (FileNotFoundException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
} 

/**
 * Draws the view into a new ARGB_8888 bitmap of its current size: the background first (or white
 * if there is none), then the view itself. The view must be laid out, because a zero width or
 * height makes createBitmap throw IllegalArgumentException. At 4 bytes per pixel, a 597x896 frame
 * takes about 2.1 MB.
 */
public static Bitmap getBitmapFromView(View view) {
    Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(returnedBitmap);
    Drawable bgDrawable =view.getBackground();
    if (bgDrawable!=null) 
        bgDrawable.draw(canvas);   
    else 
        canvas.drawColor(Color.WHITE);
    view.draw(canvas);
    return returnedBitmap;
}


/**
 * Zero-pads to at least two digits; Locale.US keeps the digits ASCII. For example, 5 becomes "05",
 * 12 stays "12", and values over 99 keep all their digits.
 */
public String fromInt(int i){
	return String.format(Locale.US, "%02d", i);
}
/**
 * Writes bmp as a quality-100 JPEG into PictureCollage under the external storage root. It returns
 * the file path on success, or "" on any exception, which SaveThread treats as failure. The result
 * of mkdir is ignored, so a folder that cannot be created surfaces as a failed FileOutputStream.
 * This runs on SaveThread's worker thread.
 */
public String savePhoto(Bitmap bmp) {

    File appDir = new File(Environment.getExternalStorageDirectory(),
            "PictureCollage");
    appDir.mkdir();
    Calendar today = Calendar.getInstance();

    // Fields are zero-padded to a fixed width with no separator, and Calendar.MONTH is zero-based.
    // Two saves in the same second get the same name.
    String longTime = fromInt(today.get(Calendar.MONTH)) + 
    		fromInt(today.get(Calendar.DAY_OF_MONTH)) + 
    		fromInt(today.get(Calendar.YEAR))+
    		fromInt(today.get(Calendar.HOUR_OF_DAY)) + 
    		fromInt(today.get(Calendar.MINUTE))+ fromInt(today.get(Calendar.SECOND));

    // Two digits for each field plus a four-digit year gives a 14-digit name.
    File file = new File(appDir, longTime + ".jpg");

    try {
        FileOutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        // The scan runs only after the stream is closed, so the media index sees the complete
        // file.
        scanPhoto(file.toString());
        return file.toString();
    } catch (Exception e) {
        e.printStackTrace();
    }
    return "";

}
/**
 * Kept in a field so the callbacks can reach the connection. connect leads to
 * onMediaScannerConnected, which scans the file; onScanCompleted then disconnects.
 */
MediaScannerConnection msConn;
public void scanPhoto(final String imageFileName) {
	
    msConn = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
        public void onMediaScannerConnected() {
        	
            msConn.scanFile(imageFileName, null);
            
         
        }
        public void onScanCompleted(String path, Uri uri) {
            msConn.disconnect();
           
        }
    });
    msConn.connect();
}

/**
 * Buffer size for the BufferedOutputStream in writeExternalToCache.
 */
public final int BUFFER_SIZE = 8192;
/**
 * Progress dialog of the most recently created SaveThread; each new task replaces it.
 */
ProgressDialog savingProcessing;
/**
 * The constructor runs on the calling thread and shows the dialog before execute. doInBackground
 * writes the file off the UI thread, and onPostExecute runs back on the UI thread to dismiss the
 * dialog and report the outcome.
 */
public class SaveThread extends AsyncTask<Void, Void, Void> {
	    private boolean share ;
	    Bitmap bitmap;
	    /**
	     * Stays "" until savePhoto returns a path, and stays "" if the save fails.
	     */
	    private String linkSave = "";
	    public SaveThread(Bitmap bitmap, boolean share) {
	        this.bitmap = bitmap;
	        this.share = share;
	        savingProcessing = new ProgressDialog(MainActivity.this);
	        savingProcessing.setMessage("Saving..");
	      
	        	savingProcessing.show();
		}

	    @Override
	    protected Void doInBackground(Void... params) {
	    	linkSave = savePhoto(bitmap);
	    	 
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        savingProcessing.dismiss();
	        // An empty path shows a failure toast. A saved file with share set sends ACTION_SEND
	        // with the file URI in EXTRA_STREAM through a chooser. A plain save ends here with no
	        // further message.
	        if(linkSave.equals("")){
	        	Toast.makeText(MainActivity.this, "Photo could not be saved", Toast.LENGTH_LONG).show();
	        }
	        if(!linkSave.equals("") && share){
	        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			
	        emailIntent.setType("image/*");
	        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
	        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Here is the share content body");
	      
	    	Uri uri = Uri.fromFile(new File(linkSave));
	        
	        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
	        MainActivity.this.startActivity(Intent.createChooser(emailIntent, "Share via"));
	        }
	    }
	}
}
