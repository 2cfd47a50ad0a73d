/*
 * Lets the user rate a driver for one order and add a text comment, then posts both to the server.
 * The driver and order ids come from the launching intent, and only the first rating bar is wired
 * up. Its latest value is kept in ratingBarCount1 and sent when the comment button is pressed. A
 * successful post thanks the user and closes the screen.
 */
package com.android.quickrun.activity.order;

import com.android.quickrun.consts.Urls;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.HttpRequestUtil;

public class CommentActivity extends BaseAcitivty implements RatingBar.OnRatingBarChangeListener {
	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private RatingBar ratingBar4;
	private RatingBar ratingBar3;
	private Button comment;
	private EditText edit;
	private String TAG = "CommentActivity";
	/**
	 * Starts at 0 and changes only through onRatingChanged, so submitting without touching the bar
	 * sends 0.
	 */
	private float ratingBarCount1;
	private float ratingBarCount2;
	private float ratingBarCount4;
	private float ratingBarCount3;
	private ImageView back;
	private String orderid;
	private String driverid;

	@Override
	public int getContentView() {
		return R.layout.commentactivity;
	}

	@Override
	protected void initViews() {
		comment = (Button) getView(R.id.comment);
		back = (ImageView) getView(R.id.back);
		edit = (EditText) getView(R.id.edit);
		ratingBar1 = (RatingBar) getView(R.id.ratingBar1);
	}

	@Override
	protected void initListener() {
		comment.setOnClickListener(this);
		ratingBar1.setOnRatingBarChangeListener(this);
		back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Stored here, but addDriAssess reads the same extras from the intent again when it builds
		// the request.
		orderid=getIntent().getStringExtra("orderid");
		driverid=getIntent().getStringExtra("driverid");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back: {
			finish();
			break;
		}
		case R.id.comment: {
			addDriAssess();
			break;
		}
		}
	}
	
	public void addDriAssess() {
		HttpRequestUtil  httppost = new HttpRequestUtil(this);
		// Sends driver id, order id, comment text and rating; an empty comment is sent as an empty
		// string.
		httppost.post(Urls.ADDDRIASSESS,new RequestParam().addDriAssess(this, getIntent().getStringExtra("driverid"),getIntent().getStringExtra("orderid"),edit.getText().toString(),ratingBarCount1).toString(), new HttpRequestUtil.OnRequestListener() {

			@Override
			public void onSuccess(int statusCode, String value) {
				ToastUntil.show(CommentActivity.this, "感谢你的评价");
				finish();
			}

			// A failed post shows nothing and leaves the screen open, so the user can press the
			// button again.
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
			}
		});
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Registered on ratingBar1 only, so this field always holds that bar's value.
		ratingBarCount1 = rating;
	}
}
