/*
 * Application subclass that, on startup, publishes itself and other process-wide state through
 * static fields and starts location updates, analytics and image loading. It also builds temp
 * directory paths. getTmpDir(Account, boolean) picks external storage or the internal cache
 * directory, adds a UUID folder when given an account, and creates it; the other directory getters
 * add a named subfolder on top. Location results arrive in onLocationChanged(AMapLocation) and
 * land in the static geoLat and geoLng. logout uses AccountManager and the request, command and
 * push singletons to end the session.
 */
package com.syrozo;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.syrozo.controller.CommandQueueRunner;
import com.syrozo.http.HttpProtocolHelper;
import com.syrozo.socket.MessagePushController;
import com.syrozo.util.ImageLoadUtil;
import com.syrozo.util.NotificationCenter;
import com.syrozo.util.TL;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.lang.reflect.Method;

public class BaseApplication extends Application implements AMapLocationListener {

	/** 临时文件存放目录名 */
	private static final String TMP_DIR_NAME = "tianyue";
	/**
	 * Set in onCreate; code such as AccountManager reads it to reach SharedPreferences, so it is
	 * null before the application is created.
	 */
	public static BaseApplication app;
	
	public static Handler mainHandler;
	public static Double geoLat;// 经纬度
	public static Double geoLng;// 经纬度
	public static Account mAccount;
	public static PackageInfo packageInfo;// 版本信息
	public static long serverTime = 0;
	public static long serverTimeLag = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other init steps so that anything they call can already use the
		// static reference.
		app = this;
		// If the package lookup fails, packageInfo stays null.
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runnables posted to this handler run on the main thread, whichever thread posts them.
		mainHandler = new Handler(Looper.getMainLooper());
		initLocationListener();
		initYoumeng();
		NotificationCenter.init(this);
		PRNGFixes.apply();
		maybeSetupStrictMode();
		ButterKnife.setDebug(true);
		initImageLoader();
	}

	private void maybeSetupStrictMode() {
		try {
			// Looked up by reflection so that any failure, such as the class or method being
			// absent, is caught and logged instead of stopping startup; for this static method the
			// object passed to invoke is ignored.
			Class<?> strictModeClass = Class.forName("android.os.StrictMode");
			Method enableDefaultsMethod = strictModeClass
					.getMethod("enableDefaults");
			enableDefaultsMethod.invoke(strictModeClass);
		} catch (Exception ex) {
			TL.v("SyroZo", "Failed to turn on strict mode");
		}
	}

	private void initYoumeng() {
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setCatchUncaughtExceptions(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}

	private void initLocationListener() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData(
				"lbs", -1, 0, this);
		// GPS is switched off for these location updates.
		mLocationManagerProxy.setGpsEnable(false);
	}

	private void initImageLoader() {
		// getImageTmpDir goes through getTmpDir(), which always uses the internal cache directory,
		// so the disk cache has a path even without external storage.
		File diskCacheDir = getImageTmpDir();
		ImageLoadUtil.initDefault(this, diskCacheDir,
				true);
	}

	/**
	 * 获取图片保存目录
	 */
	public File getImageSaveDir() {
		File imageDir = null;
		// getTmpDir(false) uses only external storage, so this returns null when none is mounted;
		// getFileLogSaveDir and getCropTmpDirWithSdCard behave the same way.
		if (getTmpDir(false) == null) {
			imageDir = null;
		} else {
			imageDir = new File(getTmpDir(false), "image");
			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}
		}
		return imageDir;
	}

	/**
	 * 获取日志路径目录
	 */
	public File getFileLogSaveDir() {
		File dir = null;
		if (getTmpDir(false) == null) {
			dir = null;
		} else {
			dir = new File(getTmpDir(false), "file_log");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	public File getImageTmpDir() {
		File dir = new File(getTmpDir(), "image_cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public File getVoiceRecordTmpDir() {
		File dir = new File(getTmpDir(), "voice_cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public File getCropTmpDirWithSdCard() {
		File dir = null;
		if (getTmpDir(false) == null) {
			dir = null;
		} else {
			dir = new File(getTmpDir(false), "crop_image_cache");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	public File getCropTmpDir() {
		File dir = new File(getTmpDir(), "crop_image_cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public File getGifFaceDir(Account account) {
		// Nested under the account's UUID folder, so each user's face cache is separate; a null
		// account falls back to the shared temp folder.
		File dir = new File(getTmpDir(account), "face_cache");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public File getTmpDir() {
		return getTmpDir(null, true);
	}

	public File getTmpDir(Account account) {
		return getTmpDir(account, true);
	}

	public File getTmpDir(boolean preferInternalMemory) {
		return getTmpDir(null, preferInternalMemory);
	}

	public File getTmpDir(Account account, boolean preferInternalMemory) {
		File tmpDir = null;
		boolean hasSdCard = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		// Cases: no mounted storage with preferInternalMemory false gives null; mounted storage
		// with false gives the TMP_DIR_NAME folder on external storage; true gives TMP_DIR_NAME
		// under getCacheDir whether or not storage is mounted. An account with UUID U adds U as a
		// further subfolder.
		if (!hasSdCard && !preferInternalMemory) {
			// 没有SDCard且不使用机身存储时没有可用目录
			tmpDir = null;
		} else {
			if (hasSdCard && !preferInternalMemory) {
				tmpDir = new File(android.os.Environment.getExternalStorageDirectory(),
						TMP_DIR_NAME);
			} else {
				tmpDir = new File(getCacheDir(), TMP_DIR_NAME);
			}

			if (account != null) {
				tmpDir = new File(tmpDir, account.getUuid());
			}

			if (!tmpDir.exists()) {
				tmpDir.mkdirs();
			}

		}
		return tmpDir;
	}

	public void logout() {
		// The saved account is read before clearLoginAccount, because afterwards getLoginAccount
		// would return a visitor with a new random UUID and cancelAll would receive a different
		// UUID.
		Account account = AccountManager.getInstance().getLoginAccount();
		HttpProtocolHelper.getInstance().cancelAll(account.getUuid());
		AccountManager.getInstance().clearLoginAccount();
		CommandQueueRunner.getInstance().clearQueue();
		MessagePushController.getInstance().stopConnect();
	}

	public void exitApplication() {

	}

	/**
	 * Set by initLocationListener, which onCreate runs once.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	/**
	 * These overrides are empty; only the AMapLocation variant below records a position.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 marks a successful fix; otherwise the previous coordinates stay.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 获取位置信息
			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			// The locals shadow the static fields, so this. is what reaches geoLat and geoLng,
			// which are then visible to every class reading them.
			this.geoLat = geoLat;
			this.geoLng = geoLng;
		}
	}
}
