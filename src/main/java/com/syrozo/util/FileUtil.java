package com.syrozo.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFileOrDir(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDir(child);
                }
            }
        }
        file.delete();
    }
}
