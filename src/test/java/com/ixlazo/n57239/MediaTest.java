/*
 * Checks photos answered to the page from the camera and the gallery. It covers the request
 * intents, the scaled and EXIF-turned JPEG sent back as Base64 with a file URL, and the false
 * answers for a cancel, an undecodable file or an unknown media row.
 */
package com.ixlazo.n57239;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import biz.source_code.base64Coder.Base64Coder;

import com.ixlazo.GraphicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

public class MediaTest extends AppHarness {
    private static final Pattern ANSWER = Pattern.compile("cb\\(true, '([^']*)', '([^']*)'\\)$");

    /** Puts a JPEG (an empty file for width 0) into the media album and hands back its URI, as the camera or gallery app does. */
    private void pickPhoto(Intent request, int width, int height, String orientation) throws Exception {
        // The media row is inserted first so that the activity's own getPathFromMediaStore gives
        // the path to write the file at.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri photo = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        String path = activity.getPathFromMediaStore(photo);
        new File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            // A width of 0 leaves the file empty, so its image cannot be decoded.
            if (width > 0) Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        // The result is delivered for the same request intent, as the camera or gallery app would
        // answer it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** The answered JPEG's size, after checking that its file URL names camera_attach.jpg. */
    private String answeredSize() {
        Matcher answer = ANSWER.matcher(lastUrl());
        assertTrue(lastUrl(), answer.find());
        assertTrue(answer.group(2).startsWith("file://") && answer.group(2).endsWith("/camera_attach.jpg"));
        // Base64Coder.decode turns the captured text back into JPEG bytes so their size can be
        // measured.
        byte[] jpeg = Base64Coder.decode(answer.group(1));
        Bitmap answered = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        return answered.getWidth() + "x" + answered.getHeight();
    }

    @Test
    public void cameraPhotoIsScaledTurnedAndAnswered() throws Exception {
        go(device("media/showCamera", "{\"complete\":\"cb\"}"));
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath().endsWith("/tmp_attach.jpg"));

        pickPhoto(capture, 1000, 600, "6");
        // 1000x600 scaled so its longer side is 800 gives 800x480, and orientation "6",
        // ExifInterface.ORIENTATION_ROTATE_90, turns that into the expected 480x800.
        assertEquals("480x800", answeredSize());
    }

    @Test
    public void galleryImageIsAnsweredAndASmallOneIsNotEnlarged() throws Exception {
        go(device("media/showGallery", "{\"complete\":\"cb\",\"title\":\"Pick\"}"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The gallery is offered through a chooser whose wrapped intent asks for any image type.
        assertEquals("image/*", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        pickPhoto(chooser, 300, 200, null);
        // The small image is expected back at its own 300x200, not enlarged.
        assertEquals("300x200", answeredSize());
    }

    @Test
    public void cancelOrAnUndecodableFileAnswersFalse() throws Exception {
        go(device("media/showCamera", "{\"complete\":\"cb\"}"));
        Intent capture = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        // A cancel answers false through the callback, after PROCESSED and a space.
        assertEquals(PROCESSED + " cb(false)", lastUrl());

        go(device("media/showGallery", "{\"complete\":\"cb2\",\"title\":\"Pick\"}"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // This makes Robolectric's BitmapFactory return null for bytes that are not a real image,
        // so the empty file cannot be decoded.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickPhoto(chooser, 0, 0, null);
        assertEquals(PROCESSED + " cb2(false)", lastUrl());

        // Each request uses a new callback name so its answer can be told apart from the one
        // before.
        go(device("media/showGallery", "{\"complete\":\"cb3\",\"title\":\"Pick\"}"));
        // No row 999 was inserted in the media store, and the expected answer is false.
        Uri noRow = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999");
        shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(noRow));
        assertEquals(PROCESSED + " cb3(false)", lastUrl());
    }

    @Test
    public void exifOrientationsTurnByTheirAmounts() {
        assertEquals(90, GraphicUtils.getRotationAmount(ExifInterface.ORIENTATION_ROTATE_90));
        assertEquals(180, GraphicUtils.getRotationAmount(ExifInterface.ORIENTATION_ROTATE_180));
        assertEquals(270, GraphicUtils.getRotationAmount(ExifInterface.ORIENTATION_ROTATE_270));
        // Orientations other than the three turns give 0.
        assertEquals(0, GraphicUtils.getRotationAmount(ExifInterface.ORIENTATION_NORMAL));
    }
}
