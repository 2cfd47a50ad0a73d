/*
 * Shows one order's details, passed in through the intent, and offers the next action the calling
 * screen chose for it. initData reads the serialized order and a label extra, fills the text and
 * image views, and decides which controls appear. The single action button opens the payment or
 * rating screen, while the bottom bar cancels the order or confirms arrival over HTTP. Both
 * network calls share the lazily created progress dialog. When the server's result field is "0",
 * they open the order list and close this screen.
 */
package com.android.quickrun.activity.order;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.application.MyApplication;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.view.CustomProgressDialog;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnOrderFragmentDetailActivity extends BaseAcitivty{

	private ImageView back;
	private TextView price,remark;
	private ImageView pic;
	private TextView time,plantnumber,startaddress,endaddress,goodtype,carmodel;
	private Button gotonext;
	private String name;
	private OrderListBean orderList;
	private FinalBitmap fb;
	private ImageView ia;
	/**
	 * botome holds the cancel and confirm-arrival buttons; initData makes it visible only for the
	 * confirm-receipt label.
	 */
	private LinearLayout botome;
	private Button quxiaodingdan,suregood;
	
	@Override
	public int getContentView() {
		return R.layout.unorderfragmentdetailactivity;
	}

	@Override
	protected void initViews() {
		back = (ImageView) getView(R.id.back);
		goodtype = (TextView) getView(R.id.goodtype);
		time= (TextView) getView(R.id.time);
		plantnumber= (TextView) getView(R.id.plantnumber);
		startaddress= (TextView) getView(R.id.startaddress);
		endaddress= (TextView) getView(R.id.endaddress);
		carmodel= (TextView) getView(R.id.carmodel);
		price= (TextView) getView(R.id.price);
		remark= (TextView) getView(R.id.remark);
		pic = (ImageView) getView(R.id.pic);
		gotonext = (Button) getView(R.id.gotonext);
		botome = (LinearLayout) getView(R.id.botome);
		quxiaodingdan = (Button) getView(R.id.quxiaodingdan);
		suregood = (Button) getView(R.id.suregood);
		
	}

	@Override
	protected void initListener() {
		// Only back ends up reaching this activity's onClick, because initData replaces the
		// gotonext listener with its own.
		back.setOnClickListener(this);
		gotonext.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		orderList = new OrderListBean();
		orderList = (OrderListBean) getIntent().getSerializableExtra("list");
		// The label extra selects the visible controls here and is compared again inside the click
		// handler, so the caller must send exactly one of these three strings. Any other value
		// leaves the action button and bottom bar at their layout visibility.
		name = getIntent().getStringExtra("iszhifu");
		if(("支付订单").equals(name)){
			gotonext.setVisibility(View.VISIBLE);
			gotonext.setText(name);
		}else if(("评价").equals(name)){
			gotonext.setVisibility(View.VISIBLE);
			gotonext.setText(name);
		}else if(("确认收货").equals(name)){
			botome.setVisibility(View.VISIBLE);
		}
		gotonext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(("支付订单").equals(name)){
					Intent intent = new Intent(UnOrderFragmentDetailActivity.this, SelectChargeTypeActivity.class);
					intent.putExtra("orderId", orderList.getOrderId());
					intent.putExtra("price", orderList.getPrice());
					startActivity(intent);
				}else if(("评价").equals(name)){
					Intent intent = new Intent(UnOrderFragmentDetailActivity.this, CommentActivity.class);
					intent.putExtra("orderid", orderList.getOrderId());
					intent.putExtra("driverid", orderList.getDriverId());
					startActivity(intent);
				}
				
			}
		});
		
		 fb = FinalBitmap.create(this);
		 // The image is requested only when the path is non-empty and not the literal text "null",
		 // which marks a missing value; the carfail drawable is both the loading and the error
		 // placeholder.
		 if(!TextUtils.isEmpty(orderList.getCarImg()) && !orderList.getCarImg().equals("null")){
			 Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.carfail);
			 fb.display(pic, Urls.SERVERIMG+orderList.getCarImg(), bmp, bmp);
		 }
		 time.setText(orderList.getCreateTime());
		 plantnumber.setText(orderList.getPlateNum());
		 startaddress.setText(orderList.getStartAddress());;
		 endaddress.setText(orderList.getEndAddress());
		 price.setText(orderList.getPrice());
		 // Remark follows the same literal "null" convention and falls back to the no-remark text.
		 if(!("null".equals(orderList.getRemark()))){
			 remark.setText("备注："+orderList.getRemark());
		 }else{
			 remark.setText("备注：暂无备注");
		 }
		 if(!"null".equals(orderList.getCarLength()) && orderList.getCarLength() != null){
			 // carLength is a one-based code: "3" gives index 2 and shows orderTypes[2], while "0"
			 // or a value past the table's length falls outside the range and clears the text.
			 int index=Integer.valueOf((orderList.getCarLength())) - 1;
			 if (index >= 0 && index < MyApplication.orderTypes.length) {
                 goodtype.setText(MyApplication.orderTypes[index]);
             } else {
                 goodtype.setText(null);
             }
		 }
		 // Car model codes 1 to 6 map to fixed descriptions; any other value leaves the view as
		 // the layout set it.
		 if(!TextUtils.isEmpty(orderList.getCarModels())){
			 if(orderList.getCarModels().equals("1")){
				 carmodel.setText("小面包车(车长<=2.5米,载重<=1吨)");
			 }else if(orderList.getCarModels().equals("2")){
				 carmodel.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			 }else if(orderList.getCarModels().equals("3")){
				 carmodel.setText("微型货车(车长<=3.5米,载重<=2吨)");
			 }else if(orderList.getCarModels().equals("4")){
				 carmodel.setText("轻型货车(车长<=6米,载重<=5吨)");
			 }else if(orderList.getCarModels().equals("5")){
				 carmodel.setText("中型货车(车长<=10米,载重<=10吨)");
			 }else if(orderList.getCarModels().equals("6")){
				 carmodel.setText("大型货车(车长<=10米,载重<=10吨)");
			 }
		 
		 }
		 
		 quxiaodingdan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				deleteOrder(orderList.getOrderId(), orderList.getPhone());
				
			}
		});
		 
		 suregood.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				orderArrived();
			}
		});
		 
	}

	@Override
	public void onClick(View view) {
		// Runs the base handler first, then closes the screen whichever registered view was
		// clicked.
		super.onClick(view);
		this.finish();
	}
	
	public void orderArrived(){
		// The dialog is dismissed in both callbacks; on success this happens after parsing, and
		// the catch swallows every exception, so a bad body still dismisses it.
		startProgressDialog();
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.ORDERARRIVED,
				new RequestParam().orderArrived(this, orderList.getOrderId()).toString(), new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int arg0, String value) {
						try {
							JSONObject jsonobject  = new JSONObject(value);
							// Only result "0" navigates away; any other result, or an unparsable
							// body, leaves the user here with no message.
							if(jsonobject.getString("result").equals("0")){
								Intent intent = new Intent(UnOrderFragmentDetailActivity.this, OrderListSeeActivity.class);
								startActivity(intent);
								UnOrderFragmentDetailActivity.this.finish();
							}
						 } catch (Exception e) {
								e.printStackTrace();
						 }
						stopProgressDialog();
					}

					@Override
					public void onFailure(int arg0, String value,
							Throwable throwable) {
						stopProgressDialog();
					}

				});
		
	}
	
	private CustomProgressDialog progressDialogs = null;
	/**
	 * The dialog is built once per show cycle; stopProgressDialog nulls the field, so the next
	 * request creates a new dialog rather than reusing a dismissed one.
	 */
	private void startProgressDialog(){
		if (progressDialogs == null){
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage("加载中...");
		}

        progressDialogs.show();

	}
	private void stopProgressDialog(){
		if (progressDialogs != null){
			progressDialogs.dismiss();
			progressDialogs = null;
		}
	}
	
	
	public void deleteOrder(String orderId,String driverPhone){
			startProgressDialog();
			HttpRequestUtil httppost = new HttpRequestUtil(this);
			httppost.post(Urls.DELETEORDER,
					new RequestParam().deleteOrder(orderId, driverPhone).toString(), new HttpRequestUtil.OnRequestListener() {

						@Override
						public void onSuccess(int arg0, String value) {
							// Unlike orderArrived, this dismisses before parsing and toasts the
							// server's note for every parsed reply, success or not.
							stopProgressDialog();
							try {
								JSONObject	jsonObject = new JSONObject(value);
								if(jsonObject.getString("result").equals("0")){
									Intent intent = new Intent(UnOrderFragmentDetailActivity.this, OrderListSeeActivity.class);
									startActivity(intent);
									UnOrderFragmentDetailActivity.this.finish();
								}
								ToastUntil.show(UnOrderFragmentDetailActivity.this,jsonObject.getString("note"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}

						@Override
						public void onFailure(int arg0, String value,
								Throwable throwable) {
							stopProgressDialog();
						}

					});
	
	}
}
