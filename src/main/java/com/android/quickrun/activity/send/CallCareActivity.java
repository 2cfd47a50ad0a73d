/*
 * Lets the user pick a car for an order, from a server list filtered by car type and operating
 * status. initData reads the order details from intent extras into fields, and those fields go to
 * CallCareAdapter each time a list comes back. Tapping the type label opens SelectCarTypeActivity
 * for a result, and tapping the status label opens a three-choice popup. Both paths call
 * queryFamiliarCarList again with the current selectedCarType and selectedState, and type code "7"
 * is always sent as an empty type.
 */
package com.android.quickrun.activity.send;

import com.android.quickrun.consts.Urls;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.quickrun.R;
import com.android.quickrun.activity.set.SearchCarActivity;
import com.android.quickrun.adapter.CallCareAdapter;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.JsonParseUtil;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.model.CarList;
import com.android.quickrun.util.HttpRequestUtil;

import java.util.List;

public class CallCareActivity extends BaseAcitivty {
    private ListView listview;
    private CallCareAdapter adapter;
    private ImageView goback;
    private TextView name;
    private TextView state;
    private String fromAddress;
    private String toAddress;
    private String remark;
    private String toPeople;
    private String toPhone;
    private String image;
    private String latitude;
    private String longitude;
    private String price;
    private String avoidCongestions;
    private String noFreeWays;
    private String avoidChargess;
    private String sendtime;
    /**
     * Type code taken from the intent and passed to every adapter unchanged; later picks change
     * only selectedCarType.
     */
    private String carType;
    private String goodType;
    private String tuoyungong;
    /**
     * Tracks the type chosen most recently; the popup handlers read it, so initData must set it
     * before any status choice can run.
     */
    private String selectedCarType;
    /**
     * 营运状态，不限为空，回程为2，营运为3
     */
    private String selectedState = "";
    /**
     * Replaced wholesale on each successful query; it is never appended to.
     */
    private List<CarList> list;
    private Button addnewaddress;
    private String isvoive;
    private String voicepath;
    /**
     * Read from the intent here and again in initData, then forwarded as-is when SearchCarActivity
     * is opened.
     */
    private boolean issend = false;

    @Override
    public int getContentView() {
        return R.layout.callcareactivity;
    }

    @Override
    protected void initViews() {
        isvoive = getIntent().getStringExtra("isvoive");
        listview = getView(R.id.listview);
        goback = getView(R.id.goback);
        state = getView(R.id.state);
        addnewaddress = getView(R.id.addnewaddress);
        issend = getIntent().getBooleanExtra("issend", false);
        name = getView(R.id.name);
        // Placeholder text; initData replaces it only for type codes 1 to 6.
        name.setText("请选择车辆");
    }

    @Override
    protected void initListener() {
        goback.setOnClickListener(this);
        name.setOnClickListener(this);
        state.setOnClickListener(this);
        addnewaddress.setOnClickListener(this);
    }

