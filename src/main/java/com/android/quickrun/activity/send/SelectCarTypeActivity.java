/*
 * Lists fixed vehicle-type labels and returns the tapped one to the caller. The result code is 2
 * and the data is the incoming intent itself, so the caller's own extras come back alongside the
 * choice. Cancel finishes without setting a result.
 */
package com.android.quickrun.activity.send;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.adapter.SelectCarTypeAdapter;
import com.android.quickrun.base.BaseAcitivty;

public class SelectCarTypeActivity extends BaseAcitivty {

	private ListView listview;
	private TextView cancle;
	private SelectCarTypeAdapter adapter;
	/**
	 * Row order decides the returned "count", so reordering or inserting entries changes the
	 * numbers callers receive.
	 */
	private String[] adapterData = { "小面包车(车长<=2.5米,载重<=1吨)", "中面包车(车长<=3.5米,载重<=1.5吨)",
			"微型货车(车长<=3.5米,载重<=2吨)", "轻型货车(车长<=6米,载重<=5吨)", "中型货车(车长<=10米,载重<=10吨)",
			"大型货车(车长<=10米,载重<=10吨)", "所有车型" };

	@Override
	public int getContentView() {
		return R.layout.selectcartypeactivity;
	}

	@Override
	protected void initViews() {
		listview = getView(R.id.listview);
		cancle = getView(R.id.cancle);
	}

	@Override
	protected void initListener() {
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// count is the 1-based row: tapping the first row gives "1", and the last row,
				// "所有车型", gives "7".
				setResult(2, getIntent().putExtra("certype", adapterData[position])
						.putExtra("count", String.valueOf(position+1)));
				finish();

			}
		});
	}

	@Override
	protected void initData() {
		adapter = new SelectCarTypeAdapter(this, adapterData);
		listview.setAdapter(adapter);

	}

}
