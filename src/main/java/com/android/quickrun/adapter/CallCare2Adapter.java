/*
 * Lists vehicles from the public list field, which callers assign; a null list shows no rows. Each
 * row shows driver name, plate, distance, a model label, a running-state label and a rating count,
 * and loads the car image with a bundled picture as placeholder. Binding a row also starts an AMap
 * reverse geocode of the car's coordinates, and the address text appears when the callback
 * arrives. Tapping the row opens DriverDetailActivity, the ll block opens InputSendActivity for
 * that driver and model, and the phone block opens the dialer.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.quickrun.R;
import com.android.quickrun.activity.find.DriverDetailActivity;
import com.android.quickrun.activity.send.InputSendActivity;
import com.android.quickrun.model.CarList;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CallCare2Adapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private FinalBitmap fb;
	/**
	 * Decoded once here and shared by every row as both the loading image and the failure image.
	 */
	private Bitmap bitmap;
	/**
	 * Assigned directly by callers; getView reads it by position.
	 */
	public List<CarList> list;

	public CallCare2Adapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		fb = FinalBitmap.create(mContext);
		bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.tx);
	}

	@Override
	public int getCount() {
		// A list not yet assigned counts as empty, so the view can be shown before data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Fetched before the holder step so the listeners below capture this row's bean.
		final CarList carList = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.callcareadapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.carnum = (TextView) convertView.findViewById(R.id.carnum);
			holder.accesstime = (TextView) convertView
					.findViewById(R.id.accesstime);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.tuisonggood = (TextView) convertView
					.findViewById(R.id.tuisonggood);

			holder.headurl = (ImageView) convertView.findViewById(R.id.headurl);
			holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			holder.phonetel = (LinearLayout) convertView
					.findViewById(R.id.phonetel);
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			holder.adress_send = (TextView) convertView.findViewById(R.id.adress_send);
			holder.yingyun = (TextView) convertView.findViewById(R.id.yingyun);
			holder.adress_rec = (TextView) convertView.findViewById(R.id.adress_rec);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		fb.display(holder.headurl,
				Urls.SERVER + "img/" + carList.getCarImg(), bitmap, bitmap);
		// The literal text "null" counts as missing, and a missing value shows empty.
		if (!TextUtils.isEmpty(carList.getDriverName()) && !"null".equals(carList.getDriverName())) {
			holder.name.setText(carList.getDriverName());
		} else {
			holder.name.setText("");
		}
		if (!TextUtils.isEmpty(carList.getPlateNum()) && !"null".equals(carList.getPlateNum())) {
			// Concatenating with an empty string turns the plate into a String for setText.
			holder.carnum.setText("" + carList.getPlateNum());
		} else {
			holder.carnum.setText("");
		}
		
		// Distance is in km, and "0" shows as "0.1km", so "0" becomes "0.1km" and "3.2" becomes
		// "3.2km"; an empty or "null" value clears the text.
		if (!TextUtils.isEmpty(carList.getDistance()) && !"null".equals(carList.getDistance())) {
			if ("0".equals(carList.getDistance())) {
				holder.adress_rec.setText("0.1km");
			} else {
				holder.adress_rec.setText(carList.getDistance() + "km");
			}
		} else {
			holder.adress_rec.setText("");
		}
		
		// The coordinates are parsed from strings, and a non-numeric value throws
		// NumberFormatException out of getView. A new search starts on every bind, including for
		// recycled rows.
		getAddress(new LatLonPoint(Double.valueOf(carList.getLatitude()), Double.valueOf(carList.getLongitude())), holder.adress_send);
		
		// A count of "5" shows as the label with "(5)"; an empty or "null" count shows "(0)".
		if (!TextUtils.isEmpty(carList.getAssessTimes()) && !carList.getAssessTimes().equals("null")) {
			holder.accesstime.setText("评价(" + carList.getAssessTimes() + ")");
		} else {
			holder.accesstime.setText("评价" + "(" + 0 + ")");
		}
	
		// Model codes "1" to "6" map to labels. Any other code shows empty.
		if ("1".equals(carList.getModels())) {
			holder.cartype.setText("小面包车(车长<=2.5米,载重<=1吨)");
		} else if ("2".equals(carList.getModels())) {
			holder.cartype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
		} else if ("3".equals(carList.getModels())) {
			holder.cartype.setText("微型货车(车长<=3.5米,载重<=2吨)");
		} else if ("4".equals(carList.getModels())) {
			holder.cartype.setText("轻型货车(车长<=6米,载重<=5吨)");
		} else if ("5".equals(carList.getModels())) {
			holder.cartype.setText("中型货车(车长<=10米,载重<=10吨)");
		} else if ("6".equals(carList.getModels())) {
			holder.cartype.setText("大型货车(车长<=10米,载重<=10吨)");
		} else {
			holder.cartype.setText("");
		}

		// States "2" and "3" set the label. Other states leave it empty.
		holder.yingyun.setText("");
		if (!TextUtils.isEmpty(carList.getState())) {
			if ("2".equals(carList.getState())) {
				holder.yingyun.setText("回程");
			} else if ("3".equals(carList.getState())) {
				holder.yingyun.setText("营运");
			}
		}
		
		// Set on the whole row view on every bind, so it always opens details for the current
		// bean.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DriverDetailActivity.class);
				intent.putExtra("driverid", carList.getDriverId());
				intent.putExtra("numphone", carList.getWithCarTel());
				intent.putExtra("carimg", carList.getCarImg());
				intent.putExtra("models", carList.getModels());
				mContext.startActivity(intent);
			}
		});
		// Passes the model code under "carType" rather than "models".
		holder.ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InputSendActivity.class);
				intent.putExtra("driverid", carList.getDriverId());
				intent.putExtra("carType", carList.getModels());
				mContext.startActivity(intent);
			}
		});

		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		holder.phonetel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + carList.getWithCarTel()));
				mContext.startActivity(intent);
			}

		});
		

		return convertView;
	}

	/**
	 * View references for one row, kept in the row's tag.
	 */
	public final class ViewHolder {
		public TextView name;
		public TextView carnum;// 车牌号
		public TextView accesstime;
		public TextView tel;// 手机号码
		public TextView tuisonggood;// 可推送的货物种类
		public ImageView headurl;// 头像
		public LinearLayout ll;
		public LinearLayout phonetel;// 打电话
		public TextView cartype;
		public TextView yingyun;
		/**
		 * 调度 详细地址
		 */
		public TextView adress_send;
		/**
		 * 调度 距离
		 */
		public TextView adress_rec;
	}

	/**
	 * Uses a 200-meter radius and AMap's coordinate type. The result is written to the given
	 * TextView only while it still shows the same point.
	 */
	public void getAddress(final LatLonPoint latLonPoint, final TextView address) {
		final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		// one search per row; the TextView is tagged with the point it shows now, so an answer for
		// a point its recycled row showed before is dropped
		address.setTag(latLonPoint);
		// Each call makes its own GeocodeSearch with its own listener, so concurrent rows do not
		// share callbacks.
		GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// The comparison is by reference, and each bind creates a new LatLonPoint,
						// so an older answer is dropped even when it has the same coordinates. A
						// null result leaves the text unchanged.
						if (null != result && address.getTag() == latLonPoint) {
							address.setText(result.getRegeocodeAddress()
									.getFormatAddress());
						}
					}

					@Override
					public void onGeocodeSearched(GeocodeResult result,
							int rCode) {
						// Callback for forward geocoding; getAddress sends only reverse queries.
						address.setText(result.getGeocodeAddressList().get(0)
								.getFormatAddress());
					}
				});
		// Returns at once; the listener runs later, once AMap answers.
		geocoderSearch.getFromLocationAsyn(query);
	}

}
