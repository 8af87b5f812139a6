package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * This app's own version of android-crop's Crop class (it takes the place of the one in the
 * android-crop 1.0.1 aar; that aar's CropImageActivity still does the cropping). Builds the
 * intent CropImageActivity reads (source image as data, aspect and output extras), starts the
 * image picker, and adds the camera start this app uses, which answers on request code 8192.
 */
public class Crop {

    public static final int REQUEST_CROP = 6709;
    public static final int REQUEST_PICK = 9162;
    /** The camera request; callers test this literal value in onActivityResult. */
    public static final int REQUEST_CAMERA = 8192;
    public static final int RESULT_ERROR = 404;

    /** Extras CropImageActivity reads and writes. */
    interface Extra {
        String ASPECT_X = "aspect_x";
        String ASPECT_Y = "aspect_y";
        String ERROR = "error";
    }

    private final Intent cropIntent;

    /**
     * @param source the image to crop
     */
    public Crop(Uri source) {
        cropIntent = new Intent();
        cropIntent.setData(source);
    }

    /**
     * @param output where CropImageActivity saves the cropped image
     */
    public Crop output(Uri output) {
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /** Crops to a square. */
    public Crop asSquare() {
        cropIntent.putExtra(Extra.ASPECT_X, 1);
        cropIntent.putExtra(Extra.ASPECT_Y, 1);
        return this;
    }

    /** Opens CropImageActivity; the result arrives on REQUEST_CROP. */
    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    /** The cropped image's uri from a REQUEST_CROP result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** The failure from a RESULT_ERROR result. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(Extra.ERROR);
    }

    /** Lets the user pick an image; the result arrives on REQUEST_PICK with the image's uri. */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            showError(activity, R.string.crop__pick_error);
        }
    }

    /**
     * Starts the camera; the photo comes back on request code 8192 in the result (as data or
     * a "data" thumbnail extra).
     */
    public static void camera(Activity activity) {
        startCamera(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /**
     * Starts the camera, asking it to save the photo to output; the result arrives on request
     * code 8192.
     */
    public static void camera(Activity activity, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startCamera(activity, intent);
    }

    private static void startCamera(Activity activity, Intent intent) {
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            showError(activity, R.string.crop__pick_error);
        }
    }

    private static void showError(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
