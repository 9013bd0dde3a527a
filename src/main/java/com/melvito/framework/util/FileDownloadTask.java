/*
 * Downloads one URL to a local file on an AsyncTask background thread, overwriting the file and
 * reporting percentage progress. The first execute argument is a numeric id, which is sent with
 * each progress update and returned as the result. An empty result means the connection or a
 * stream failed. Progress and the result reach the listeners on the UI thread, each through a
 * fresh Events.Dispatcher, and onCancelled clears running so the copy loop stops before its next
 * chunk.
 */
package com.melvito.framework.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载文件异步task
 *
 */
public class FileDownloadTask extends AsyncTask<String, Integer, String> {

	private Events.EmptyListener progressListener;// 进度监听器

	private Events.EmptyListener resultListener;

	private boolean running = true;// 下载继续的标志位

	private boolean paused = false;

	private String savePath = "";// 下载文件的保存地址

	/**
	 * 文件总长度
	 */
	public int totalLength = 0;

	private String url = "";// 下载文件的网络地址

	public int downloadedBytes = 0;

	@Override
	protected String doInBackground(String... params) {
		return download(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		handleProgress(progress);
	}

	public FileDownloadTask(String url, String savePath) {
		this.savePath = savePath;
		this.url = url;
	}

	/**
	 * 下载任务
	 */
	protected String download(String... params) {
		HttpURLConnection conn = null;
		RandomAccessFile outFile = null;
		InputStream in = null;
		// params[0] must parse as an int; otherwise NumberFormatException is thrown outside the
		// catch clauses below.
		int downloadId = Integer.parseInt(params[0]);
		try {
			URL urls = new URL(url);
			conn = (HttpURLConnection) urls.openConnection();
			conn.setAllowUserInteraction(true);

			try {
				// getContentLength gives -1 when the server sends no length, in which case the
				// loop ends only at end of stream or on cancel.
				totalLength = conn.getContentLength();
			} catch (Exception e) {
			}
			try {
				in = conn.getInputStream();
			} catch (Exception e) {
			}

			// http请求个文件
			if (in != null) {
				File savefile = new File(savePath);
				outFile = new RandomAccessFile(savefile, "rw");
				// Truncates any existing file so that an earlier, larger download leaves no
				// trailing bytes.
				outFile.setLength(0);
				outFile.seek(0);
				int size = 10 * 1024;
				byte[] buffer = new byte[size];
				int downloadHaving = 0;
				while (running) {
					while (paused) {
						Thread.sleep(500);
					}
					if (in == null)
						break;
					int realSize = in.read(buffer);

					if (realSize == -1) {
						break;
					}

					outFile.write(buffer, 0, realSize);
					downloadHaving += realSize;
					downloadedBytes = downloadHaving;
					// The percentage is bytes so far over the total, e.g. 25600 of 102400 bytes
					// gives 25; the id goes along as the second value.
					publishProgress((int) (downloadHaving * 100.0f / totalLength), downloadId);// 返回进度
					// Stops as soon as the advertised length is reached, without waiting for end
					// of stream.
					if (downloadHaving == totalLength)
						break;
					Thread.sleep(10);
				}
				in.close();
				outFile.close();
				conn.disconnect();
			} else {
				// 没有拿到输入流时返回空结果
				return "";
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Cleared on every exit path; the cleanup below runs only if the input stream was
			// opened.
			running = false;

			if (in != null) {
				try {
					in.close();
					if (outFile != null)
						outFile.close();
					if (conn != null)
						conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return String.valueOf(downloadId);
	}

	@Override
	protected void onCancelled() {
		running = false;
		super.onCancelled();
	}

	/**
	 * Sends the result string; a null resultListener is added but skipped, so no callback happens.
	 */
	protected void handleResult(String result) {
		try {
			Events events = new Events();
			Events.Dispatcher dispatcher = events.new Dispatcher();
			dispatcher.addListener(resultListener);
			dispatcher.dispatch(result);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Only progress[0], the percentage, reaches the listener; the id in progress[1] is not passed
	 * on.
	 */
	protected void handleProgress(Integer... progress) {
		Events events = new Events();
		Events.Dispatcher dispatcher = events.new Dispatcher();
		dispatcher.addListener(progressListener);
		dispatcher.dispatch(progress[0]);
		super.onProgressUpdate(progress);
	}

	public void setProgressListener(Events.EmptyListener listener) {
		progressListener = listener;
	}

	public void setResultListener(Events.EmptyListener listener) {
		resultListener = listener;
	}

}
