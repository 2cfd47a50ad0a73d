// Stand-in for the AMap search service's POI search: searchPOIAsyn answers later on the main
// thread with the query it was given and, for a keyword, one POI titled with the query's city
// and the keyword, placed at the stand-in place (com.amap.api.location.StandInPlace); a blank
// keyword or a page past the first finds nothing. Result code 0 means success.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.StandInPlace;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The context is not used by this stub, unlike AMap's search, which needs it for the request.
 */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		/**
		 * The category argument is ignored here, although AMap's query uses it to filter the
		 * results.
		 */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword == null ? "" : keyword.trim();
			this.city = city == null ? "" : city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final List<PoiItem> pois = new ArrayList<PoiItem>();
		if (query.keyword.length() > 0 && query.pageNum == 0 && query.pageSize > 0) {
			Location place = StandInPlace.read();
			pois.add(new PoiItem(new LatLonPoint(place.getLatitude(), place.getLongitude()),
					query.city + query.keyword));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(new PoiResult(query, pois), 0);
				}
			}
		});
	}
}
