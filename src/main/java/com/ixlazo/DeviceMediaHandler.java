package com.ixlazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import biz.source_code.base64Coder.Base64Coder;

import com.ixlazo.n57239.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceMediaHandler {

	private static final String TAG = "DeviceMediaHandler";
	/**
	 * Static so that the static result methods can see it. It is null until a request supplies
	 * "complete". A request without "complete" throws before assignment and leaves the old value
	 * in place.
	 */
	private static String mCompleteMethod;

	private String mPrefix = "device://media/";

	public static void onImageActivitySuccess(File imageFile) {
		String jsUrl;

		try {
			// Resize the image.
			Bitmap outBitmap = GraphicUtils.resizeBitmap(imageFile, 800);
			Log.d(TAG, "Scaled image to " + outBitmap.getWidth() + "x" + outBitmap.getHeight());

			// Get the exif orientation data from the original file.
			int exifOrientation = GraphicUtils.extractExifOrientation(imageFile);
			// A value of -1 means no orientation was found, and the scaled image is kept
			// unrotated.
			if (exifOrientation != -1) {
				int rotationAmount = GraphicUtils.getRotationAmount(exifOrientation);
				Log.d(TAG, "Exif orientation is " + exifOrientation + " so I'm rotating image by " + rotationAmount + " degrees");
				outBitmap = GraphicUtils.rotateBitmap(outBitmap, rotationAmount);
			} else {
				Log.d(TAG, "No exif data found");
			}

			// Save the image to a new file.
			File outFile = new File(HomeActivity.mApp.getApplicationContext().getDir("images", Context.MODE_PRIVATE), "camera_attach.jpg");
			GraphicUtils.saveBitmapToFile(outBitmap, outFile);

			String imageUrl = Uri.fromFile(outFile).toString();
			String imageDataArg = new String(Base64Coder.encode(FileUtils.getBytesFromFile(outFile)));
			jsUrl = String.format("javascript: %s(true, '%s', '%s')", mCompleteMethod, imageDataArg, imageUrl);
		} catch (IOException e) {
			Log.e(TAG, "Failure reading from image file. File " + (imageFile.exists() ? " exists" : "missing"));
			jsUrl = String.format("javascript: %s(false)", mCompleteMethod);
		}

		HomeActivity.mApp.goUrl(jsUrl);
	}
	
	public static void onImageActivityError(int resultCode) {
		Log.d(TAG, "User cancelled the image capture action");
		String jsUrl = String.format("javascript: %s(false)", mCompleteMethod);
		HomeActivity.mApp.goUrl(jsUrl);
	}

	public void handle(String url, WebView webView) {

		if (url.startsWith(mPrefix)) {
			int startInd = mPrefix.length();
			int endInd = url.indexOf('/', startInd + 1);
			if (endInd < 0)
				endInd = url.length();
			
			String method = url.substring(startInd, endInd);

			if (method.equals("showCamera")) {
				handleShowCamera(url, endInd + 1, webView);
			} else if (method.equals("showGallery")) {
				handleShowGallery(url, endInd + 1, webView);
			} else {
				Log.d("model", "Dont know how to handle: " + url.substring(0, endInd));
			}
		}
	}

	private void handleShowGallery(String data, int start, WebView webView) {
		String value = null;
		
		try {
			value = URLDecoder.decode(data.substring(start), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		JSONTokener tokener = new JSONTokener(value);

		try {
			for (;;) {
				Object obj = tokener.nextValue();
				if (obj == null)
					break;
				if (obj.getClass() == JSONObject.class) {
					JSONObject jobj = (JSONObject) obj;
					// The callback is stored before "title" is read, so a request with no title
					// still replaces the callback but does not open the gallery.
					mCompleteMethod = jobj.getString("complete");
					
					String title = jobj.getString("title");
			
					Log.d(TAG, "Calling gallery intent");
					HomeActivity.mApp.startGalleryIntent(title);
					break;
				} else {
					// Values that are not objects are logged and skipped until an object appears
					// or the tokener throws.
					Log.d("model", obj.getClass().toString() + " " + obj.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void handleShowCamera(String data, int start, WebView webView) {
		
		String value = null;
		try {
			value = URLDecoder.decode(data.substring(start), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		JSONTokener tokener = new JSONTokener(value);

		try {
			for (;;) {
				Object obj = tokener.nextValue();
				if (obj == null)
					break;
				if (obj.getClass() == JSONObject.class) {
					JSONObject jobj = (JSONObject) obj;
					// The camera request needs only the callback name.
					mCompleteMethod = jobj.getString("complete");

			
					Log.d(TAG, "Calling photo capture intent");
					HomeActivity.mApp.startImageCaptureIntent();
					break;
				} else {
					Log.d("model", obj.getClass().toString() + " " + obj.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
