/*
 * Shows and edits the customer's profile, which starts from a PersonInfo passed in the intent.
 * Name, QQ and company name are edited in EditInputActivity under request codes 2, 3 and 4, and
 * each result only updates its label on this screen. The three images (head, card, licence) share
 * one path: a tap records the slot in imageIndex and opens a camera-or-gallery popup. The result
 * under code 9 or 10 is then shown in that slot and uploaded with a matching falg value. Uploads
 * are multipart posts through AsyncHttpClient, tagged with the stored userId.
 */
package com.android.quickrun.activity.set;

import com.android.quickrun.consts.Urls;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.login.ResetPasswordActivity;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.PersonInfo;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.SelectPicPopupWindow;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;

public class PersonInfoActivity extends BaseAcitivty {
	private FinalBitmap fb;
	private String picturePath;
	private String cardPath;
	private String yyzzPath;
	private ProgressDialog progressDialog;
	private PersonInfo personInfo;
	/**
	 * Built again on every showDialog call, and dismissed by itemsOnClick before the camera or
	 * gallery starts.
	 */
	private SelectPicPopupWindow menuWindow;// 选择相机或相册的弹出框
	private RelativeLayout phone;
	private RelativeLayout name;
	private RelativeLayout qq;
	private RelativeLayout companyname;
	private ImageView headrul;
	private ImageView cardper;
	private ImageView yyzz;
	private TextView username;
	private TextView qqname;
	private TextView companynames;
	private ImageView back;
	private TextView phonenum;
	private RelativeLayout rl1;
	private RelativeLayout r22;
	private RelativeLayout rl3;
	/**
	 * Shared across the image round trip: onClick sets it before the picker opens, and
	 * onActivityResult reads it to choose the target view, the path field and the falg value.
	 */
	private int imageIndex = 0;
	private boolean isbacktomain;// 是否返回首页

	@Override
	public int getContentView() {
		return R.layout.personinfoactivity;
	}

	@Override
	protected void initViews() {
		// A default PersonInfo is created so that initData still has an object to read when no
		// "personInfo" extra is passed.
		personInfo = new PersonInfo();
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("推送中");
		fb = FinalBitmap.create(this);
		phone = (RelativeLayout) getView(R.id.phone);
		name = (RelativeLayout) getView(R.id.name);
		qq = (RelativeLayout) getView(R.id.qq);
		companyname = (RelativeLayout) getView(R.id.companyname);
		headrul = (ImageView) getView(R.id.headrul);
		cardper = (ImageView) getView(R.id.cardper);
		yyzz = (ImageView) getView(R.id.yyzz);
		username = (TextView) getView(R.id.username);
		qqname = (TextView) getView(R.id.qqname);
		companynames = (TextView) getView(R.id.companynames);
		back = (ImageView) getView(R.id.back);
		phonenum = (TextView) getView(R.id.phonenum);
		rl1 = (RelativeLayout) getView(R.id.rl1);
		r22 = (RelativeLayout) getView(R.id.r22);
		rl3 = (RelativeLayout) getView(R.id.rl3);

	}

