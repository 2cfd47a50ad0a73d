// Stand-in for the AMap search service's input tips: answers later on the main thread with one
// tip named after the keyword, placed in the city asked for (the city is put in front unless the
// keyword already names it); a blank keyword gets no tips. Result code 0 means success.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null) {
			throw new AMapException("no keyword");
		}
		final List<Tip> tips = new ArrayList<Tip>();
		String word = keyword.trim();
		if (word.length() > 0) {
			String place = city == null ? "" : city.trim();
			tips.add(new Tip(word.startsWith(place) ? word : place + word));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
