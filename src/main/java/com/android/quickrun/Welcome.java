/*
 * Decides where the app goes at launch and, on the way, offers a self-update. If a user id is
 * stored it starts LocalService, and `initData` either goes straight to WelcomeActivity or first
 * posts to the init endpoint. The update check runs only when the stored "isFirst" value equals
 * "isFirst". When the response carries a higher app version, a dialog offers a download to
 * external storage. The downloaded APK must stay inside the storage root and match this app's
 * package and signatures before the installer opens. Every other outcome, including errors, ends
 * in `intentwhere`, which picks the next screen and finishes this one.
 */
package com.android.quickrun;

import com.android.quickrun.consts.Urls;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.application.MyApplication;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.VersionInfoBean;
import com.android.quickrun.service.LocalService;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.JsonUtils;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends BaseAcitivty {
	long time;
	/**
	 * Created lazily and reset to null on stop, so each download shows a freshly built dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Set in initViews; downloadApk uses it both as the prefix of the save path and as the folder
	 * the path must stay inside.
	 */
	private String storageRoot;
	/**
	 * No message codes are handled; every message falls to the default branch and then to the
	 * superclass.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 启动提示dialog
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			// Not cancelable, so the back key cannot hide the dialog while a download is running.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("正在下载中，请稍后...");
		}
		progressDialog.show();
	}

	// 关闭提示dialog
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// LocalService starts only when Utils.obtainData returns a non-empty value for "userId".
		if (!TextUtils.isEmpty(Utils.obtainData(getApplicationContext(),
				"userId", null, "account"))) {
			startService(new Intent(Welcome.this, LocalService.class));
		}
		MyApplication.getScreenSize(this);
	}

	@Override
	public int getContentView() {
		return R.layout.welcome_layout;
	}

	@Override
	protected void initViews() {
		storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		// Only the exact string "isFirst" counts. A null or any other value skips the server call
		// and opens WelcomeActivity at once.
		if (Utils.obtainData(Welcome.this, "isFirst", null, "isFirst") != null
				&& Utils.obtainData(Welcome.this, "isFirst", null, "isFirst")
						.equals("isFirst")) {
			initServer();
		} else {
			Intent intent = new Intent(Welcome.this, WelcomeActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void initServer() {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		// The body is RequestParam().initServer(this) as a string; both callbacks end either in
		// showDialog or in intentwhere, so the screen always moves on.
		httppost.post(Urls.INIT, new RequestParam().initServer(this)
				.toString(), new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String value) {

				Log.d("接口", "接口" + value);
				try {
					JSONObject jsonobject = new JSONObject(value);
					// getString and getJSONObject throw JSONException when "detail" is absent or
					// not an object, which lands in the catch below.
					if (!TextUtils.isEmpty(jsonobject.getString("detail"))) {
						JSONObject detail = jsonobject
								.getJSONObject("detail");
						// The "update" value is itself JSON text; it is parsed as a separate
						// object only when JsonUtils.checkStringIsNull accepts it.
						String update = JsonUtils.validStringIsNull(detail, "update");
						if(JsonUtils.checkStringIsNull(update)){
							JSONObject object = new JSONObject(update);
								VersionInfoBean bean = new VersionInfoBean();
								bean.setAndroidlink(JsonUtils.validStringIsNull(object, "sourceurl"));
								bean.setAppversion(JsonUtils.validStringIsNull(object, "appversion"));
								bean.setAndroidforce(JsonUtils.validStringIsNull(object, "isforce"));
								// Version names are compared part by part. For example, installed
								// "1.9" against server "1.10" or "1.9.1" offers the update, while an
								// equal or lower server version navigates on.
								if(isNewerVersion(obtainCurrentVersion(Welcome.this), bean.getAppversion())){
									showDialog(bean.getAndroidlink());
								}else{
									intentwhere();
								}
						}else{
							intentwhere();
						}
					}else{
						intentwhere();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed response still navigates onward instead of leaving the welcome
					// screen up.
					intentwhere();
				}
			}

			@Override
			public void onFailure(int statusCode, String value,
					Throwable throwable) {
				// Network failure shows a toast and then navigates as if there were no update.
				ToastUntil.show(Welcome.this, "初始化失败");
				intentwhere();
			}
		});
	}

	/**
	 * Rereads the "isFirst" flag: the exact value "isFirst" opens MainActivity, anything else
	 * opens WelcomeActivity, and this activity finishes in both cases.
	 */
	public void intentwhere() {
		if (Utils.obtainData(Welcome.this, "isFirst", null, "isFirst") != null
				&& Utils.obtainData(Welcome.this, "isFirst", null, "isFirst")
						.equals("isFirst")) {
			Intent intent = new Intent(Welcome.this, MainActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent(Welcome.this, WelcomeActivity.class);
			startActivity(intent);
			this.finish();
		}
	}
	/**
	 * Returns this package's versionName, or null when the package manager cannot find the
	 * package.
	 */
	public String obtainCurrentVersion(Context context) {
		String versionName = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * True when the offered version name is higher, comparing the dot-separated parts as whole
	 * numbers; a missing part counts as 0, so "1.0" equals "1.00" and "1.0.1" is higher.
	 */
	private boolean isNewerVersion(String current, String offered) {
		// Splits on a literal dot, so each part must parse as a whole number.
		String[] a = current.split("\\."), b = offered.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				// The first differing part decides; for example, 2.0 against 1.9 stops at the
				// first part with false.
				return x < y;
			}
		}
		return false;
	}
	public void downloadApk(String url) {
		// The same relative url names both the remote file and the local path; for example,
		// "a/b.apk" saves to storageRoot/a/b.apk, while a url that resolves outside the root
		// navigates on without downloading.
		String target = storageRoot + "/" + url;
		if (!isInsideFolder(new File(storageRoot), new File(target))) {
			intentwhere();
			return;
		}
		startProgressDialog();
		FinalHttp fh = new FinalHttp();
		fh.download(Urls.SERVER + "app/" + url, target,
				new AjaxCallBack<File>() {
					// Progress updates are passed through unchanged; the dialog shows no
					// percentage.
					public AjaxCallBack<File> progress(boolean progress,
							int rate) {
						return super.progress(progress, rate);
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						stopProgressDialog();
						// The dialog is closed before installApk, which may end the process.
						installApk(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						stopProgressDialog();
						intentwhere();
					}
				});
	}
	private boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Canonical paths resolve ".." and links. The separator is appended so that base
			// "/sdcard" does not accept "/sdcard2/x.apk".
			return targetPath.startsWith(basePath.endsWith(File.separator)
					? basePath : basePath + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}

	private boolean isSignedLikeThisApp(File apkfile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an unreadable archive, one without signatures, or one whose package name differs
		// from this app's.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element and in order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void installApk(File apkfile) {
		// A missing file only shows a toast here; no navigation follows.
		if (!apkfile.exists()) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
		} else if (!isSignedLikeThisApp(apkfile)) {
			// A mismatching archive is deleted before navigating on.
			apkfile.delete();
			ToastUntil.show(Welcome.this, "安装失败");
			intentwhere();
		} else {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(
						Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				startActivity(i);
			} catch (Exception e) {
				ToastUntil.show(Welcome.this, "安装失败");
			}
			// The process ends whether or not the installer activity could be started.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	@Override
	protected void onPause() {
		// JPush is paused and resumed in step with this activity's lifecycle.
		JPushInterface.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
		// 提醒dialog
		public void showDialog(final String appurl) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("是否更新");
			builder.setMessage("请确认是否更新");
			// 返回键关闭对话框时不更新，继续进入
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					intentwhere();
				}
			});
			// There is no negative button; declining happens only by cancelling, which the
			// listener above turns into navigation.
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							downloadApk(appurl);
						}
					});
			builder.show();
		}
}
