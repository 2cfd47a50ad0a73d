// Small replacement for afinal's FinalHttp (not served by any registry): download hands on to
// android-async-http, writing the response body to the target file (its folder is made if
// missing), then calls the callback's onSuccess(file) or onFailure(error, message), and
// onLoading on the way as the callback's progress setting asks. The callback runs on the thread
// that called download (the main thread for the callers).
package net.tsz.afinal;

import android.os.SystemClock;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.Header;

import java.io.File;

public class FinalHttp {

	private final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * This returns nothing, unlike afinal, whose download gives back an HttpHandler that can stop
	 * the transfer.
	 */
	public void download(String url, String target, final AjaxCallBack<File> callBack) {
		File file = new File(target);
		File folder = file.getAbsoluteFile().getParentFile();
		if (folder != null) {
			folder.mkdirs();
		}
		client.get(url, new FileAsyncHttpResponseHandler(file) {
			private long lastLoading;

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				long now = SystemClock.uptimeMillis();
				if (callBack.isProgress() && now - lastLoading >= callBack.getRate()) {
					lastLoading = now;
					callBack.onLoading(totalSize, bytesWritten);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File response) {
				callBack.onSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
				String message = error != null && error.getMessage() != null ? error.getMessage()
						: "HTTP " + statusCode;
				callBack.onFailure(error, message);
			}
		});
	}
}
