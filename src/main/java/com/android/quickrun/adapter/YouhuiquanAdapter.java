/*
 * Binds a list of Coupons to list rows, one row per coupon, using the view-holder pattern: a row
 * is inflated and its four text views looked up only when no recycled view is given, and otherwise
 * the holder kept in the view's tag is reused. Each bind writes every field again, so a recycled
 * row never shows the previous coupon's values.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.model.Coupons;

import java.util.List;

public class YouhuiquanAdapter extends BaseAdapter {
    private List<Coupons> couponList;
    private Context mContext;

    public YouhuiquanAdapter(Context context, List<Coupons> coupons) {
        mContext = context;
        couponList = coupons;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        Coupons model = couponList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.youhuiquanadapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.time2 = (TextView) convertView.findViewById(R.id.time2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // split(" ")[0] keeps only the text before the first space, so a value like "A B" shows as
        // "A"; a value without a space is shown whole.
        holder.time.setText("自  " + model.getStartTime().split(" ")[0]);
        holder.count.setText(model.getBalance() + "元");
        holder.name.setText(model.getCoupons() + "元");
        holder.time2.setText(model.getEndTime().split(" ")[0]);

        // Set on every bind so a recycled row's color is always black.
        holder.time2.setTextColor(mContext.getResources().getColor(R.color.black));
        return convertView;
    }

    public final class ViewHolder {
        public TextView name;
        public TextView count;
        public TextView time;
        public TextView time2;
    }

}
