/*
 * Caches downloaded voice files in the voice temp directory under an MD5-based name made from the
 * URL, so saving and lookup map the same URL to the same file. Saving copies the whole stream and
 * returns the file Uri; lookup returns that Uri only if the file exists, otherwise null.
 */
package com.syrozo.audio;

import android.net.Uri;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.syrozo.BaseApplication;
import com.syrozo.exception.SyroZoException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class AudioUtil {
	private AudioUtil() {
	}

	public static Uri saveToDiskCache(String url, InputStream inputStream) throws SyroZoException {
		String name = new Md5FileNameGenerator().generate(url);
		File cacheFile = new File(BaseApplication.app.getVoiceRecordTmpDir(), name);
		try {
			FileOutputStream outputStream = new FileOutputStream(cacheFile);
			try {
				// IOUtils.copy reads to the end of the stream without closing it; only the output
				// stream is closed here.
				IOUtils.copy(inputStream, outputStream);
			} finally {
				outputStream.close();
			}
			return Uri.fromFile(cacheFile);
		} catch (FileNotFoundException e) {
			throw new SyroZoException(e);
		} catch (IOException e) {
			throw new SyroZoException(e);
		}
	}

	public static Uri getToDiskCache(String url) {
		String name = new Md5FileNameGenerator().generate(url);
		File cacheFile = new File(BaseApplication.app.getVoiceRecordTmpDir(), name);
		return cacheFile.exists() ? Uri.fromFile(cacheFile) : null;
	}
}
