/*
 * Binds balance records (YueBean) to rows of the same layout the coupon adapter uses, recycling
 * rows through a view holder kept in the view tag. For each record it hides the layout's rl and
 * zhi views, shows the operate time, and writes the amount into time2 with a label picked from the
 * record's type code.
 */
package com.android.quickrun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.model.YueBean;

import java.util.List;

public class YueAdapter extends BaseAdapter {
    private List<YueBean> recordList;
    private Context mContext;

    public YueAdapter(Context context, List<YueBean> records) {
        mContext = context;
        recordList = records;
    }

    @Override
    public int getCount() {
        return recordList.size();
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
        YueBean model = recordList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Reuses the coupon row layout; the extra views fetched below are hidden in each bind
            // rather than given a layout of their own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.youhuiquanadapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.time2 = (TextView) convertView.findViewById(R.id.time2);
            holder.zhi = (TextView) convertView.findViewById(R.id.zhi);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, recycled or new, so these parts of the shared layout never appear
        // in this list.
        holder.rl.setVisibility(View.GONE);
        holder.zhi.setVisibility(View.GONE);
        holder.time.setText(model.getOperateTime());

        holder.time2.setTextColor(mContext.getResources().getColor(R.color.blue));
        // Type codes are matched exactly in this order; for example type "zf_wx" with amount 12
        // shows "微信付款：12元", and any code not listed here falls through to the "其他" label.
        if (model.getTypeJINE().equals("zf_zfb")) {
            holder.time2.setText("支付宝付款：" + model.getAmount()+ "元");
        } else if (model.getTypeJINE().equals("zf_wx")) {
            holder.time2.setText("微信付款：" + model.getAmount() + "元");
        } else if (model.getTypeJINE().equals("zf_balance_customer")) {
            holder.time2.setText("余额支付：" + model.getAmount() + "元");
        } else if (model.getTypeJINE().equals("cz_zfb")) {
            holder.time2.setText("支付宝充值：" + model.getAmount() + "元");
        } else if (model.getTypeJINE().equals("active_qd_xtzs")) {
            holder.time2.setText("签到活动：" + model.getAmount()+ "元");
        }else if (model.getTypeJINE().equals("active_dd_xtzs")) {
            holder.time2.setText("给力送钱：" + model.getAmount()+ "元");
        } else {
            holder.time2.setText("其他：" + model.getAmount()+ "元");
        }
        // This color, applied after the blue one, is the one the row shows for every type.
        holder.time2.setTextColor(mContext.getResources().getColor(R.color.red));
        return convertView;
    }


    public final class ViewHolder {
        public TextView name;
        public TextView count;
        public TextView time;
        public TextView time2;
        public RelativeLayout rl;
        public TextView zhi;
    }

}
