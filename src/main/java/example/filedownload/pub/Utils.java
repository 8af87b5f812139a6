package example.filedownload.pub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Storage checks, the APK download folder and the install hand-off for the game centre downloads.
 */
public class Utils {

    /**
     * Folder on external storage that downloaded APKs are saved in, ending in a separator.
     */
    public static final String APK_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/tianyue/apk/";

    /**
     * True when external storage is mounted, read-only or not.
     */
    public static boolean isSDCardPresent() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * True when external storage is mounted for reading and writing.
     */
    public static boolean isSdCardWrittenable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The last path segment of url without query or fragment, e.g. "game.apk" for
     * "http://host/dl/game.apk?v=2".
     */
    public static String getFileNameFromUrl(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A URL ending in "/" has no name of its own, so one is made from the whole URL.
        if (name.length() == 0) {
            name = String.valueOf(url.hashCode());
        }
        return name;
    }

    /**
     * Opens the system installer for the APK downloaded from url. The list position goes along as
     * extra "position".
     */
    public static void installAPK(Context context, int position, String url) {
        File file = new File(APK_ROOT + getFileNameFromUrl(url));
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
