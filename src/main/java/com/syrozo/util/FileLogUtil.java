/*
 * Appends timestamped lines to a per-name text file in the application's log directory, through
 * one instance obtained from getInstance.
 */
package com.syrozo.util;

import android.content.Context;

import com.syrozo.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class FileLogUtil {
    /**
     * Month-day and time with hyphens, no year; this one formatter is shared by every call on the
     * single instance.
     */
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd HH-mm-ss");

    private FileLogUtil() {
    }

    public static FileLogUtil getInstance() {
        return NetFlowLogUtilHolder.INSTANCE;
    }

    public void save(Context context, String filename, String content) {
        try {
            // A filename of "net" writes to net_LogDetail.txt; the context argument is not used.
            File file = new File(BaseApplication.app.getFileLogSaveDir(), filename + "_LogDetail.txt");
            // true appends; each entry starts with a marker and ends with a newline, and a write
            // failure is printed and dropped.
            FileUtils.writeStringToFile(file,
                    "!---"+mSimpleDateFormat.format(new Date())+" : " + content + "\n", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class NetFlowLogUtilHolder {
        public static final FileLogUtil INSTANCE = new FileLogUtil();
    }
}
