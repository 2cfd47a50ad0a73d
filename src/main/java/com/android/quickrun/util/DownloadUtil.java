/*
 * Downloads a file from a URL into a bushelper folder on external storage while a non-cancelable
 * dialog shows progress, then hands a complete .apk to MyService. One shared instance keeps the
 * current download's state in fields: the background task adds to downDataLength and posts message
 * 0 to the inner handler, which turns it into a percentage. isFinish stops the read loop and
 * isCancel skips the install step; both are reset when each download starts. The caller's handler
 * receives message 1 on cancel.
 */
package com.android.quickrun.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.quickrun.R;
import com.android.quickrun.common.MyService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;

public final class DownloadUtil {
	private boolean isCancel;
	private boolean isFinish;
	private BufferedInputStream resourceBis;
	private InputStream resourceIs;
	private Handler mhandler;
	private String url, filePath;
	private Context mcontext;
	private ProgressBar progressBar;
	private TextView loadAllSize;
	private int contentLength;
	private int downDataLength;
	public long size;
	public static Intent myServiceIntent;

	/**
	 * 关闭网络链接
	 */
	public void closeNet() {
		try {
			if (this.resourceBis != null) {
				this.resourceBis.close();
			}
			if (this.resourceIs != null) {
				this.resourceIs.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 内部静态类
	private static class DownloadUtilInstance {
		/**
		 * Holder class: the JVM creates the instance once, when getInstance first touches it.
		 */
		private static final DownloadUtil instance = new DownloadUtil();
	}

	public static DownloadUtil getInstance() {
		return DownloadUtilInstance.instance;
	}

	/**
	 * 开始下载程序
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            网络地址
	 * @param mhandler
	 *            更新UI的Handler
	 */
	public void downLoadAndInstall(Context context, String url, Handler mhandler) {
		if (url != null) {
			// Uses the text after the last slash as the file name, so .../app.apk gives app.apk; a
			// null url starts nothing.
			String tempUrl = url.substring(url.lastIndexOf("/") + 1);
			downLoadAndInstall(context, url, tempUrl, mhandler);
		}
	}

	public void downLoadAndInstall(Context context, String url,
			String filePath, final Handler mhandler) {
		this.mcontext = context;
		this.mhandler = mhandler;
		this.url = url;
		this.filePath = filePath;
		isCancel = false;
		isFinish = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.updating).setIcon(
				android.R.drawable.ic_dialog_info);
		View v = LayoutInflater.from(context).inflate(R.layout.progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		progressBar.setMax(100);
		loadAllSize = (TextView) v.findViewById(R.id.loadallsize);
		builder.setView(v);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Setting isFinish makes the background loop stop after its current chunk,
						// and isCancel keeps onPostExecute from installing the partial file.
						isCancel = true;
						isFinish = true;
						mhandler.sendEmptyMessage(1);
						dialog.cancel();
					}
				});

		final Dialog dialog = builder.create();
		dialog.show();

		new AsyncTask<String, Integer, String>() {
			File file = null;

			@Override
			protected String doInBackground(String... params) {
				// params[1] is the file name and params[0] the URL, in the order given to execute.
				// If initFile returned null, the stream constructor throws and the result becomes
				// 2.
				file = initFile(params[1]);
				try {
					URL url = new URL(params[0]);
					URLConnection con = url.openConnection();
					downDataLength = 0;
					size = contentLength = con.getContentLength();
					InputStream is = con.getInputStream();
					OutputStream fos = new FileOutputStream(file);
					byte buf[] = new byte[1024];
					while (!isFinish) {
						if (is == null) {
							break;
						}
						int numRead = is.read(buf);
						if (numRead <= 0) {
							break;
						}
						fos.write(buf, 0, numRead);
						downDataLength += numRead;
						// Posts at most one progress message per 1024-byte chunk; the handler
						// reads the shared counters when it runs, not their values at posting
						// time.
						handler.sendEmptyMessage(0);
					}
					dialog.dismiss();
					isFinish = true;
					fos.close();
					is.close();
				} catch (FileNotFoundException e) {
					// The result is a path on success, 1 when a file could not be opened, and 2
					// for any other failure; installApp branches on these values.
					return "1";
				} catch (Exception e) {
					return "2";
				}
				return file.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				if (!isCancel) {
					installApp(result);
				}
				super.onPostExecute(result);
			}

		}.execute(url, filePath);
	}

