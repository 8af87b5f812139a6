package com.syrozo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syrozo.BaseApplication;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Device, network, conversion, image and time helpers used across the app.
 */
public class AndroidUtil {

    /** Two taps closer than this count as one double tap. */
    private static final long FAST_DOUBLE_CLICK_MILLIS = 500;

    /** Mainland mobile numbers: 11 digits starting with 1 and 3-9. */
    private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

    private static final String UNIQUE_ID_PREFS = "UniqueID";
    private static final String UNIQUE_ID_KEY = "id";

    private static long sLastClickTime;

    // ---------------------------------------------------------------- network

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isConnectNetwork(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---------------------------------------------------------------- device and app

    /**
     * The app's version name, sent as "ver".
     */
    public static String getAppVersion() {
        if (BaseApplication.packageInfo == null || BaseApplication.packageInfo.versionName == null) {
            return "";
        }
        return BaseApplication.packageInfo.versionName;
    }

    /**
     * A stable id of this device: Settings.Secure.ANDROID_ID, or, where that is empty, a random
     * id made once and kept in the app's preferences.
     */
    public static String getUniqueID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(UNIQUE_ID_PREFS,
                Context.MODE_PRIVATE);
        synchronized (AndroidUtil.class) {
            id = prefs.getString(UNIQUE_ID_KEY, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(UNIQUE_ID_KEY, id).commit();
            }
        }
        return id;
    }

    /**
     * The device id sent as "setid". Apps can no longer read the IMEI (API 29+), so this is the
     * same id as getUniqueID, which also keeps register, third login and bindDevice consistent.
     */
    public static String getDeviceId(Context context) {
        return getUniqueID(context);
    }

    /**
     * True when this app's process is the foreground process.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null
                : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- ui

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * True when this tap follows the previous one within 500 ms.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < FAST_DOUBLE_CLICK_MILLIS) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyBoard(activity, view);
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the uri with ACTION_VIEW.
     */
    public static void startActivityWithView(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The activity's window content drawn into a bitmap.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---------------------------------------------------------------- text and time

    /**
     * The Hanyu pinyin of the text, lower case and without tones, one reading per character;
     * characters that are not Chinese are kept as they are. Non-empty for non-empty text.
     */
    public static String HanyuToPinyin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (readings != null && readings.length > 0 && !TextUtils.isEmpty(readings[0])) {
                sb.append(readings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean checkPhoneNum(String phone) {
        return phone != null && PHONE_NUM.matcher(phone).matches();
    }

    /**
     * Null for a null or empty string.
     */
    public static Uri parseUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return Uri.parse(uri);
    }

    /**
     * Full date and time of epoch milliseconds, e.g. "2015-03-08 14:05".
     */
    public static String timeFormat1(Context context, long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * Chat time line of epoch milliseconds: "14:05" today, "昨天 14:05" yesterday,
     * "03-08 14:05" earlier this year, "2014-03-08 14:05" before.
     */
    public static String timeFormat2(Context context, long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(now, then)) {
            pattern = "HH:mm";
        } else if (sameDay(yesterday, then)) {
            pattern = "昨天 HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    // ---------------------------------------------------------------- bytes

    /**
     * 4-byte big-endian (network order) form of the int, as in the push socket header.
     */
    public static byte[] int2Bytes(int value) {
        return new byte[] {
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /**
     * The int of the first 4 bytes, big-endian (network order).
     */
    public static int bytes2Int(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24)
                | ((bytes[1] & 0xff) << 16)
                | ((bytes[2] & 0xff) << 8)
                | (bytes[3] & 0xff);
    }

    public static byte[] unGZip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }

    // ---------------------------------------------------------------- images

    /**
     * Local file path of a file:// or content:// uri. A content uri without a readable
     * MediaStore DATA path is copied into the crop cache and that copy's path is returned. Null
     * when nothing can be read.
     */
    public static String getFromMediaUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                        return path;
                    }
                }
            }
        } catch (Exception e) {
            // no DATA column for this provider: fall back to copying the content
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(BaseApplication.app.getCropTmpDir(),
                    System.currentTimeMillis() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Clockwise rotation in degrees stored in the image's EXIF orientation, 0 when there is none.
     */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Writes the bitmap (the camera's returned picture) to file as JPEG and returns the EXIF
     * rotation read back from that file; 0 when it can't be written.
     */
    public static int getExifRotation(File file, Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return getExifRotation(file.getAbsolutePath());
    }

    /**
     * The bitmap turned clockwise by degree; the same bitmap when there is nothing to turn.
     */
    public static Bitmap rotaingBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth, int reqHeight) {
        return BitmapUtil.decodeSampledBitmapFromFile(file, reqWidth, reqHeight);
    }

    /**
     * The bitmap scaled down by the same power-of-two factor a sampled decode to
     * reqWidth x reqHeight would use; the same bitmap when it is small enough.
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        int sample = BitmapUtil.calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(),
                reqWidth, reqHeight);
        if (sample <= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sample,
                bitmap.getHeight() / sample, true);
    }
}