	@Override
	protected void initListener() {
		phone.setOnClickListener(this);
		name.setOnClickListener(this);
		qq.setOnClickListener(this);
		companyname.setOnClickListener(this);
		headrul.setOnClickListener(this);
		cardper.setOnClickListener(this);
		yyzz.setOnClickListener(this);
		back.setOnClickListener(this);
		rl1.setOnClickListener(this);
		r22.setOnClickListener(this);
		rl3.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		// The same drawable serves as both the loading image and the failure image for every
		// remote picture.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.tx);
		isbacktomain = getIntent().getBooleanExtra("backtomain", false);
		if (getIntent().getSerializableExtra("personInfo") != null) {
			personInfo = (PersonInfo) getIntent().getSerializableExtra(
					"personInfo");
		}
		phonenum.setText(personInfo.getPhone());
		// A value is shown only when it is non-empty and is not the literal text "null"; otherwise
		// the layout's default text stays.
		if (!TextUtils.isEmpty(personInfo.getUsername())
				&& !personInfo.getUsername().equals("null")) {
			username.setText(personInfo.getUsername());
		}
		if (!TextUtils.isEmpty(personInfo.getQq())
				&& !personInfo.getQq().equals("null")) {
			qqname.setText(personInfo.getQq());
		}
		if (!TextUtils.isEmpty(personInfo.getCustomerName())
				&& !personInfo.getCustomerName().equals("null")) {
			companynames.setText(personInfo.getCustomerName());
		}
		if (!TextUtils.isEmpty(personInfo.getCustImg())) {
			// Image fields hold paths relative to Urls.SERVERIMG. The card image is loaded from
			// getCardNum.
			fb.display(headrul, Urls.SERVERIMG + personInfo.getCustImg(),
					bitmap, bitmap);
		}
		if (!TextUtils.isEmpty(personInfo.getBusinessLicenseImg())) {
			fb.display(yyzz, Urls.SERVERIMG
					+ personInfo.getBusinessLicenseImg(), bitmap, bitmap);
		}
		if (!TextUtils.isEmpty(personInfo.getCardNum())) {
			fb.display(cardper, Urls.SERVERIMG + personInfo.getCardNum(),
					bitmap, bitmap);
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent;
		switch (view.getId()) {
		case R.id.rl1:
		// The row and its thumbnail open the same picker. Slot 0 maps to headrul and falg "3",
		// slot 1 to cardper and "8", and slot 2 to yyzz and "7".
		case R.id.headrul:
			imageIndex = 0;
			showDialog();
			break;
		case R.id.r22:
		case R.id.cardper:
			imageIndex = 1;
			showDialog();
			break;
		case R.id.rl3:
		case R.id.yyzz:
			imageIndex = 2;
			showDialog();
			break;
		case R.id.phone:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.name:
			intent = new Intent(PersonInfoActivity.this,
					EditInputActivity.class);
			intent.putExtra("type", "name");
			// The "type" extra tells the edit screen which field is being edited, and the request
			// code tells onActivityResult which label receives the returned "content".
			startActivityForResult(intent, 2);
			break;
		case R.id.qq:
			intent = new Intent(PersonInfoActivity.this,
					EditInputActivity.class);
			intent.putExtra("type", "qq");
			startActivityForResult(intent, 3);
			break;
		case R.id.companyname:
			intent = new Intent(PersonInfoActivity.this,
					EditInputActivity.class);
			intent.putExtra("type", "companyname");
			startActivityForResult(intent, 4);
			break;
		case R.id.back:
			// Only when opened with "backtomain" is MainActivity brought forward with CLEAR_TOP
			// before this screen finishes.
			if (isbacktomain) {
				Intent newintent = new Intent(this, MainActivity.class);
				newintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newintent);
			}
			finish();

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any result that carries a data Intent is applied.
		if (data != null) {
			if (requestCode == 2) {
				// Only the label changes here; personInfo keeps its old values.
				username.setText(data.getStringExtra("content"));
			} else if (requestCode == 3) {
				qqname.setText(data.getStringExtra("content"));
			} else if (requestCode == 4) {
				companynames.setText(data.getStringExtra("content"));
			} else if (requestCode == 10) {
				if (data == null) {
					return;
				}
				// The gallery returns a content URI, which is resolved to a file path through the
				// MediaStore DATA column of the first cursor row.
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				final Cursor c = getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				// For example, with imageIndex 1 the path goes to cardPath, is shown in cardper
				// and is uploaded with falg "8".
				if (imageIndex == 0) {
					picturePath = c.getString(columnIndex);
					Log.d("ddd", "图片" + picturePath);
					fb.display(headrul, picturePath);
					uploadImage(picturePath, "3");
				} else if (imageIndex == 1) {
					cardPath = c.getString(columnIndex);
					Log.d("ddd", "图片" + cardPath);
					fb.display(cardper, cardPath);
					uploadImage(cardPath, "8");
				} else if (imageIndex == 2) {
					yyzzPath = c.getString(columnIndex);
					Log.d("ddd", "图片" + yyzzPath);
					fb.display(yyzz, yyzzPath);
					uploadImage(yyzzPath, "7");
				}
				c.close();
			} else if (requestCode == 9) {
				String sdStatus = Environment.getExternalStorageState();
				// Without mounted external storage, the camera result is dropped before the
				// thumbnail is shown or saved.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					// 检测sd是否可用
					Log.i("TestFile",
							"SD card is not avaiable/writeable right now.");
					return;
				}
				DateFormat df = new DateFormat();
				// The file name comes from the current time with the pattern yyyyMMdd_hhmmss,
				// where hh is the 12-hour clock.
				CharSequence date = df.format("yyyyMMdd_hhmmss", Calendar
						.getInstance(Locale.CHINA));
				String name = date + ".jpg";
				// With no output URI, ACTION_IMAGE_CAPTURE returns only a small bitmap in the
				// "data" extra, and that bitmap is what gets shown and saved.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				if (imageIndex == 0) {
					headrul.setImageBitmap(bitmap);
				} else if (imageIndex == 1) {
					cardper.setImageBitmap(bitmap);
				} else if (imageIndex == 2) {
					yyzz.setImageBitmap(bitmap);
				}

				FileOutputStream b = null;
				File file = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/quickrun/");
				file.mkdirs();// 创建文件夹
				// Unlike the gallery branch, the camera branch stores the saved path in
				// picturePath for all three slots.
				picturePath = Environment.getExternalStorageDirectory()
						.getPath() + "/quickrun/" + name;

				try {
					b = new FileOutputStream(picturePath);
					// Quality 100 means the bitmap is written as JPEG at the highest quality
					// setting.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						// Because the upload runs in finally, it is issued even when the output
						// file could not be opened. The stream is flushed and closed after the
						// upload call returns.
						if (imageIndex == 0) {
							uploadImage(picturePath, "3");
						} else if (imageIndex == 1) {
							uploadImage(picturePath, "8");
						} else if (imageIndex == 2) {
							uploadImage(picturePath, "7");
						}
						if (b != null) {
							b.flush();
							b.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}

		}

	}

	/**
	 * The picker is shown at the bottom centre of the R.id.main view, with no offset.
	 */
	public void showDialog() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(this.<View>findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 9);
				menuWindow.dismiss();
				break;
			case R.id.btn_pick_photo:
				Intent intents = new Intent();
				/* 开启Pictures画面Type设定为image */
				intents.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intents.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intents, 10);
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}

	};

	/*
	 * 上传图片
	 */
	@SuppressWarnings("deprecation")

	public void uploadImage(String str, String falg) {
		// Builds a new client for each upload. It sends customerId, read by Utils.obtainData with
		// key "userId" from "account" and defaulting to null, along with falg and the file. If the
		// file is missing, a toast is shown and no request is sent.
		File file = new File(str);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("customerId",
				Utils.obtainData(PersonInfoActivity.this, "userId", null,
						"account"));
		params.put("falg", falg);
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUntil.show(PersonInfoActivity.this, "上传失败，请重新上传");
			return;
		}
		client.post(Urls.UPLOADCUSTIMAGE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUntil.show(PersonInfoActivity.this, "上传失败，请重新上传");
						// Only the failure path dismisses progressDialog, and success just shows a
						// toast.
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						ToastUntil.show(PersonInfoActivity.this, "上传成功");

					}

				});
	}

}