	/**
	 * 计算已经下载的百分比
	 * 
	 * @param curData
	 *            当前数据
	 * @param totalData
	 *            总的数据
	 * @return int 百分比
	 */
	public int computeDownLoadRate(float curData, float totalData) {
		int downloadRate = 0;
		if (0 != totalData) {
			// For example, 512 of 2048 bytes gives 25. A total of 0 gives 0 instead of dividing by
			// zero, and the fraction is truncated, so 99.9 becomes 99.
			float result = (curData / totalData) * 100;
			downloadRate = (int) result;
		}
		return downloadRate;
	}

	/**
	 * 创建带下载内容的文件
	 * 
	 * @param filePath
	 *            文件名
	 * @return File 下载文件
	 */
	private File initFile(String filePath) {
		File file = null;
		try {
			// Only the last folder level is created with mkdir. The file is created empty, or kept
			// if it already exists, before the download stream overwrites it.
			File path = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/bushelper/");// 创建下载文件的保存路径
			if (!path.exists()) {
				path.mkdir();
			}
			file = new File(path + "/" + filePath);
			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}

	/**
	 * 安装下载完成的程序
	 * 
	 * @param result
	 */
	private void installApp(String result) {
		if ("1".equals(result)){
			Toast.makeText(mcontext, "file not exist", Toast.LENGTH_SHORT).show();
		} else if ("2".equals(result)) {
			Toast.makeText(mcontext, R.string.update_app_error, Toast.LENGTH_SHORT).show();
		} else if (result.endsWith(".apk")) {
			installApp(mcontext, result);
		} else {
			Toast.makeText(mcontext, "donwloaded!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built together with the instance, so it runs on the Looper of the thread that first calls
	 * getInstance.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				int progressRate = computeDownLoadRate(downDataLength,
						contentLength);
				progressBar.setProgress(progressRate);
				// The rate is already a whole number, so scale 1 only appends .0, for example 25
				// becomes 25.0%.
				BigDecimal result = new BigDecimal(progressRate).setScale(1,
						BigDecimal.ROUND_CEILING);
				loadAllSize.setText(result + "%");
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 安装文件的方法
	 * 
	 * @param context
	 * @param apkPath
	 */
	public void installApp(final Context context, String apkPath) {

		final File file = new File(apkPath);
		long fileSize = file.length();
		// A file shorter than the announced length counts as incomplete. Retry reruns the download
		// with the url, filePath and caller handler saved from the last call, and cancel sends
		// message 1 to that handler.
		if (fileSize < size) {// 下载的文件不完整，提示重新下载
			AlertDialog.Builder bu = new AlertDialog.Builder(context);
			bu.setMessage(R.string.update_app_error)
					.setTitle(R.string.prompt)
					.setIcon(android.R.drawable.ic_dialog_alert);
			bu.setCancelable(false);
			bu.setPositiveButton(context.getString(R.string.retry_download),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadUtil.this
									.downLoadAndInstall(context, url, filePath,
											mhandler);
						}
					}).setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mhandler.sendEmptyMessage(1);
						}
					}).show();
		} else {// 启动安装服务
			// MyService receives the apk path under the filePath extra; the intent is kept in the
			// static myServiceIntent.
			myServiceIntent = new Intent(context, MyService.class);
			myServiceIntent.putExtra("filePath", apkPath);
			context.startService(myServiceIntent);

		}

	}
}
