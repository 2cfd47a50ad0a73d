/*
 * Lets the user create or edit a saved sender or receiver address made of a contact name, phone, a
 * province-city-district region and a street detail. Three wheel pickers read inherited region
 * tables: the province wheel refreshes the cities, and the city wheel refreshes the districts,
 * keeping the current names in inherited fields. Confirming copies the region into a text view and
 * enables the detail field, whose typing requests AMap input tips scoped to that city and
 * district. Saving validates the fields, joins region and detail with "-", and posts an add or
 * modify request.
 */
package com.android.quickrun.activity.send;

import com.android.quickrun.consts.Urls;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.GetAddress;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.Utils;
import com.android.quickrun.view.city.OnWheelChangedListener;
import com.android.quickrun.view.city.WheelView;
import com.android.quickrun.view.city.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddNewAddressActivity extends BaseAcitivty implements OnWheelChangedListener, TextWatcher{

	private AutoCompleteTextView xiangxidizhi;
	private TextView baocun;
	private ImageView goback;
	private TextView btn_confirm,et,title,quxiao;
	private LinearLayout ll3;
	private RelativeLayout rl3;
	private LinearLayout ll4;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private String TAG = "AddNewAddressActivity";
	private ImageView selectcontat;
	private EditText topeople,tophone;
	String tmpstr;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private PoiResult poiResult;
	private ArrayAdapter<String> aAdapter;
	/**
	 * true means a receiving address, sent to the server as type "2"; false means a sending
	 * address, type "1".
	 */
	private boolean issend;
	/**
	 * Non-null only when the caller passes an existing address under "modle"; it switches the
	 * screen to edit mode and makes save call the modify endpoint.
	 */
	private GetAddress addressModle;
	
	@Override
	public int getContentView() {
		return R.layout.addnewaddressactivity;
	}

	@Override
	protected void initViews() {
		xiangxidizhi = (AutoCompleteTextView) getView(R.id.xiangxidizhi);
		xiangxidizhi.setText("");
		// The detail field stays disabled until a region is confirmed, so tip lookups always have
		// a city and district to scope them.
		xiangxidizhi.setEnabled(false);
		
		baocun = (TextView) getView(R.id.baocun);
		title = (TextView) getView(R.id.title);
		et= (TextView) getView(R.id.et);
		btn_confirm = (TextView) getView(R.id.btn_confirm);
		quxiao = (TextView) getView(R.id.quxiao);
		goback = (ImageView) getView(R.id.goback);
		selectcontat = (ImageView) getView(R.id.selectcontat);
		tophone = (EditText) getView(R.id.tophones);
		topeople = (EditText) getView(R.id.topeoples);
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		if(getIntent().getBooleanExtra("issend", false)){
			title.setText("新建收货地址");
		}else{
			title.setText("新建发货地址");
		}
		ll3 = (LinearLayout) getView(R.id.ll3);
		ll3.setVisibility(View.GONE);
		ll4 = (LinearLayout) getView(R.id.ll4);
		rl3 = (RelativeLayout) getView(R.id.rl3);
		rl3.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		selectcontat.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        baocun.setOnClickListener(this);
        xiangxidizhi.addTextChangedListener(this);
        xiangxidizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
			}
		});
		
        ll4.setOnClickListener(this);
	}

	/**
	 * Counts updateCities calls; the check there uses it to keep the initial city index.
	 */
	private int isFirst=0;
	@Override
	protected void initData() {
		issend = getIntent().getBooleanExtra("issend", false);
		initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
        		mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        // These are the starting positions for the province and city wheels. updateCities and
        // updateAreas run after them so the current names match these indexes.
        mViewProvince.setCurrentItem(14);
        mViewCity.setVisibleItems(7);
        mViewCity.setCurrentItem(3);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
        addressModle = (GetAddress) getIntent().getSerializableExtra("modle");
        if(addressModle != null){
        	title.setText("修改地址");
        	topeople.setText(addressModle.getConsignee());
        	tophone.setText(addressModle.getConsigneeTel());
        	// addressName is stored as region-detail, and splitting with limit 2 cuts only at the
        	// first "-". "A-B-C" gives region "A" and detail "B-C", matching how save joins them.
        	// A name with no "-" leaves both fields unchanged.
        	if(addressModle.getAddressName().contains("-")){
        		et.setText(addressModle.getAddressName().split("-", 2)[0]);
        		xiangxidizhi.setText(addressModle.getAddressName().split("-", 2)[1]);
        	}
        }
        
	}

	/**
     * 根据当前的城市，更新区县
     */
    private void updateAreas() {
        // Relies on mCurrentProviceName already set by updateCities. A city with no districts gets
        // a single empty entry, so mCurrentDistrictName becomes "" rather than null and the wheel
        // still has an item.
        int pCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        if (areas == null) {
            areas = new String[] { "" };
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
        mCurrentDistrictName = areas[0];    
    }

    /**
     * 以Toast显示当前选中的省、市、区及邮编
     */
    private void showSelectedResult() {
        Toast.makeText(this, "当前选中:" + mCurrentProviceName + ","
                + mCurrentCityName + "," + mCurrentDistrictName + ","
                + mCurrentZipCode, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据当前的省，更新市
     */
    private void updateCities() {
    	// The first two calls keep the city index already on the wheel (3 from initData). From the
    	// third call on, a province change resets the city to index 0, so it cannot point past a
    	// shorter list.
    	isFirst++;
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        if(isFirst>2){
        	mViewCity.setCurrentItem(0);
        }
        updateAreas();
    }

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.goback:
			AddNewAddressActivity.this.finish();
			break;
		case R.id.baocun:
			// Checks run in screen order and stop at the first failure: name, phone, region text
			// (empty or still the placeholder), then detail.
			if(TextUtils.isEmpty(topeople.getText().toString())){
				ToastUntil.show(AddNewAddressActivity.this, "请输入姓名");
				return ;
			}
			if(TextUtils.isEmpty(tophone.getText().toString())){
				ToastUntil.show(AddNewAddressActivity.this, "请输入联系电话");
				return ;
			}
			if(("请选择地址").equals(et.getText().toString()) || TextUtils.isEmpty(et.getText().toString())){
				ToastUntil.show(AddNewAddressActivity.this, "请完善地址信息");
				return ;
			}
			if(TextUtils.isEmpty(xiangxidizhi.getText().toString())){
				ToastUntil.show(AddNewAddressActivity.this, "请完善地址信息");
				return ;
			}
			if(addressModle != null){
				modifyAddressList();
			}else{
				addAddressList();
			}
			break;
		case R.id.selectcontat:
			Intent intent = new Intent(AddNewAddressActivity.this,ContactListActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.ll4:
			// Reveals the wheel panel and hides the keyboard for both text fields so it does not
			// cover the pickers.
			ll3.setVisibility(View.VISIBLE);
			rl3.setVisibility(View.VISIBLE);
			Utils.hideKeyboard(this, topeople);
			Utils.hideKeyboard(this, tophone);
			break;
		case R.id.quxiao:
			et.setText("");
			break;
		case R.id.btn_confirm:
			// The region text is the three names joined without separators; the detail field is
			// enabled only here.
			et.setText(mCurrentProviceName+mCurrentCityName+mCurrentDistrictName);
			xiangxidizhi.setEnabled(true);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
		if(requestCode == 2){
			// The contact screen returns the number under "mun". Spaces are removed and a leading
			// +86 dropped, so "+86 12 34" becomes "1234".
			tophone.setText(data.getStringExtra("mun").replaceAll(" ", "").replaceAll("^[+]86", ""));
			topeople.setText(data.getStringExtra("name"));
			tmpstr = tophone.getText().toString().replace(" ", "");
		}else if(requestCode == 3){
			et.setText(data.getStringExtra("address"));
		}
		}
	}
	public void addAddressList(){
		String send;
		// The type is read from the intent extra again rather than the issend field; both come
		// from the same key.
		if(getIntent().getBooleanExtra("issend", false)){
			send = "2";
		}else{
			send = "1";
		}
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.ADDADDRESSLIST,
				new RequestParam().addAddressList(AddNewAddressActivity.this, send, et.getText().toString()+"-"+xiangxidizhi.getText().toString(), topeople.getText().toString().trim(), tophone.getText().toString().trim()).toString(), new HttpRequestUtil.OnRequestListener() {
					// Any HTTP success counts as saved without inspecting the body.
					// RESULT_FIRST_USER is the result code the calling screen receives before this
					// one closes.
					@Override
					public void onSuccess(int arg0, String value) {
						ToastUntil.show(AddNewAddressActivity.this, "添加成功");
						setResult(Activity.RESULT_FIRST_USER);
						AddNewAddressActivity.this.finish();
					}
					@Override
					public void onFailure(int arg0, String value, Throwable throwable) {
						ToastUntil.show(AddNewAddressActivity.this, "网络错误");
			}
		});
		
	}
	public void modifyAddressList(){
		String send;
		if(getIntent().getBooleanExtra("issend", false)){
			send = "2";
		}else{
			send = "1";
		}
		HttpRequestUtil httppost = new HttpRequestUtil(this);
		httppost.post(Urls.MODADDRESS,
				new RequestParam().modAddress(AddNewAddressActivity.this, send, et.getText().toString()+"-"+xiangxidizhi.getText().toString(), topeople.getText().toString().trim(), tophone.getText().toString().trim(), addressModle.getAddressId()).toString(), new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String value) {
						ToastUntil.show(AddNewAddressActivity.this, "修改成功");
						setResult(Activity.RESULT_FIRST_USER);
						AddNewAddressActivity.this.finish();
					}
					@Override
					public void onFailure(int arg0, String value, Throwable throwable) {
						ToastUntil.show(AddNewAddressActivity.this, "网络错误");
			}
		});
		
	}

	/**
	 * Reads whether the contact row has a phone. If it does, it queries all phone rows for that
	 * contact id and keeps the last number iterated; it returns "" when there is none.
	 */
	private String getContactPhone(Cursor cursor) {  
		  
        int phoneColumn = cursor  
                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);  
        // 查询结果  
        int phoneNum = cursor.getInt(phoneColumn);  
        String result = "";  
        if (phoneNum > 0) {  
            // 获得联系人的ID号  
            int idColumn = cursor  
                    .getColumnIndex(ContactsContract.Contacts._ID);  
            String contactId = cursor.getString(idColumn);  
            // 获得联系人的电话号码的cursor;  
            Cursor phones = getContentResolver().query(  
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,  
                    null,  
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,  
                    null,  
                    null);  
            if (phones.moveToFirst()) {  
                // 遍历所有的电话号码  
                for (;!phones.isAfterLast(); phones.moveToNext()) {  
                    int index = phones  
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);  
                    int index_type=phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);  
                    int typeindex_type=phones.getInt(index_type);  
                    String phoneNumber = phones.getString(index);  
                    result = phoneNumber;  
                }  
                if (!phones.isClosed()) {  
                    phones.close();  
                }  
            }  
        }   
        return result;  
    }  
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // A district change indexes the current city's list by the wheel's new position and
            // looks up its zip code, which showSelectedResult displays.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each keystroke starts a fresh tip request. The query prefixes the district name to the
		// typed text and limits the search to the current city, so district "X" and text "Road"
		// search "XRoad".
		String newText = s.toString().trim();
		Inputtips inputTips = new Inputtips(AddNewAddressActivity.this, new Inputtips.InputtipsListener(){

			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				  // rCode 0 is success; the tip names replace the dropdown adapter entirely, so
				  // earlier suggestions are discarded.
				  if (rCode == 0) {// 正确返回 
						List<String> listString = new ArrayList<String>(); 
					     for (int i = 0; i < tipList.size(); i++) { 
					     listString.add(tipList.get(i).getName());  
					     }
					     aAdapter =  new ArrayAdapter<String>(getApplicationContext(), R.layout.route_inputs, listString);
					     xiangxidizhi.setAdapter(aAdapter);
					     aAdapter.notifyDataSetChanged();
				  }
			}
			
		});
		try {
			inputTips.requestInputtips(mCurrentDistrictName+newText, mCurrentCityName);
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

}
