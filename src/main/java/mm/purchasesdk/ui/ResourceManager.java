package mm.purchasesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Keeps the images the SDK's dialogs load from its assets, so that each is read once, until the
 * dialog that used them is dismissed and calls release.
 */
public final class ResourceManager {

    private static ResourceManager instance;

    private final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    private ResourceManager() {
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    /**
     * @return the asset image at path, read on first use; null if it cannot be read
     */
    synchronized Bitmap getBitmap(Context context, String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null) {
            bitmap = UiUtils.decodeBitmap(context, path);
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Forgets every kept image; the next load reads it again.
     */
    public synchronized void release() {
        bitmaps.clear();
    }
}
