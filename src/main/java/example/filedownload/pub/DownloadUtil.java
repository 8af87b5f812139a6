/*
 * Keeps one shared registry of running download tasks keyed by list position, and starts, pauses,
 * resumes and queries them. startDownload checks the SD card, deletes any earlier file with the
 * same name, then launches a DownloadTask and records it. pauseDownload cancels every recorded
 * task without removing it from the map, and continueDownload uses those kept positions to rebuild
 * each task from the supplied game list.
 */
package example.filedownload.pub;

import android.content.Context;
import android.widget.Toast;

import com.syrozo.http.bean.GameBean;
import com.syrozo.util.TL;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadUtil {
	public static DownloadUtil downloadUtil;
	public Map<Integer, DownloadTask> downloadMap = new HashMap<Integer, DownloadTask>();

	public static DownloadUtil getInstance() {
		if (downloadUtil == null) {
			downloadUtil = new DownloadUtil();
		}
		return downloadUtil;
	}

	public void startDownload(final Context context, final int position,
			final String urlPath, final DownloadTaskListener listener) {
		if (!Utils.isSDCardPresent()) {
			Toast.makeText(context, "未发现SD卡", Toast.LENGTH_LONG).show();
			return;
		}

		if (!Utils.isSdCardWrittenable()) {
			Toast.makeText(context, "SD卡不能读写", Toast.LENGTH_LONG).show();
			return;
		}
		String filePath = Utils.APK_ROOT + Utils.getFileNameFromUrl(urlPath);
		File file = new File(filePath);
		// A file left by an earlier download under the same name is deleted before the new task
		// starts.
		if (file.exists()) {
			file.delete();
		}
		try {
			DownloadTask dt = new DownloadTask(context, urlPath,
					Utils.APK_ROOT, listener);
			dt.setPosition(position);
			dt.execute();
			// The task is recorded only after execute returns; a MalformedURLException from the
			// constructor leaves the map unchanged.
			downloadMap.put(position, dt);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every recorded task is marked state 2 and cancelled. The entries stay in the map so
	 * continueDownload can restart them.
	 */
	public synchronized void pauseDownload(int currentPosition) {
		if (downloadMap.size() != 0) {
			Set<Integer> set = downloadMap.keySet();
			Iterator<Integer> it = set.iterator();
			while (it.hasNext()) {
				int position = (Integer) it.next();
				DownloadTask task = downloadMap.get(position);
				task.setState(2);
				task.onCancelled();

				TL.d(TL.TAG, "task-----" + position);
			}
		}
	}

	public synchronized void continueDownload(Context context,
			List<GameBean> ins, DownloadTaskListener listener) {
		if (downloadMap.size() != 0) {
			Set<Integer> set = downloadMap.keySet();
			Iterator<Integer> it = set.iterator();
			while (it.hasNext()) {
				try {
					int position = (Integer) it.next();
					// The map key doubles as an index into ins, so ins must list the games in the
					// same order as when the downloads started. An out-of-range index is caught
					// below, and that position is skipped.
					String url = ins.get(position).download_url;
					// Each resumed task reports to a listener of its own, holding its own row.
					DownloadTaskListener taskListener = listener.getClass().newInstance();
					taskListener.setPosition(position);
					DownloadTask task = new DownloadTask(context, url,
							Utils.APK_ROOT, taskListener);
					task.setPosition(position);
					// New tasks are marked state 3 before running, distinct from the state 2 that
					// pauseDownload sets.
					task.setState(3);
					task.execute();
					// Putting an existing key replaces the old task without changing the key set,
					// so the ongoing iteration is not disturbed.
					downloadMap.put(position, task);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setState(int position, int state) {
		if (downloadMap.containsKey(position)) {
			DownloadTask task = downloadMap.get(position);
			task.setState(state);
		}
	}

	/**
	 * Returns 0 for a position with no recorded task.
	 */
	public int getState(int position) {
		int state = 0;
		if (downloadMap.containsKey(position)) {
			DownloadTask task = downloadMap.get(position);
			state = task.getState();
		}
		return state;
	}

	public boolean isExistsApk(String url) {

		String path = Utils.APK_ROOT + Utils.getFileNameFromUrl(url);
		File file = new File(path);
		return file.exists();
	}
}
