/*
 * Collects the holder name, city, bank and card number for a new bank card and posts them to the
 * server. City and bank are not typed: tapping them opens picker screens, and their results fill
 * the fields in onActivityResult. Commit checks the four fields in order. On success the screen
 * sets result 2 and closes, and on failure it shows a network error toast.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.util.HttpRequestUtil;

public class AddCardActivity extends BaseAcitivty {
	private EditText carduser_edittext;
	private TextView cardcity_edittext;
	private TextView cardbank_edittext;
	private EditText cardnumber_edittext;

	@Override
	public int getContentView() {
		return R.layout.addcard_layout;
	}

	@Override
	protected void initViews() {
		carduser_edittext = (EditText) getView(R.id.carduser_edittext);
		cardcity_edittext = (TextView) getView(R.id.cardcity_edittext);
		cardbank_edittext = (TextView) getView(R.id.cardbank_edittext);
		cardnumber_edittext = (EditText) getView(R.id.cardnumber_edittext);
	}

	@Override
	protected void initListener() {
		// Only these two fields are wired here; each tap opens its picker with its own request
		// code.
		cardcity_edittext.setOnClickListener(this);
		cardbank_edittext.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardcity_edittext:
			startActivityForResult(new Intent(this, AreaActivity.class), 100);
			break;
		case R.id.cardbank_edittext:
			startActivityForResult(new Intent(this, BankSelectActivity.class), 101);
			break;
		case R.id.commit_button:
			// Each field is trimmed and checked in order. The first empty one shows its own toast
			// and stops the commit, so only one message appears at a time.
			if ("".equals(carduser_edittext.getText().toString().trim())) {
				Toast.makeText(this, R.string.carduser_null, Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(cardcity_edittext.getText().toString().trim())) {
				Toast.makeText(this, R.string.cardcity_null, Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(cardbank_edittext.getText().toString().trim())) {
				Toast.makeText(this, R.string.cardbank_null, Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(cardnumber_edittext.getText().toString().trim())) {
				Toast.makeText(this, R.string.cardnumber_null, Toast.LENGTH_SHORT).show();
				return;
			}
			addBankInfo();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the field as it was, and super is called only for RESULT_OK.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100:
				String province = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				// Province and city are joined with one space, so "A" and "B" become "A B", and
				// that single string is sent as the city.
				cardcity_edittext.setText(province + " " + city);
				break;
			case 101:
				// BankSelectActivity's result carries the name under "bankname".
				String bankName = data.getStringExtra("bankname");
				cardbank_edittext.setText(bankName);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 添加银行卡
	public void addBankInfo() {
		// The values are sent as typed, without the trimming used in the checks.
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(
				Urls.ADDBANKINFO,
				new RequestParam().addBankInfo(this, carduser_edittext.getText().toString(),
						cardcity_edittext.getText().toString(), cardbank_edittext.getText().toString(),
						cardnumber_edittext.getText().toString()).toString(), new HttpRequestUtil.OnRequestListener() {

					@Override
					public void onSuccess(int statusCode, String value) {
						// Result code 2 tells the launching screen that a card was added.
						setResult(2);
						finish();
					}

					@Override
					public void onFailure(int statusCode, String value, Throwable throwable) {
						// On failure the screen stays open with the fields filled, so commit can
						// be pressed again.
						Toast.makeText(AddCardActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
