package mm.purchasesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import mm.purchasesdk.k.Logger;

/**
 * Image loading and sizes shared by the SDK's dialogs.
 */
public final class UiUtils {

    /** Padding above the title bar's contents, in pixels. */
    public static int titlePaddingTop = 5;

    /** Padding below the title bar's contents, in pixels. */
    public static int titlePaddingBottom = 5;

    private UiUtils() {
    }

    /**
     * Reads an image from the assets each time it is called.
     * 
     * @return the image, or null if the asset is missing or not an image
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.debug("UiUtils", "cannot read " + path + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * Reads an image from the assets once and keeps it in ResourceManager until release.
     * 
     * @return the image, or null if the asset is missing or not an image
     */
    public static Bitmap loadBitmap(Context context, String path) {
        return ResourceManager.getInstance().getBitmap(context, path);
    }
}
