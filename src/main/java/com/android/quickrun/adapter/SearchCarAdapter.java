/*
 * Lists drivers' cars in rows of the searchcaradapter layout, with driver name, plate, a state
 * label, car image and vehicle class. Tapping a row's adress_rec view posts an add-familiar-car
 * request for that driver's id. When the server answers with result "0", it opens
 * MyCarknowActivity, handing on the issend flag from the constructor, and shows a success toast.
 * Any other result shows the server's note.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.set.MyCarknowActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchCarAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private FinalBitmap fb;
	private List<CarList> list;
	 /**
	  * Not used for display; it is only forwarded as the issendsuche extra after a successful add.
	  */
	 boolean issend = false;

	public SearchCarAdapter(Context context, List<CarList> list,
			boolean issend) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		fb = FinalBitmap.create(mContext);
		this.list = list;
		this.issend = issend;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.searchcaradapter, null);
			holder.adress_rec = (TextView) convertView.findViewById(R.id.adress_recsssss);
			holder.headurl = (ImageView) convertView.findViewById(R.id.headurl);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.carnum = (TextView) convertView.findViewById(R.id.carnum);
			holder.yingyun = (TextView) convertView.findViewById(R.id.yingyun);
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Name and plate go to setText without the "null" check used for the image below.
		holder.name.setText(list.get(position).getDriverName());
		holder.carnum.setText(list.get(position).getPlateNum());
		// State "2" shows 回程 and "3" shows 营运. Other states show empty.
		holder.yingyun.setText("");
		if (!TextUtils.isEmpty(list.get(position).getState())) {
			if ("2".equals(list.get(position).getState())) {
				holder.yingyun.setText("回程");
			} else if ("3".equals(list.get(position).getState())) { // 营运中
				holder.yingyun.setText("营运");
			}
		}
		
		// Without a usable image name no load is started, so a reused row keeps the image its
		// ImageView last held.
		if (!TextUtils.isEmpty(list.get(position).getCarImg())
				&& !list.get(position).getCarImg().equals("null")) {
			Bitmap bmp = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.carfail);
			fb.display(
					holder.headurl,
					Urls.SERVER + "img/"
							+ list.get(position).getCarImg(), bmp, bmp);
		}

		// Unlike yingyun, cartype is not cleared first. An empty code, or one outside "1" to "6",
		// leaves the text the reused view already had.
		if(!TextUtils.isEmpty(list.get(position).getModels())){
			if (list.get(position).getModels().equals("1")) {
				holder.cartype.setText("小面包车(车长<=2.5米,载重<=1吨)") ;
			} else if (list.get(position).getModels().equals("2")) {
				holder.cartype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			} else if (list.get(position).getModels().equals("3")) {
				holder.cartype.setText("微型货车(车长<=3.5米,载重<=2吨)");
			} else if (list.get(position).getModels().equals("4")) {
				holder.cartype.setText("轻型货车(车长<=6米,载重<=5吨)");
			} else if (list.get(position).getModels().equals("5")) {
				holder.cartype.setText("中型货车(车长<=10米,载重<=10吨)") ;
			} else if (list.get(position).getModels().equals("6")) {
				holder.cartype.setText("大型货车(车长<=10米,载重<=10吨)") ;
			}
		}		
		// Only the adress_rec view reacts to taps. The listener is set again on each bind, so it
		// sends the driver id of the current row.
		holder.adress_rec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFamiliarCar(list.get(position).getDriverId());
			}
		});

		return convertView;
	}
	/**
	 * The request body is built by RequestParam.addFamiliarCar.
	 */
	public void addFamiliarCar(String driverId) {
		// A new HttpRequestUtil is made for each tap, and the param object is sent as its
		// toString() text.
		HttpRequestUtil httppost = new HttpRequestUtil(mContext);
		RequestParam param = new RequestParam();
		httppost.post(Urls.ADDFAMILIARCAR, param.addFamiliarCar(mContext,driverId).toString(),
				new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int code, String value) {
						try {
							JSONObject response = new JSONObject(value);
							// Result "0" means success. A reply without result, or a non-zero
							// result without note, makes getString throw. That JSONException is
							// only printed, so no toast appears.
							if ("0".equals(response.getString("result"))) {
								Intent intent = new Intent(mContext,
										MyCarknowActivity.class);
								intent.putExtra("issendsuche", issend);
								
								mContext.startActivity(intent);
								ToastUntil.show(mContext, "添加熟车成功");
							} else {
								ToastUntil.show(mContext, response.getString("note"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int code, String value,
							Throwable throwable) {
						// Code, body and throwable are ignored; the user gets only a generic
						// failure toast.
						ToastUntil.show(mContext, "失败");
					}
				});
	}
	/**
	 * Holds the row's views for reuse through the tag; adress_rec is the tap target for adding the
	 * driver.
	 */
	public final class ViewHolder {
		private TextView adress_rec;
		private TextView adress_send;
		private TextView name;
		private TextView carnum;
		private TextView yingyun;
		private ImageView headurl;
		private TextView cartype;
	}
}
