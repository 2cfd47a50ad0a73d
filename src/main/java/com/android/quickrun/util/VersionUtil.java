/*
 * Compares the installed versionName with a server version and, when the server's is higher, shows
 * a non-cancelable dialog offering to download and install the update. Outcomes go to the caller's
 * Handler: REDIRECT when no update is needed, QUIT when a forced update is refused and
 * UPDATE_CHECK_COMPLATE when an optional one is refused. The singleton keeps the last Context,
 * caller Handler and force flag in fields, so compareAndUpdate must run before any dialog click
 * reads them. The private Handler is bound to the looper of the thread that first calls
 * getInstance.
 */
package com.android.quickrun.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.quickrun.R;
import com.android.quickrun.model.VersionInfoBean;

public class VersionUtil {

	public static VersionUtil getInstance() {
		return VersionUtilInstance.instance;
	}

	private static class VersionUtilInstance {
		private static VersionUtil instance = new VersionUtil();
	}

	private Context context;
	/**
	 * Message codes sent to the Handler given to compareAndUpdate.
	 */
	public static final int REDIRECT = 3;
	public static final int QUIT = 4;
	public static final int UPDATE_CHECK_COMPLATE = 5;
	String isForce;// 1:强制更新
	Handler mHandler;

	// 获取当前版本号
	public String obtainCurrentVersion(Context context) {
		String curVersionName = null;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			curVersionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return curVersionName;
	}

	public boolean existSDcard() {
		return android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public void compareAndUpdate(Context context, VersionInfoBean result,
			Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		String curVersionName = obtainCurrentVersion(context);
		if (result != null && curVersionName != null) {
			// versionName must parse as a double, so "1.2" works but "1.2.3" throws
			// NumberFormatException. The comparison is numeric: 1.5 against a server value of 2.0
			// shows the dialog.
			double curVersion = Double.parseDouble(curVersionName);
			if (curVersion < Double.valueOf(result.getAppversion())) {
				// The dialog is posted through the private handler rather than shown here, and the
				// return means REDIRECT is not sent.
				handler.obtainMessage(0, result).sendToTarget();// 弹窗提示
				return;
			}
		}
		// Reached when there is no result, the installed version could not be read, or the app is
		// already up to date.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(REDIRECT);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 有新版本，弹窗提示
				VersionInfoBean versionInfoBean = (VersionInfoBean) msg.obj;
				if (versionInfoBean != null) {
					// Kept in a field because cancelUpdate reads it later, when the negative
					// button or a what of 1 arrives.
					isForce = versionInfoBean.getAndroidforce();
					// Negative-button label, swapped for a different label when the update is
					// forced.
					String buttonValue = "\u951f\u94f0\u8fbe\u62f7\u951f\u65a4\u62f7\u8bf4";
					if (isForce != null && "1".equals(isForce)) {
						buttonValue = "\u951f\u527f\u7b79\u62f7";
					}
					final String updateUrl = versionInfoBean.getAndroidlink();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);

					String update = versionInfoBean.getAndroidupdates();
					if (update != null) {
						// Every space becomes a line break in the message; a missing text is shown
						// as "null" through update + "".
						update = update.replaceAll(" ", "\n");
					}
					builder.setTitle(R.string.find_newversion)
							.setMessage(update + "")
							.setIcon(android.R.drawable.ic_dialog_info);
					builder.setCancelable(false);// 不能返回
					builder.setPositiveButton(R.string.update_on,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (!existSDcard()) {
										Toast.makeText(context,
												R.string.no_sdcard,
												Toast.LENGTH_SHORT).show();
									} else {
										String fileName = null;
										// The file name is taken from after the last slash, so
										// ".../app.apk" gives "app.apk"; a URL with no slash
										// leaves it null.
										if (updateUrl != null
												&& -1 != updateUrl
														.lastIndexOf("/")) {
											fileName = updateUrl
													.substring(updateUrl
															.lastIndexOf("/") + 1);
										}
										// The private handler is passed in so that DownloadUtil
										// can post back to it, and a what of 1 cancels the same
										// way as the negative button.
										DownloadUtil.getInstance()
												.downLoadAndInstall(context,
														updateUrl, fileName,
														handler);
									}
								}
							})
							.setNegativeButton(buttonValue,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											cancelUpdate();
										}
									}).show();
				}
				break;
			case 1:// 取消更新
				cancelUpdate();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reports a refusal to the caller: QUIT when isForce is "1", otherwise UPDATE_CHECK_COMPLATE;
	 * nothing is sent if the caller's Handler was null.
	 */
	private void cancelUpdate() {
		if (mHandler != null) {
			if ("1".equals(isForce)) {
				mHandler.sendEmptyMessage(QUIT);
			} else {
				mHandler.sendEmptyMessage(UPDATE_CHECK_COMPLATE);
			}
		}
	}

}
