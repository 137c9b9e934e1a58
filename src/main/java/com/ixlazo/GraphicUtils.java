/*
 * Bitmap helpers for photo files: decode and shrink to a maximum side, read the EXIF orientation
 * and turn it into degrees, rotate, and write the result as a JPEG at quality 90.
 */
package com.ixlazo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GraphicUtils {

	public static Bitmap resizeBitmap(File file, int maxSize) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null)
			throw new IOException("Cannot decode " + file.getAbsolutePath());

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// An image whose longer side already fits is returned as decoded, never enlarged.
		int longerSide = Math.max(width, height);
		if (longerSide <= maxSize)
			return bitmap;

		// Both sides scale by maxSize/longerSide with integer division: with a maximum of 800,
		// 1000x600 gives 800x480 and 1001x333 gives 800x266.
		return Bitmap.createScaledBitmap(bitmap, width * maxSize / longerSide, height * maxSize / longerSide, true);
	}

	public static int extractExifOrientation(File file) {
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			// -1 means there is no orientation tag, and the same value is returned when the file
			// cannot be read.
			return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		} catch (IOException e) {
			return -1;
		}
	}

	public static int getRotationAmount(int exifOrientation) {
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		// -1, ORIENTATION_NORMAL and the flipped orientations all map to no turn.
		default:
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// A 90 or 270 degree turn swaps the width and height of the result.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// compress returning false is turned into an IOException, and the stream is still
			// closed.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
				throw new IOException("Cannot save " + file.getAbsolutePath());
		} finally {
			out.close();
		}
	}
}
