package com.syrozo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip extraction.
 */
public class ZipUtil {

    /**
     * Extracts every entry of the zip file into outDir, keeping the entries' paths.
     */
    public static void UnZipFolder(String zipPath, String outDir) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            String base = new File(outDir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                String path = target.getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(prefix)) {
                    throw new Exception("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out, buffer);
                } finally {
                    out.close();
                }
            }
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws Exception {
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
