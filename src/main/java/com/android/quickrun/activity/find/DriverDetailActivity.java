/*
 * Shows one driver's details and ratings. It loads the car image, posts the "driverid" extra to
 * the assessment endpoint, and fills in name, plate and the rating list, or shows the no-data
 * label. The call row opens the dialer for "numphone". The push row opens InputSendActivity with
 * the driver id and "models" as the car type. onTouch holds press-and-hold voice recording. A
 * recorder exists only between ACTION_DOWN and ACTION_UP and writes to one fixed 3gp file on
 * external storage.
 */
package com.android.quickrun.activity.find;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.send.InputSendActivity;
import com.android.quickrun.adapter.DriverDetailAdapter;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.DriverDetailBean;
import com.android.quickrun.util.HttpRequestUtil;

import java.io.IOException;

import net.tsz.afinal.FinalBitmap;

/***
 * 查看司机详情
 * 
 * */
public class DriverDetailActivity extends BaseAcitivty implements
		AdapterView.OnItemClickListener, View.OnTouchListener {
	private ListView listview;
	private DriverDetailAdapter adapter;
	private ImageView back, headurl, tell;
	private TextView username, plateNum, serCount, voicechange, nodata;
	private LinearLayout telphome, tuisong;
	private DriverDetailBean driverdetailbean;

	/**
	 * Created on each ACTION_DOWN and released on ACTION_UP.
	 */
	private MediaRecorder recorder;
	/**
	 * Set in initData; every recording overwrites this same file.
	 */
	private String FileName = null;
	private MediaPlayer mPlayer;
	private String TAG = "DriverDetailActivity";
	/**
	 * Loads the car image asynchronously into the header view.
	 */
	private FinalBitmap fb;
	private String models, numphone, carimg;

	@Override
	public int getContentView() {
		return R.layout.driverdetailactivity;
	}

	@Override
	protected void initViews() {
		fb = FinalBitmap.create(this);
		listview = (ListView) getView(R.id.listview);
		back = (ImageView) getView(R.id.back);
		username = (TextView) getView(R.id.username);
		plateNum = (TextView) getView(R.id.platenum);
		telphome = (LinearLayout) getView(R.id.telphome);
		tuisong = (LinearLayout) getView(R.id.tuisong);
		headurl = (ImageView) getView(R.id.headurl);
		nodata = (TextView) getView(R.id.nodata);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		telphome.setOnClickListener(this);
		tuisong.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		numphone = getIntent().getStringExtra("numphone");
		carimg = getIntent().getStringExtra("carimg");
		models = getIntent().getStringExtra("models");
		// Skips empty values and the literal text "null". For example, "abc.jpg" loads SERVER +
		// "img/abc.jpg", with the tx drawable shown while loading and on failure.
		if (!TextUtils.isEmpty(carimg) && !carimg.equals("null")) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.tx);
			fb.display(headurl,Urls.SERVER + "img/"+carimg, bmp, bmp);
		}
		queryDriAssess();
		FileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		FileName += "/audiorecordtest.3gp";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.telphome:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.DIAL");
			// DIAL opens the dialer with the number filled in; it does not place the call.
			intent.setData(Uri.parse("tel:" + numphone));
			startActivity(intent);
			break;
		case R.id.tuisong:
			Intent intent1 = new Intent(this, InputSendActivity.class);
			intent1.putExtra("driverid", getIntent().getStringExtra("driverid"));
			// The car type passed on comes from the "models" extra, not from a "carType" extra.
			intent1.putExtra("carType", getIntent().getStringExtra("models"));
			startActivity(intent1);
			break;
		}
		// Runs after every click, so this screen closes behind the dialer or the send screen.
		finish();
	}

	/**
	 * Time of the last ACTION_DOWN in milliseconds, compared on ACTION_UP.
	 */
	long time = 0L;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			time = System.currentTimeMillis();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// AMR-NB audio in a 3GPP container from the microphone, written to FileName.
			recorder.setOutputFile(FileName);
			// A recorder that fails to prepare or start is released and dropped.
			try {
				recorder.prepare();
				recorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			} catch (IOException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Nothing to stop when preparing or starting failed on the press.
			if (recorder == null) {
				break;
			}
			// A press shorter than 2000 ms (down at t, up at t+1500) shows a toast and drops the
			// recording with reset and release; past that threshold it is stopped first.
			if (System.currentTimeMillis() - time < 2000) {
				ToastUntil.show(this, "时间太短");
				recorder.reset();
				recorder.release();
				break;
			}
			recorder.stop();
			recorder.reset();
			recorder.release();
			break;
		}
		// Returns false, so the touch event is never consumed here.
		return false;
	}

	public void queryDriAssess() {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(
				Urls.QUERYDRIASSESS,
				new RequestParam().queryDriAssess(
						getIntent().getStringExtra("driverid")).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						Log.d(TAG, value);
						// The name and plate are set from the parsed bean; a null or empty rating
						// list shows the no-data label instead of an adapter.
						driverdetailbean = new JsonParseUtil()
								.getDriverInfo(value);
						username.setText(driverdetailbean.getUserName());
						plateNum.setText(driverdetailbean.getPlateNum());
						if (driverdetailbean.getList() != null
								&& driverdetailbean.getList().size() > 0) {
							nodata.setVisibility(View.GONE);
							adapter = new DriverDetailAdapter(
									DriverDetailActivity.this,
									driverdetailbean.getList());
							listview.setAdapter(adapter);
						} else {
							nodata.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {
						// On failure only the no-data label changes; name and plate stay as laid
						// out.
						nodata.setVisibility(View.VISIBLE);
					}
				});
	}
}
