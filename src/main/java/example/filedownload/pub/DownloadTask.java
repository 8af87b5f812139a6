package example.filedownload.pub;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one file into a folder, named after its URL. A file already there from a paused
 * download is continued with an HTTP Range request.
 * <p>
 * State, set by the task and by DownloadUtil: 0 new, 1 started, 2 paused, 3 resumed, 4 ended
 * (finished or failed). The listener hears preDownload and updateProcess on the UI thread, then
 * finishDownload or errorDownload; a paused task reports nothing more.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Void> {

    /**
     * errorDownload code of a read, write or connection failure; otherwise the code is the
     * server's HTTP status.
     */
    public static final int ERROR_IO = -1;

    private static final int PROGRESS_START = -1;
    private static final int TIMEOUT = 30000;

    private final String mUrl;
    private final URL mURL;
    private final File mFile;
    private final DownloadTaskListener mListener;

    private volatile boolean mInterrupt = false;
    private volatile long mDownloadSize = 0;
    private volatile long mTotalSize = 0;
    private volatile int mState = 0;
    private int mPosition;
    private int mError = 0;

    public DownloadTask(Context context, String url, String dirPath, DownloadTaskListener listener)
            throws MalformedURLException {
        mUrl = url;
        mURL = new URL(url);
        mFile = new File(dirPath, Utils.getFileNameFromUrl(url));
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    /**
     * 0..100; 0 while the size is unknown.
     */
    public long getDownloadPercent() {
        long total = mTotalSize;
        return total > 0 ? mDownloadSize * 100 / total : 0;
    }

    /**
     * Pauses: the transfer stops at its next read and the task ends without a callback. The part
     * already saved stays for a later task on the same URL.
     */
    @Override
    public void onCancelled() {
        mInterrupt = true;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Reported from here rather than from onPreExecute, which runs inside execute(): by the
        // time the UI thread handles it, the caller has stored this task, so the listener can
        // find it.
        publishProgress(PROGRESS_START);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = mFile.exists() ? mFile.length() : 0;
            connection = (HttpURLConnection) mURL.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL && existing > 0) {
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // The server sends the whole file again, so it is written from the start.
                append = false;
                existing = 0;
            } else if (code == 416 && existing > 0) {
                // Nothing left to send: the saved part is the whole file.
                mDownloadSize = existing;
                mTotalSize = existing;
                return null;
            } else {
                mError = code;
                return null;
            }
            long length = connection.getContentLengthLong();
            mDownloadSize = existing;
            mTotalSize = length >= 0 ? existing + length : 0;

            in = connection.getInputStream();
            out = new FileOutputStream(mFile, append);
            byte[] buffer = new byte[8192];
            long lastPercent = getDownloadPercent();
            int read;
            while (!mInterrupt && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                mDownloadSize += read;
                long percent = getDownloadPercent();
                if (percent != lastPercent) {
                    lastPercent = percent;
                    publishProgress((int) percent);
                }
            }
            if (!mInterrupt) {
                if (mTotalSize == 0) {
                    // The server gave no length: what arrived is the whole file.
                    mTotalSize = mDownloadSize;
                } else if (mDownloadSize != mTotalSize) {
                    mError = ERROR_IO;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            mError = ERROR_IO;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener == null) {
            return;
        }
        if (values[0] == PROGRESS_START) {
            mListener.preDownload();
        } else {
            mListener.updateProcess(this);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mInterrupt) {
            return;
        }
        mState = 4;
        if (mListener == null) {
            return;
        }
        if (mError != 0) {
            mListener.errorDownload(mError);
        } else {
            mListener.finishDownload(this);
        }
    }
}
