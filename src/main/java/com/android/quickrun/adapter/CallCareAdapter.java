/*
 * Lists candidate vehicles from CarList entries and lets the user send an order straight to the
 * driver of a tapped row. The constructor captures every order detail once, and each row click
 * reuses them, adding only that row's driver id. A tap shows the shared progress dialog and then
 * either posts a multipart voice order through uploadVoice or posts a typed order through
 * createInputOrder. When an image path was given, createInputOrder chains into uploadImage with
 * the orderId the server returned. Every callback that ends the flow dismisses the dialog, and the
 * successful ones open OrderListSeeActivity.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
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
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CallCareAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private FinalBitmap fb;
	private String fromAddress, toAddress, remark;
	private String toPerson, toPhone,imagePath;
	/**
	 * These order options are stored unchanged and forwarded as they are, either to
	 * RequestParam().createInputOrder or into the voice-order form.
	 */
	private String longitude,latitude,price,avoidCongestions,noFreeWays,avoidChargess,goodType,tuoyungong;
	private List<CarList>list;
	/**
	 * One dialog is shared by all rows: it is shown on a row click and dismissed by whichever
	 * callback finishes that request.
	 */
	private ProgressDialog progressDialog;
	private String sendtime,carType,voicepath;

	/**
	 * Arguments map by position, so la becomes latitude and lo becomes longitude; swapping them at
	 * a call site swaps the coordinates in every request.
	 */
	public CallCareAdapter(final Context context,List<CarList> listcar,String fromAddress,String toAddress,String remark,String toPerson,String toPhone,String imagePath,String la,String lo,String price1,String avoidCongestions,String noFreeWays,String avoidChargess1,String time,String cartype,String goodtype,String tuoyungong1,String voice) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		fb = FinalBitmap.create(mContext);
		this.fromAddress=fromAddress;
		this.toAddress=toAddress;
		this.remark=remark;
		this.toPerson=toPerson;
		this.toPhone=toPhone;
		this.imagePath=imagePath;
		this.latitude=la;
		this.longitude=lo;
		this.voicepath=voice;
		this.sendtime=time;
		this.carType=cartype;
		this.goodType=goodtype;
		this.tuoyungong=tuoyungong1;
		this.price=price1;
		this.avoidCongestions=avoidCongestions;
		this.noFreeWays=noFreeWays;
		this.avoidChargess=avoidChargess1;
		this.list=listcar;
		progressDialog=new ProgressDialog(mContext);
		progressDialog.setTitle("推送中");
	}

	@Override
	public int getCount() {
		// The list must be non-null, and its size alone sets the number of rows.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are addressed only by position, so getItem gives null and getItemId gives 0 for
		// every row.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// This is final so that the click listeners built below capture this row's entry.
		final  CarList carList=list.get(position);
		ViewHolder holder = null;

		// Views are inflated only when there is nothing to recycle; otherwise the holder stored in
		// the tag saves the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mycarknowadapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.carnum = (TextView) convertView.findViewById(R.id.carnum);
			holder.accesstime = (TextView) convertView.findViewById(R.id.accesstime);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.tuisonggood = (TextView) convertView.findViewById(R.id.tuisonggood);
			holder.headurl = (ImageView) convertView.findViewById(R.id.headurl);
			holder.ll=(LinearLayout) convertView.findViewById(R.id.ll);
			holder.phonetel=(LinearLayout) convertView.findViewById(R.id.phonetel);
			holder.cartype = (TextView) convertView.findViewById(R.id.cartype);
			holder.yingyun = (TextView) convertView.findViewById(R.id.yingyun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// State codes "2", "3" and "4" pick the label; any other value sets no text, so a recycled
		// view keeps its previous label.
		if(!TextUtils.isEmpty(carList.getState())){
			if(carList.getState().equals("2")){
				holder.yingyun.setText("回程");
			}else{
				if(carList.getState().equals("3")){
					holder.yingyun.setText("营运");
				}else{
					if(carList.getState().equals("4")){
						holder.yingyun.setText("停运");
					}
				}
			}
			
		}
		// Model codes "1" to "6" choose a vehicle size description, so for example "4" shows the
		// light-truck text; other codes leave cartype unchanged.
		if(!TextUtils.isEmpty(carList.getModels())){
			if(carList.getModels().equals("1")){
				holder.cartype.setText("小面包车(车长<=2.5米,载重<=1吨)");
			}else{
				if(carList.getModels().equals("2")){
					holder.cartype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
				}else{
					if(carList.getModels().equals("3")){
						holder.cartype.setText("微型货车(车长<=3.5米,载重<=2吨)");
					}else{
						if(carList.getModels().equals("4")){
							holder.cartype.setText("轻型货车(车长<=6米,载重<=5吨)");
						}else{
							if(carList.getModels().equals("5")){
								holder.cartype.setText("中型货车(车长<=10米,载重<=10吨)");
							}else{
								if(carList.getModels().equals("6")){
									holder.cartype.setText("大型货车(车长<=10米,载重<=10吨)");
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
	}

		// The image is loaded only when the name is non-empty and not the literal text "null"; a
		// name such as "a.jpg" gives Urls.SERVER + "img/a.jpg".
		if(!TextUtils.isEmpty(carList.getCarImg())){
			if(!"null".equals(carList.getCarImg())){
				fb.display(holder.headurl, Urls.SERVER + "img/"+carList.getCarImg());	
			}
			
			
		}

		holder.name.setText(carList.getDriverName());
		holder.carnum.setText(carList.getPlateNum());
		holder.accesstime.setText("评价("+carList.getAssessTimes()+")");
		// Listeners are set again on every bind, because a recycled view would otherwise keep the
		// listener that captured an earlier row's carList.
		holder.phonetel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials at once instead of opening the dialer, which requires the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+carList.getWithCarTel()));
				  mContext.startActivity(intent);
				
				
			}
		});
		holder.ll.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				// The dialog is shown before the request starts; only the request callbacks
				// dismiss it.
				progressDialog.show();
				// with a recorded voice the order is sent as a voice order, otherwise as a typed order
				if(!TextUtils.isEmpty(voicepath)){
					uploadVoice(carType, voicepath,carList.getDriverId(),latitude,longitude);
				}else{
					createInputOrder(carList.getDriverId());
				}
				
			}
		});
		return convertView;
	}
	/**
	 * Builds a multipart form with the fixed cmd and orderType "2", the customerId read through
	 * Utils.obtainData under key "userId", the given driver, car type and coordinates, and the
	 * price field, then posts it asynchronously to Urls.CREATEVOICEORDERFORFAMILIAR.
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

		// If the file cannot be opened, the stack trace is printed and the post below still runs
		// without a file part.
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

	public final class ViewHolder {
		public TextView name;
		public TextView tel;
		public TextView accesstime,yingyun;
		public TextView tuisonggood,cartype;
		public ImageView headurl;
		public TextView carnum;
		public LinearLayout ll,phonetel;

	}
	/**
	 * Posts the typed order as the string form of RequestParam().createInputOrder, built from the
	 * stored fields plus this driver id and the literal flag true.
	 */
	public void createInputOrder(String driverId)  {
		HttpRequestUtil httppost=new HttpRequestUtil(mContext);
		httppost.post(Urls.CREATEINPUTORDER, new RequestParam().createInputOrder(mContext,fromAddress, toAddress, remark, toPerson, toPhone, driverId, true,latitude,longitude,price,avoidCongestions,noFreeWays,avoidChargess,sendtime,carType,goodType,tuoyungong).toString(), new HttpRequestUtil.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					// The response must contain a "detail" object; if it or orderId is missing, a
					// JSONException is thrown, so the dialog closes without any navigation.
					JSONObject response = new JSONObject(content);
					JSONObject detail=response.getJSONObject("detail");
					// With an image, the dialog stays open and navigation waits for uploadImage to
					// finish.
					if(!TextUtils.isEmpty(imagePath)){
						String orderid=detail.getString("orderId");
						uploadImage(orderid, imagePath);
					}else{
						progressDialog.dismiss();
						Intent intent = new Intent(mContext,OrderListSeeActivity.class);
						mContext.startActivity(intent);
					}
				} catch (JSONException e) {
					progressDialog.dismiss();
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				progressDialog.dismiss();
			}
		});


	}
	/**
	 * Attaches the picture to the order that already exists, using the orderId returned by
	 * createInputOrder, and posts it to Urls.UPLOADIMAGE.
	 */
	public void uploadImage(String orderid,String path) {
		File file = new File(path);
		AsyncHttpClient client = new AsyncHttpClient();
		final RequestParams params = new RequestParams();
		params.put("orderId", orderid);

		try {
			params.put("file", file);
		} catch (FileNotFoundException e1) {
			// The dialog is dismissed here, but the post below still runs, and its callback
			// dismisses the dialog again.
			e1.printStackTrace();
			progressDialog.dismiss();
		}


		client.post(Urls.UPLOADIMAGE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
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
