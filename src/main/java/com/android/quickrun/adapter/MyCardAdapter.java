/*
 * Lists the user's bank cards and an "add card" area. With no cards, a single row shows only the
 * add area; with cards, the add area appears under the last card. isEdit shows or hides the delete
 * button on every row. Deleting asks for confirmation, posts the card id, and removes the row
 * locally only when the server answers result "0". The add area starts AddCardActivity with
 * request code 40000, so the hosting Activity receives the outcome in onActivityResult.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.set.AddCardActivity;
import com.android.quickrun.activity.set.BankActivity;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.common.adapter.MyBaseAdapter;
import com.android.quickrun.model.MyCardBean;
import com.android.quickrun.util.HttpRequestUtil;
import com.android.quickrun.util.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡
 */
public class MyCardAdapter extends MyBaseAdapter {
	/**
	 * getView reads this flag on every bind, so callers must call notifyDataSetChanged after
	 * changing it.
	 */
	public boolean isEdit = false;

	/**
	 * The caller assigns this list directly. A null list and an empty list both mean there are no
	 * cards.
	 */
	public List<MyCardBean> list;

	public  MyCardAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Returns 1 for no cards so the add-card row still appears.
		return (list!=null && !list.isEmpty())?list.size():1;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = inflater.inflate(R.layout.mycard_item, null);
		}

		LinearLayout cardinfo_layout = getViewFromHolder(view, R.id.cardinfo_layout);
		LinearLayout addcard_layout = getViewFromHolder(view, R.id.addcard_layout);

		View btn_delete1 = getViewFromHolder(view, R.id.btn_delete);
		ImageView cardimageview = getViewFromHolder(view, R.id.cardimageview);
		TextView card_username_tv = getViewFromHolder(view, R.id.card_username_tv);
		TextView card_desc_tv = getViewFromHolder(view, R.id.card_desc_tv);

		btn_delete1.setVisibility(isEdit ? View.VISIBLE : View.GONE);

		if(!(list!=null && !list.isEmpty())){
			cardinfo_layout.setVisibility(View.GONE);
			addcard_layout.setVisibility(View.VISIBLE);
		}else{
			// With three cards, positions 0 and 1 show only card info, while position 2 shows its
			// card info plus the add area.
			if(position==list.size()-1){
				cardinfo_layout.setVisibility(View.VISIBLE);
				addcard_layout.setVisibility(View.VISIBLE);
			}else{
				cardinfo_layout.setVisibility(View.VISIBLE);
				addcard_layout.setVisibility(View.GONE);
			}
		}

		if(list!=null && !list.isEmpty()) {
			final MyCardBean bean = list.get(position);

			card_username_tv.setText(bean.getUserName());
			// The bank image is found by locating the card's bank name in
			// BankActivity.bankNameList and using the same index in BankActivity.images, so the
			// two must stay in matching order.
			cardimageview.setBackgroundResource(BankActivity.images[BankActivity.bankNameList.indexOf(bean.getCardBank())]);
			if(JsonUtils.checkStringIsNull(bean.getCardNumer())) {
				// Shows the bank name, the last four digits and "储蓄卡". For example, number
				// "6222001234" gives "尾号1234". Numbers of four characters or fewer are shown
				// whole.
				card_desc_tv.setText(bean.getCardBank()+" "+ "尾号"+(bean.getCardNumer().length()>4?bean.getCardNumer().substring(bean.getCardNumer().length()-4):bean.getCardNumer())+" "+"储蓄卡");
			}

			btn_delete1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					deleteBankInfo(bean.getId(), position);
				}
			});

			cardinfo_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});

		}

		addcard_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                ((Activity)context).startActivityForResult(new Intent(context, AddCardActivity.class), 40000);
            }
		});

		return view;
	}

	/**
	 * Nothing is sent until the user confirms with OK; Cancel only closes the dialog.
	 */
	public void deleteBankInfo(final String id, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.prompt).setMessage(R.string.delete_card_confirm).setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HttpRequestUtil httppost = new HttpRequestUtil(context);
				String url = Urls.DELETEBANKINFO;
				RequestParam requestParam = new RequestParam();
				String content = requestParam.deleteBankInfo(id).toString();
				httppost.post(url, content, new HttpRequestUtil.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						JSONObject jsonobject;
						try {
							jsonobject = new JSONObject(content);
							if (jsonobject.getString("result").equals("0")) {
								// Removal uses the position captured when the listener was bound,
								// then refreshes the list so the add area moves to the new last
								// row.
								list.remove(position);
								notifyDataSetChanged();
							}
							// The server's note is shown as a toast whether or not the delete
							// succeeded.
							ToastUntil.show(context,
									jsonobject.getString("note"));
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String content,
                                          Throwable error) {
						Log.d("444", "444");
					}
				});
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	public final class ViewHolder {
        public LinearLayout cardinfo_layout;
        public LinearLayout addcard_layout;
        public View btn_delete1;
        public TextView card_username_tv;
        public TextView card_desc_tv;
	}

}
