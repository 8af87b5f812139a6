/*
 * Tries to load a native library once, when the class is first initialized, and records in
 * isLoadLib whether loading succeeded; aaa is declared native, so calling it needs a loaded native
 * implementation.
 */
package com.syrozo.http;

import android.content.Context;
import android.content.pm.PackageInfo;

public class NativeLibUtil {
	
	public static boolean isLoadLib = false;
	
	public native String aaa(Context context, PackageInfo info, String key, String version, String data);
	
	static {
		try {
			System.loadLibrary("skyhisign");//载入库文件
			
			isLoadLib = true;
		} catch (UnsatisfiedLinkError e) {
			
			isLoadLib = false;
		}
	}
}
