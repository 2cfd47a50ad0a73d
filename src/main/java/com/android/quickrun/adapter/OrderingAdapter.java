/*
 * Binds orders to rows of the orderingadapter layout for a list, reusing row views through a
 * ViewHolder kept as the view tag. Each row shows the route, remark, price, vehicle class, plate,
 * time and car image. Orders whose isSend is "2" show a voice button instead of the text block.
 * The button plays a recorded file from external storage through one MediaPlayer field shared by
 * every row. Tapping a row opens SelectChargeTypeActivity with the order id and price.
 */
package com.android.quickrun.adapter;

import com.android.quickrun.consts.Urls;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.order.SelectChargeTypeActivity;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.OrderListBean;
import com.android.quickrun.model.VoiceFinish;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrderingAdapter extends BaseAdapter {
	private Context mContext;
	private FinalBitmap fb;
	private List<OrderListBean> orderList;
	private List<VoiceFinish> list;
	private MediaPlayer mPlayer;
	/**
	 * Root of external storage; each voice file is looked up directly under it by the order's
	 * voice name.
	 */
	private String voiceDir;

	public OrderingAdapter(Context context, List<OrderListBean> orderList,
			List<VoiceFinish> list, MediaPlayer mPlayer) {
		mContext = context;
		fb = FinalBitmap.create(mContext);
		this.orderList = orderList;
		this.list = list;
		this.mPlayer = mPlayer;
		voiceDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.orderingadapter, null);
			holder.fromaddress = (TextView) convertView.findViewById(R.id.fromaddress);
			holder.toaddress = (TextView) convertView.findViewById(R.id.toaddress);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.plantnum = (TextView) convertView.findViewById(R.id.plantnum);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.textorder = (LinearLayout) convertView
					.findViewById(R.id.textorder);
			holder.voice = (ImageView) convertView.findViewById(R.id.voice);
			holder.contact = (LinearLayout) convertView.findViewById(R.id.contact);
			holder.jiankong = (LinearLayout) convertView.findViewById(R.id.jiankong);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.goodtype = (TextView) convertView.findViewById(R.id.goodtype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text fields are set only when the value is non-empty and not the literal string "null".
		// Otherwise the view is emptied, so a recycled row shows nothing of its earlier order.
		if (!TextUtils.isEmpty(orderList.get(position).getStartAddress())
				&& !orderList.get(position).getStartAddress().equals("null")) {
			holder.fromaddress.setText(orderList.get(position).getStartAddress());
		} else {
			holder.fromaddress.setText("");
		}

		if (!TextUtils.isEmpty(orderList.get(position).getEndAddress())
				&& !orderList.get(position).getEndAddress().equals("null")) {
			holder.toaddress.setText(orderList.get(position).getEndAddress());
		} else {
			holder.toaddress.setText("");
		}

		if (!TextUtils.isEmpty(orderList.get(position).getRemark())
				&& !orderList.get(position).getRemark().equals("null")) {
			holder.content.setText(orderList.get(position).getRemark());
		} else {
			holder.content.setText("");
		}

		// carfail serves as both the loading image and the failure image. When the name is empty
		// or "null", no placeholder is given here.
		if (!TextUtils.isEmpty(orderList.get(position).getCarImg())
				&& !orderList.get(position).getCarImg().equals("null")) {
			Bitmap bmp = BitmapFactory.decodeResource(
					mContext.getResources(), R.drawable.carfail);
			fb.display(
					holder.img,
					Urls.SERVER + "img/"
							+ orderList.get(position).getCarImg(), bmp, bmp);
		}
		if (!TextUtils.isEmpty(orderList.get(position).getPrice())
				&& !orderList.get(position).getPrice().equals("null")) {
			holder.price.setText("￥" + orderList.get(position).getPrice());
		} else {
			holder.price.setText("");
		}

		// Codes "1" to "6" map to vehicle size labels. Any other code empties goodtype.
		holder.goodtype.setText("");
		if (!TextUtils.isEmpty(orderList.get(position).getCarModels())) {
			if (orderList.get(position).getCarModels().equals("1")) {
				holder.goodtype.setText("小面包车(车长<=2.5米,载重<=1吨)");
			} else if (orderList.get(position).getCarModels().equals("2")) {
				holder.goodtype.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
			} else if (orderList.get(position).getCarModels().equals("3")) {
				holder.goodtype.setText("微型货车(车长<=3.5米,载重<=2吨)");
			} else if (orderList.get(position).getCarModels().equals("4")) {
				holder.goodtype.setText("轻型货车(车长<=6米,载重<=5吨)");
			} else if (orderList.get(position).getCarModels().equals("5")) {
				holder.goodtype.setText("中型货车(车长<=10米,载重<=10吨)");
			} else if (orderList.get(position).getCarModels().equals("6")) {
				holder.goodtype.setText("大型货车(车长<=10米,载重<=10吨)");
			}
		}
		// Plate and time are passed to setText as they are, without the empty or "null" check used
		// above.
		holder.plantnum.setText(orderList.get(position).getPlateNum());

		holder.time.setText(orderList.get(position).getCreateTime());

		// This call runs for every row, whatever the check above found, with the raw getCarImg
		// value appended to the img/ path.
		fb.display(holder.img, Urls.SERVER + "img/"
				+ orderList.get(position).getCarImg());
		// getIsSend must not be null, since equals is called on it. The icon is set back to
		// startvoice, so a reused row starts from the play icon.
		if (orderList.get(position).getIsSend().equals("2")) {
			holder.voice.setVisibility(View.VISIBLE);
			holder.voice.setImageResource(R.drawable.startvoice);
			holder.textorder.setVisibility(View.GONE);
		} else {
			holder.voice.setVisibility(View.GONE);
			holder.textorder.setVisibility(View.VISIBLE);
		}

		// The listener is replaced on each bind, so position and holder are those of the current
		// order. The file path is voiceDir, a slash and the voice name; for a name "a.amr" it is
		// the storage root followed by "/a.amr". If mPlayer was passed in as null or was released
		// by an earlier completion, a new one is created here.
		holder.voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (mPlayer == null) {
						mPlayer = new MediaPlayer();
					}
					File PlayFile = new File(voiceDir
							+ "/"
							+ orderList.get(position).getVoiceName());
					FileInputStream fis = new FileInputStream(PlayFile);
					if (fis != null && fis.getFD() != null) {
						// reset drops the source of a clip still playing or of a failed prepare
						mPlayer.reset();
						mPlayer.setDataSource(fis.getFD());
						// On completion the player is released and the field is set to null, so
						// the next click builds a fresh player. The icon of this holder then goes
						// back to startvoice.
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								mPlayer.release();
								mPlayer = null;
								holder.voice
										.setImageResource(R.drawable.startvoice);

							}
						});
						// prepare runs synchronously before start. The icon switches to stopvoice
						// only after start returns.
						mPlayer.prepare();
						mPlayer.start();
						holder.voice.setImageResource(R.drawable.stopvoice);
					}
					fis.close();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					ToastUntil.show(mContext, e.getMessage());
					e.printStackTrace();
				}

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						SelectChargeTypeActivity.class);
				// The price extra is the raw string, without the ￥ prefix added for display.
				intent.putExtra("orderId", orderList.get(position).getOrderId());
				intent.putExtra("price", orderList.get(position).getPrice());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs only when a row is inflated, not on every bind.
	 */
	public final class ViewHolder {
		public TextView fromaddress;
		public TextView toaddress;
		public TextView content;
		public TextView plantnum;

		public ImageView img;
		public TextView time;
		private LinearLayout textorder;
		public ImageView voice;
		private LinearLayout contact; 
		private LinearLayout jiankong;
		public TextView price;
		public TextView goodtype;
	}
}