    /**
     * Reads every order extra first, because the adapter built in queryFamiliarCarList captures
     * these fields. It then runs the first query with status "" (any); a type of "7" is sent as
     * "", so type "4" gives a query of ("4", "") and "7" gives ("", "").
     */
    @Override
    protected void initData() {
        issend = getIntent().getBooleanExtra("issend", false);
        fromAddress = getIntent().getStringExtra("fromAddresset");//出发地址
        toAddress = getIntent().getStringExtra("toaddress");//到达地址
        remark = getIntent().getStringExtra("remark");//备注
        toPeople = getIntent().getStringExtra("topeople");//到达地址的联系人
        toPhone = getIntent().getStringExtra("tophone");//到达地址联系人手机号码
        image = getIntent().getStringExtra("img");//图片地址
        latitude = getIntent().getStringExtra("la");//纬度
        longitude = getIntent().getStringExtra("lb");//经度
        price = getIntent().getStringExtra("price");//运费
        avoidCongestions = getIntent().getStringExtra("avoidCongestions");//是否选择避开拥堵
        noFreeWays = getIntent().getStringExtra("noFreeWays");//是否选择不走免费道路
        avoidChargess = getIntent().getStringExtra("avoidChargess");//是否选择避开收费道路
        sendtime = getIntent().getStringExtra("sendtime");//发布时间
        //接收车辆类型
        carType = getIntent().getStringExtra("carType");

        // Seeded from the same extra as carType so a status change before any type pick still
        // filters by the incoming type.
        selectedCarType = getIntent().getStringExtra("carType");
        //接收语音地址
        voicepath = getIntent().getStringExtra("voicepath");
        // Maps codes "1" to "6" to a label; any other code, "7" included, leaves the placeholder
        // from initViews.
        if (getIntent().getStringExtra("carType").equals("1")) {
            name.setText("小面包车(车长<=2.5米,载重<=1吨)");
        } else if (getIntent().getStringExtra("carType").equals("2")) {
            name.setText("中面包车(车长<=3.5米,载重<=1.5吨)");
        } else if (getIntent().getStringExtra("carType").equals("3")) {
            name.setText("微型货车(车长<=3.5米,载重<=2吨)");
        } else if (getIntent().getStringExtra("carType").equals("4")) {
            name.setText("轻型货车(车长<=6米,载重<=5吨)");
        } else if (getIntent().getStringExtra("carType").equals("5")) {
            name.setText("中型货车(车长<=10米,载重<=10吨)");
        } else if (getIntent().getStringExtra("carType").equals("6")) {
            name.setText("大型货车(车长<=10米,载重<=10吨)");
        }

        goodType = getIntent().getStringExtra("goodType");//货物类型
        tuoyungong = getIntent().getStringExtra("tuoyungong");//托运工
        //最常用车辆
        queryFamiliarCarList("7".equals(carType) ? "" : carType, selectedState);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            // Request code 4 is not checked in onActivityResult, which reacts to any result
            // carrying a car-type label.
            case R.id.name:
                Intent intent = new Intent(CallCareActivity.this, SelectCarTypeActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.state:
                showPopupWindow(view);
                break;
            // Started without a result, so nothing from SearchCarActivity updates this list.
            case R.id.addnewaddress:
                Intent intent1 = new Intent(CallCareActivity.this,SearchCarActivity.class);
                intent1.putExtra("issend",issend);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result has no "certype" label and leaves the label, type and list
        // as they were.
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("certype"))) {
            name.setText(data.getStringExtra("certype"));
            // "certype" holds the display label and "count" the type code; the code becomes
            // selectedCarType for later status changes.
            selectedCarType = data.getStringExtra("count");
            if (selectedCarType.equals("7")) {
                //去请求一个最常用的车辆类型接口
                queryFamiliarCarList("", selectedState);
            } else {
                queryFamiliarCarList(selectedCarType, selectedState);
            }
        }
    }


    /**
     * 最常用的车辆类型
     * <p>
     * 营运状态，不限为空，回程为2，营运为3
     */
    public void queryFamiliarCarList(String selectedCarType, String selectedState) {
        // The arguments shadow the fields of the same names, so the request uses exactly what the
        // caller passes. For example, type "3" and status "2" post both values through
        // RequestParam to Urls.QUERYFAMILIARCARLIST.
        final HttpRequestUtil httppost = new HttpRequestUtil(this);
        String url = Urls.QUERYFAMILIARCARLIST;
        RequestParam requestParam = new RequestParam();
        String param = requestParam.queryFamiliarCarList(this, selectedCarType, selectedState).toString();
        httppost.post(url, param, new HttpRequestUtil.OnRequestListener() {
            @Override
            public void onSuccess(int responseCode, String responseBody) {
                JsonParseUtil jsonParseUtil = new JsonParseUtil();
                // The parsed list and a fresh adapter replace the previous ones, so the old rows
                // disappear even if the new list is shorter.
                list = jsonParseUtil.getFamlilyCarList(responseBody);
                adapter = new CallCareAdapter(CallCareActivity.this, list, fromAddress, toAddress, remark, toPeople, toPhone, image, latitude, longitude,
                        price, avoidCongestions, noFreeWays, avoidChargess, sendtime, carType, goodType, tuoyungong, voicepath);
                listview.setAdapter(adapter);
            }

            @Override
            public void onFailure(int errorCode, String errorBody, Throwable error) {
                // On failure the list and adapter stay as they were, so the rows from the last
                // successful query remain on screen.
                ToastUntil.show(CallCareActivity.this, "网络错误");
            }
        });
    }

    /**
     * 营运状况
     */
    private void showPopupWindow(View view) {
        // Builds a new popup on every tap; the three options live in R.layout.pop_window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        TextView buxian = (TextView) contentView.findViewById(R.id.buxian);
        TextView huicheng = (TextView) contentView.findViewById(R.id.huicheng);
        TextView yingyun = (TextView) contentView.findViewById(R.id.yingyun);
        // Fixed size of 200 by 500 pixels; the true flag makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, 200, 500, true);
        buxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectedState = "";
                state.setText("不限");
                // selectedState is set before the query, so the request always carries the status just
                // chosen.
                if (selectedCarType.equals("7")) {
                    queryFamiliarCarList("", selectedState);
                } else {
                    queryFamiliarCarList(selectedCarType, selectedState);
                }

            }
        });
        // Differs from the other two handlers only in the status code and label it sets.
        huicheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectedState = "2";
                state.setText("回程");
                // Same type-7 rule as initData and onActivityResult, so every query path sends an
                // empty type for code "7".
                if (selectedCarType.equals("7")) {
                    queryFamiliarCarList("", selectedState);
                } else {
                    queryFamiliarCarList(selectedCarType, selectedState);
                }
            }
        });
        // Sets status "3" and the 营运 label, then reloads with the current type, as the other two
        // handlers do.
        yingyun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectedState = "3";
                state.setText("营运");
                if (selectedCarType.equals("7")) {
                    queryFamiliarCarList("", selectedState);
                } else {
                    queryFamiliarCarList(selectedCarType, selectedState);
                }
            }
        });
        popupWindow.setTouchable(true);
        // Anchored under the status label, so it opens beside the control that shows the current
        // choice.
        popupWindow.showAsDropDown(state);
    }
}
