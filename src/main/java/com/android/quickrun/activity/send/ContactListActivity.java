/*
 * Lists the phone's contacts with numbers and returns the tapped one to the caller. initData
 * queries the contacts provider for id, display name and number sorted by name, and binds the
 * cursor to a two-line list; the click listener reads the tapped row back out of that same cursor.
 * The cursor is kept in a field so onDestroy can close it.
 */
package com.android.quickrun.activity.send;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.base.BaseAcitivty;

/**
 * 选择手机联系人，返回姓名name与号码mun
 */
public class ContactListActivity extends BaseAcitivty {
	private TextView goback;
	private ListView listview;
	private Cursor cursor;

	@Override
	public int getContentView() {
		return R.layout.contactlistactivity;
	}

	@Override
	protected void initViews() {
		goback = (TextView) getView(R.id.goback);
		listview = (ListView) getView(R.id.listview);
	}

	@Override
	protected void initListener() {
		goback.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition on a cursor adapter returns the shared cursor moved to that
				// row, so the columns read next belong to the tapped contact.
				Cursor c = (Cursor) parent.getItemAtPosition(position);
				setResult(RESULT_OK, new Intent()
						.putExtra("name", c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)))
						.putExtra("mun", c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))));
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// _ID is part of the projection because a cursor adapter needs an _id column.
		cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone._ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		listview.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back view has this listener, so any click here means cancel, with no result
		// set.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
	}
}
