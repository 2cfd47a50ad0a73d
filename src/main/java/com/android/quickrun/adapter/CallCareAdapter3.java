/*
 * Lists nearby drivers with their distance, and a tap on any row always sends a voice order to
 * that driver. The voice path, car type, coordinates and price are captured once in the
 * constructor, and each click adds only the row's driver id. A shared progress dialog is shown on
 * tap and dismissed by the uploadVoice callbacks. On success the app opens OrderListSeeActivity.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;

public class CallCareAdapter3 extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private FinalBitmap fb;
	private String fromAddress, toAddress, remark;
	private String toPerson, toPhone,imagePath,voicepath;
	private String longitude,latitude,price,carType;
	private List<CarList>list;
	private ProgressDialog progressDialog;


	/**
	 * Argument order differs from CallCareAdapter: imagePath1 and voicepath come before la and lo,
	 * and there is no typed-order data.
	 */
	public CallCareAdapter3(final Context context,List<CarList> listcar, String fromAddress, String toAddress, String remark, String toPerson, String toPhone, String imagePath1, String voicepath, String la, String lo, String price1, String carType) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		fb = FinalBitmap.create(mContext);
		this.fromAddress=fromAddress;
		this.toAddress=toAddress;
		this.remark=remark;
		this.toPerson=toPerson;
		this.toPhone=toPhone;
		this.imagePath=imagePath1;
		this.latitude=la;
		this.longitude=lo;
		this.carType=carType;
		this.voicepath=voicepath;
		this.list=listcar;
		this.price=price1;
		progressDialog=new ProgressDialog(mContext);
		progressDialog.setTitle("推送中");
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// This is final so the click listeners capture this row's driver and phone number.
		final CarList carList=list.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.callcareadapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.carnum = (TextView) convertView.findViewById(R.id.carnum);
			holder.adress_rec = (TextView) convertView.findViewById(R.id.adress_rec);
			holder.accesstime = (TextView) convertView.findViewById(R.id.accesstime);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.tuisonggood = (TextView) convertView.findViewById(R.id.tuisonggood);
			holder.headurl = (ImageView) convertView.findViewById(R.id.headurl);
			holder.ll=(LinearLayout) convertView.findViewById(R.id.ll);
			holder.phonetel=(LinearLayout) convertView.findViewById(R.id.phonetel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Listeners are rebound on each bind, so a recycled view always acts on the row it
		// currently shows.
		holder.phonetel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+carList.getWithCarTel()));
				mContext.startActivity(intent);


			}
		});
		holder.ll.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				progressDialog.show();
				// There is no typed-order path here; the stored voice path is always sent.
				uploadVoice(carType, voicepath,carList.getDriverId(),latitude,longitude);
			}
		});
		// Unlike CallCareAdapter, the image URL is built without checking the name, so an empty
		// name gives Urls.SERVER + "img/".
		fb.display(holder.headurl, Urls.SERVER + "img/"+carList.getCarImg());

		holder.name.setText(carList.getDriverName());
		holder.carnum.setText(carList.getPlateNum());
		// The distance text is shown exactly as CarList supplies it.
		holder.adress_rec.setText(carList.getDistance());
		holder.accesstime.setText("评价("+carList.getAssessTimes()+")");
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView tel;
		public TextView accesstime;
		public TextView tuisonggood,adress_rec;
		public ImageView headurl;
		public TextView carnum;
		public LinearLayout ll,phonetel;

	}
	/**
	 * Builds the same form as CallCareAdapter.uploadVoice: fixed cmd and orderType "2", a
	 * customerId read under key "userId", and the given driver, car type and coordinates plus the
	 * stored price.
	 */
	public void uploadVoice(String type,String path,String id,String lat,String lng) {
		File file = new File(path);
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("cmd", "createVoiceOrderForFamiliar");
		params.put("uuid", "abcdfghijk0123456789");
		params.put("customerId", Utils.obtainData(mContext,"userId",null,"account"));
		params.put("longitude", lng);
		params.put("latitude",lat);
		params.put("driverId", id);
		params.put("voiceCarType", type);//车型
		params.put("price", price);
		params.put("orderType", "2");

		// If the file cannot be opened, the stack trace is printed and the request is still posted
		// without the file part.
		try {
			params.put("file", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}


		client.post(Urls.CREATEVOICEORDERFORFAMILIAR, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("dfdfdfdf", "fdfdfdfdfdf");
				String sucess = new String(responseBody);
				ToastUntil.show(mContext, "订单已发送成功");
				progressDialog.dismiss();
				Intent intent = new Intent(mContext,OrderListSeeActivity.class);
				mContext.startActivity(intent);

			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				ToastUntil.show(mContext, "失败");
				progressDialog.dismiss();
			}});

	}
}
