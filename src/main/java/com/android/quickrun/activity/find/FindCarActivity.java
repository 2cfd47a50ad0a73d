/*
 * Switches one container between two fragments with a two-button radio group, and closes the
 * screen when the back image is tapped. initViews builds both fragments and finds the views that
 * initListener then uses, so initViews must run first. initData places mapFragment in containlay,
 * and each radio change hands the pair to the base class's switchContent.
 */
package com.android.quickrun.activity.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.quickrun.R;
import com.android.quickrun.activity.fragment.CarMapDetailFragment;
import com.android.quickrun.activity.fragment.CarMapFragment;
import com.android.quickrun.base.BaseTabFragmentAcitivty;

/*
 * 寻车
 */
public class FindCarActivity extends BaseTabFragmentAcitivty {
	private RadioGroup rg;
	private RadioButton rblist;
	private RadioButton rbmap;
	private ImageView back;
	private CarMapDetailFragment mapFragment;
    private CarMapFragment listFragment;
	@Override
	public int getContentView() {
		return R.layout.findcaractivity;
	}

    @Override
	protected void initViews() {
		mapFragment=new CarMapDetailFragment();
		listFragment=new CarMapFragment();
		rg = (RadioGroup) getView(R.id.rg);
		rblist = (RadioButton) getView(R.id.list);
		rbmap = (RadioButton) getView(R.id.map);
		back = (ImageView) getView(R.id.back);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(this);
		// The map button is checked before the listener is attached, so this first check runs no
		// case and leaves the button colours and the container as they are.
		rg.check(R.id.map);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 列表状态
				case R.id.list:
					rblist.setTextColor(getResources().getColor(R.color.white));
					rbmap.setTextColor(getResources().getColor(R.color.blue));
				    // Both cases pass the same two fragments in opposite order; the checked button
				    // gets white text and the other gets blue.
				    switchContent(mapFragment, listFragment, R.id.containlay);
					break;
				// 地图状态
				case R.id.map:
					rblist.setTextColor(getResources().getColor(R.color.blue));
					rbmap.setTextColor(getResources().getColor(R.color.white));
				    switchContent(listFragment, mapFragment, R.id.containlay);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first; only the back id is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData() {
		// The first content placed in containlay is mapFragment, whichever radio initListener
		// checked.
		changeContent(mapFragment,R.id.containlay);
	}

   
}
