/*
 * Lets the user pick a province and then a city from a local area database, and returns both
 * names. Provinces come from queryArea(null), and the cities of a province from queryArea with its
 * id. A popup picks the province and reloads the city list. Tapping a city row records its name
 * and highlights it. onCommit refuses until a city is picked.
 */
package com.android.quickrun.activity.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.quickrun.R;
import com.android.quickrun.application.MyApplication;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.adapter.MyBaseAdapter;
import com.android.quickrun.model.AreaBean;
import com.android.quickrun.util.Copy;
import com.android.quickrun.util.JsonUtils;
import com.android.quickrun.view.AreaSelectPopwindow;

import java.util.ArrayList;

/**
 * 城市选择
 */
public class AreaActivity extends BaseAcitivty {
	private TextView province_tv;
	private ListView city_listview;
	/**
	 * Name of the tapped city, or null when none is picked; it is also what the adapter compares
	 * to highlight a row.
	 */
	private String cityName;
	private ArrayList<AreaBean> provinceList;
	private ArrayList<AreaBean> cityList;
	private CityAdapter cityAdapter;
	
	@Override
	public int getContentView() {
		return R.layout.areaselect_layout;
	}

	@Override
	protected void initViews() {
		province_tv=(TextView) getView(R.id.province_tv);
		city_listview=(ListView) getView(R.id.city_listview);
	}

	@Override
	protected void initListener() {
		province_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showAreaDialog(v);
			}
		});
	}
	private void showAreaDialog(View v){
		new AreaSelectPopwindow(this,v,provinceList, new AreaSelectPopwindow.OnAreaSelectListener() {
			
			@Override
			public void onAreaSelect(AreaBean info) {
				province_tv.setText(info.name);
				// Cleared so a city of the previous province cannot be returned with the new
				// province.
				cityName = null;
				cityList = MyApplication.sqLiteDBHelper.queryArea(info.id);
				// cityAdapter exists only if initData found provinces.
				cityAdapter.cityList=cityList;
				cityAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	protected void initData() {
		// Runs before the province and city queries that follow.
		Copy.copyDB(this);
		provinceList = MyApplication.sqLiteDBHelper.queryArea(null);
		if(provinceList!=null&&!provinceList.isEmpty()){
			//默认显示第10个省份
			province_tv.setText(provinceList.get(9).name);
			//初始化城市列表
			cityAdapter = new CityAdapter(this);
			// The same tenth entry both labels the province and supplies the id for the first city
			// list.
			cityAdapter.cityList= MyApplication.sqLiteDBHelper.queryArea(provinceList.get(9).id);
			city_listview.setAdapter(cityAdapter);
		}
	}
	public void onCommit(View v) {
		String provinceName = province_tv.getText().toString();
		// Commit is refused with a toast unless JsonUtils.checkStringIsNull accepts cityName,
		// which stays null until a city row is tapped.
		if (!JsonUtils.checkStringIsNull(cityName)) {
			Toast.makeText(this, R.string.city_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// RESULT_OK with "province" and "city" extras, which AddCardActivity reads and joins.
		setResult(RESULT_OK, new Intent().putExtra("province", provinceName).putExtra("city", cityName));
		onBackPressed();
	}
	class CityAdapter extends MyBaseAdapter{
		public ArrayList<AreaBean> cityList;

		public CityAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the adapter can be set before any cities are loaded.
			return cityList==null?0:cityList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.textview_item, null);
			}
			final AreaBean bean=cityList.get(position);
			TextView textview=(TextView) getViewFromHolder(convertView, R.id.textview);
			textview.setText(bean.name);
			// Rows are matched by name, not position, so the highlight follows the chosen city
			// through view reuse.
			textview.setBackgroundColor(bean.name.equals(cityName)?getResources().getColor(R.color.bgcolor):Color.WHITE);
			// The listener is set on every bind so it captures the bean now shown in this reused
			// view.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cityName=bean.name;
					// Redraws all rows so the old highlight clears and the new one appears.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
	}

}
