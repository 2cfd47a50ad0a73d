/*
 * Edits one profile field and sends it to the server. initData turns the type extra into a title
 * and a server key; saving trims the text, refuses it when empty, and posts key and value through
 * modInformation. Only a reply with result "0" returns the new text to the caller under content
 * and closes the screen.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.HttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改一项个人信息（type为name、qq或companyname），保存后以content返回
 */
public class EditInputActivity extends BaseAcitivty {
	private TextView goback, title, baocun;
	private EditText content;
	// 服务器上的字段名，与queryCustInformation返回的一致
	private String key;

	@Override
	public int getContentView() {
		return R.layout.editinputactivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		title = (TextView) getView(R.id.title);
		baocun = (TextView) getView(R.id.baocun);
		content = (EditText) getView(R.id.content);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		baocun.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		String type = getIntent().getStringExtra("type");
		if ("qq".equals(type)) {
			title.setText("QQ");
			key = "qq";
		} else if ("companyname".equals(type)) {
			title.setText("公司名称");
			// companyname maps to customerName on the server, so the title and key differ from the
			// type passed in.
			key = "customerName";
		} else {
			title.setText("姓名");
			key = "userName";
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.baocun:
			if (TextUtils.isEmpty(content.getText().toString().trim())) {
				ToastUntil.show(this, "内容不能为空");
			} else {
				modInformation(content.getText().toString().trim());
			}
			break;
		}
	}

	/**
	 * value is final so the callback returns exactly the text that was sent, not whatever the
	 * field holds later.
	 */
	public void modInformation(final String value) {
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.MODINFORMATION, new RequestParam().modInformation(this, key, value).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String result) {
						try {
							JSONObject jsonobject = new JSONObject(result);
							if ("0".equals(jsonobject.getString("result"))) {
								setResult(RESULT_OK, new Intent().putExtra("content", value));
								finish();
							} else {
								ToastUntil.show(EditInputActivity.this, jsonobject.getString("note"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Nothing is returned on failure, so the caller keeps its old value.
					@Override
					public void onFailure(int statusCode, String result, Throwable throwable) {
						ToastUntil.show(EditInputActivity.this, "修改失败");
					}
				});
	}
}
