// Small replacement for afinal's HTTP callback (not served by any registry): what FinalHttp
// tells about a request. progress(true, rate) asks for onLoading calls at most every rate ms.
package net.tsz.afinal.http;

/**
 * Has no onStart, which afinal's callback offers before a request begins.
 */
public abstract class AjaxCallBack<T> {

	private boolean progress = true;
	private int rate = 1000;

	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/** @param count total bytes as the server gave them, current bytes so far */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
