/*
 * Lets the user send feedback with a contact number and a description, guarded by an image
 * captcha. The app's version name is read once in initViews and sent with each report, and
 * initData shows the first captcha image. A submit whose typed code matches Code's current value,
 * ignoring case, calls createQuestion. createQuestion posts the form and reports the outcome in a
 * toast.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.Code;
import com.android.quickrun.util.HttpRequestUtil;

/**
 * 功能描述：意见反馈的界面
 */
public class YjfkActivity extends BaseAcitivty {
	// 输入联系电话编辑框
	private EditText phonenum;
	// 输入验证码
	private EditText yzm;
	// 输入问题描述框
	private EditText content;
	private ImageView yanzhengma;
	private Button submit;
	// 返回
	private ImageView back;
	private String TAG = "YjfkActivity";
	// 应用信息的获取类
	private PackageManager packageManager;
	// 应用程序信息
	private PackageInfo packageInfo;

	@Override
	public int getContentView() {
		return R.layout.yjfkactivity;
	}

	@Override
	protected void initViews() {
		packageManager = this.getPackageManager();
		try {
			// If the lookup fails, packageInfo stays null, and createQuestion, which reads its
			// versionName, would then throw.
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		back = (ImageView) getView(R.id.back);
		submit = (Button) getView(R.id.submit);
		yanzhengma = (ImageView) getView(R.id.yanzhengma);
		phonenum = (EditText) getView(R.id.phonenum);
		yzm = (EditText) getView(R.id.yzm);
		content = (EditText) getView(R.id.content);
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		yanzhengma.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		yanzhengma.setImageBitmap(Code.getInstance().createBitmap());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// An empty code stops here, before the reset below, so the typed fields and the
			// current image stay as they are.
			if (TextUtils.isEmpty(yzm.getText().toString())) {
				ToastUntil.show(this, "请输入验证码");
				break;
			} else {
				if (yzm.getText().toString()
						.equalsIgnoreCase(Code.getInstance().getCode())) {
					createQuestion();
				} else {
					ToastUntil.show(this, "验证码错误");
				}
			}
			// After any non-empty attempt, right or wrong, the input is cleared and a new image is
			// requested. The next attempt is therefore compared against whatever Code holds after
			// that call.
			yzm.setText("");
			yanzhengma.setImageBitmap(Code.getInstance().createBitmap());
			break;
		case R.id.yanzhengma:
			// Tapping the image only asks Code for a new one; the typed text is kept.
			yanzhengma.setImageBitmap(Code.getInstance().createBitmap());
			break;
		default:
			break;
		}
	}

	// 意见反馈接口
	public void createQuestion() {
		final HttpRequestUtil httppost = new HttpRequestUtil(YjfkActivity.this);
		// The body is built from the typed phone, the version name and the description at the
		// moment of the tap. The callback toasts are the only feedback, and the form is not
		// cleared on success.
		httppost.post(Urls.CREATEQUESTION,
				new RequestParam().createQuestion(YjfkActivity.this, phonenum.getText().toString(),
						packageInfo.versionName, content.getText().toString()).toString(),
				new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String result) {
						ToastUntil.show(YjfkActivity.this, "成功");
					}

					@Override
					public void onFailure(int arg0, String result, Throwable arg2) {
						ToastUntil.show(YjfkActivity.this, "反馈失败");
					}
				});
	}
}
