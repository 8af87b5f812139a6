package com.syrozo.ui.box;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Region data for AddressSelectedActivity, from the bundled asset china_cities.sqlite. Codes follow
 * the national division codes, e.g. province 44 (广东省), city 4401 (广州市), area 440106:
 * <pre>
 * T_Province (ProSort INTEGER code, ProName TEXT)
 * T_City     (CitySort INTEGER code, ProID INTEGER province code, CityName TEXT)
 * T_Zone     (ZoneID INTEGER code, CityID INTEGER city code, ZoneName TEXT)
 * </pre>
 * A municipality (province name ending in 市, e.g. 11 北京市) is its own single city; its areas
 * hang under city code province*100+1 (1101), the key the activity asks for.
 * Every map keeps the rows in code order, name → code.
 */
public class CitiesUtils {

    /**
     * Copies the asset dbName to getFilesDir()/dbName, unless a copy is there already.
     */
    public static void copyDB(Context context, String dbName) throws IOException {
        File dbFile = new File(context.getFilesDir(), dbName);
        if (dbFile.exists() && dbFile.length() > 0) {
            return;
        }
        File parent = dbFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Written under a temporary name first, so a failed copy never leaves a half file that
        // the check above would take for a good one.
        File tmpFile = new File(dbFile.getPath() + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(dbName);
            out = new FileOutputStream(tmpFile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        if (!tmpFile.renameTo(dbFile)) {
            tmpFile.delete();
            throw new IOException("can't create " + dbFile);
        }
    }

    /**
     * All provinces, name → province code.
     */
    public static Map<String, Integer> getProvince(SQLiteDatabase db, String table) {
        return query(db, "SELECT ProName, ProSort FROM " + table + " ORDER BY ProSort", null);
    }

    /**
     * The cities of a province, name → city code. For a municipality (isProvince false) the one
     * entry is the municipality itself, name → its province code, read from T_Province.
     */
    public static Map<String, Integer> getCity(SQLiteDatabase db, String table, int provinceCode, boolean isProvince) {
        if (isProvince) {
            return query(db, "SELECT CityName, CitySort FROM " + table + " WHERE ProID = ? ORDER BY CitySort",
                    new String[] { String.valueOf(provinceCode) });
        }
        return query(db, "SELECT ProName, ProSort FROM T_Province WHERE ProSort = ?",
                new String[] { String.valueOf(provinceCode) });
    }

    /**
     * The areas of a city, name → area code.
     */
    public static Map<String, Integer> getArea(SQLiteDatabase db, String table, int cityCode) {
        return query(db, "SELECT ZoneName, ZoneID FROM " + table + " WHERE CityID = ? ORDER BY ZoneID",
                new String[] { String.valueOf(cityCode) });
    }

    private static Map<String, Integer> query(SQLiteDatabase db, String sql, String[] args) {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return map;
    }
}
