/*
 * Callbacks a download task uses to report progress, completion, start, errors and its list
 * position.
 */
package example.filedownload.pub;

public interface DownloadTaskListener {

	void updateProcess(DownloadTask downloadTask);

	void finishDownload(DownloadTask downloadTask);

	void preDownload();

	void errorDownload(int error);

	void setPosition(int currentPosition);

}
