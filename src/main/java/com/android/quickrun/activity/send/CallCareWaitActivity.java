/*
 * Runs the waiting screen shown after a shipping order is pushed to drivers, built on
 * BaseAcitivty's getContentView/initViews/initListener/initData hooks. A 30-second TimeCount
 * drives the screen: each tick updates the countdown button and a rising driver count, and queries
 * the grab result once about five seconds remain. When the countdown ends, or a handler message
 * arrives, the raise-price panel appears and leaving becomes allowed through isgotoback. Raising
 * the price posts to a server endpoint, with or without a voice recording. On success the
 * countdown restarts and the panel is hidden again.
 */
package com.android.quickrun.activity.send;

import com.android.quickrun.consts.Urls;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.quickrun.R;
import com.android.quickrun.activity.MainActivity;
import com.android.quickrun.activity.order.OrderListSeeActivity;
import com.android.quickrun.base.BaseAcitivty;
import com.android.quickrun.common.RequestParam;
import com.android.quickrun.common.ToastUntil;
import com.android.quickrun.util.HttpRequestUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CallCareWaitActivity extends BaseAcitivty {
    private Button call_care, wait, call_knowcare;
    /**
     * Static so code outside this activity can post messages here: -1 leaves the screen, 0 reports
     * drivers grabbing the order, and 1 forces the timed-out state. It is reassigned every time
     * initListener runs.
     */
    public static Handler handler;
    private ProgressDialog progressDialog;
    private TextView person_num;
    private ImageView goback;
    private LinearLayout timeout;
    private String toAddress, fromAddress, remark, toPeople, toPhone, img, latitude, longitude;
    private RadioButton rb10, rb100, rb30, rb50;
    private RadioGroup rg;
    /**
     * Stays empty until a radio button is checked; onClick treats empty as "no price chosen" and
     * only shows a toast.
     */
    private String priceamount = "";
    private String sendtime, tuoyungong, carCount = "99", carType, goodType, noFreeWays, avoidChargess,
            avoidCongestions, price;
    /**
     * Usually the 30-second timer from initViews, but uploadImage replaces it with a 60-second
     * one. onDestroy cancels whichever instance the field holds at that point.
     */
    private TimeCount time;

    @Override
    public int getContentView() {
        return R.layout.callcarewaitactivity;
    }

    @Override
    protected void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("推送中");
        person_num = getView(R.id.person_num);
        wait = getView(R.id.wait);
        timeout = getView(R.id.timeout);
        call_knowcare = getView(R.id.call_knowcare);
        call_care = getView(R.id.call_care);
        goback = getView(R.id.goback);
        rb10 = getView(R.id.rb10);
        rb30 = getView(R.id.rb30);
        rb50 = getView(R.id.rb50);
        rb100 = getView(R.id.rb100);
        rg = getView(R.id.rg);
        // Starts counting as soon as the views exist. initData and the handler both call
        // time.cancel(), so initViews must have run before either of them.
        time = new TimeCount(30000, 1000);// 构造CountDownTimer对象
        time.start();

    }

    @Override
    protected void initListener() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Goes through onBackPressed, so it only leaves the screen if isgotoback is
                    // already true; otherwise it only shows the "please wait" toast.
                    case -1:
                        onBackPressed();
                        break;
                    // Stops the countdown so onFinish never fires and the timeout panel stays
                    // hidden. The user may now leave.
                    case 0:
                        wait.setText("已经有5位司机抢单");
                        time.cancel();
                        isgotoback = true;

                        break;
                    // Does the same work as TimeCount.onFinish but plays no sound, so the timeout
                    // state can be forced early.
                    case 1:
                        time.cancel();
                        wait.setText("无人应答,您可以选择加价!");
                        wait.setClickable(true);
                        timeout.setVisibility(View.VISIBLE);
                        isgotoback = true;
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };
        person_num.setOnClickListener(this);
        wait.setOnClickListener(this);
        call_knowcare.setOnClickListener(this);
        call_care.setOnClickListener(this);
        goback.setOnClickListener(this);
        // Maps the checked button to the raise amount string and swaps backgrounds so only the
        // chosen button shows its highlighted drawable. For example, checking rb30 sets "30", and
        // the other three get their plain drawables.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb10:
                        priceamount = "10";
                        rb10.setBackgroundResource(R.drawable.price10b);
                        rb30.setBackgroundResource(R.drawable.price30r);
                        rb50.setBackgroundResource(R.drawable.price50r);
                        rb100.setBackgroundResource(R.drawable.price100r1);
                        break;
                    case R.id.rb30:
                        priceamount = "30";
                        rb30.setBackgroundResource(R.drawable.price30b);
                        rb10.setBackgroundResource(R.drawable.price10r);
                        rb50.setBackgroundResource(R.drawable.price50r);
                        rb100.setBackgroundResource(R.drawable.price100r1);
                        break;
                    case R.id.rb50:
                        priceamount = "50";
                        rb50.setBackgroundResource(R.drawable.addprice50b);
                        rb10.setBackgroundResource(R.drawable.price10r);
                        rb30.setBackgroundResource(R.drawable.price30r);
                        rb100.setBackgroundResource(R.drawable.price100r1);
                        break;
                    case R.id.rb100:
                        priceamount = "100";
                        rb50.setBackgroundResource(R.drawable.price50r);
                        rb10.setBackgroundResource(R.drawable.price10r);
                        rb30.setBackgroundResource(R.drawable.price30r);
                        rb100.setBackgroundResource(R.drawable.price100b1);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the extras by the same keys that call_knowcare later writes back when it opens
        // CallCareActivity, so both screens share one key set.
        fromAddress = getIntent().getStringExtra("fromAddresset");
        toAddress = getIntent().getStringExtra("toaddress");
        remark = getIntent().getStringExtra("remark");
        toPeople = getIntent().getStringExtra("topeople");
        toPhone = getIntent().getStringExtra("tophone");
        img = getIntent().getStringExtra("img");
        latitude = getIntent().getStringExtra("la");
        longitude = getIntent().getStringExtra("lb");
        price = getIntent().getStringExtra("price");
        avoidCongestions = getIntent().getStringExtra("avoidCongestions");
        noFreeWays = getIntent().getStringExtra("noFreeWays");
        avoidChargess = getIntent().getStringExtra("avoidChargess");
        sendtime = getIntent().getStringExtra("sendtime");
        carType = getIntent().getStringExtra("carType");
        goodType = getIntent().getStringExtra("goodType");
        tuoyungong = getIntent().getStringExtra("tuoyungong");
        orderid = getIntent().getStringExtra("orderid");
        voicepath = getIntent().getStringExtra("voicepath");
        person_num.setText("已向您附近的50位司机推送发货信息，抢单信息将在第一时间告诉您");
        // A non-empty JPush alert means the screen was opened from a push notification. The
        // countdown is then stopped and the text reports one driver grabbing the order, but
        // isgotoback is left unchanged.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content = bundle.getString(JPushInterface.EXTRA_ALERT);
            if (!TextUtils.isEmpty(content)) {
                time.cancel();
                wait.setText("有1位司机抢单");
            }
        }
    }

    /**
     * Cleared in onStop so the timeout sound is not played once the activity has stopped.
     */
    boolean isbofang = true;

    @Override
    protected void onStop() {
        super.onStop();
        isbofang = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here prevents onTick/onFinish from touching views or playing sound after the
        // activity is gone.
        time.cancel();
    }

    private String content, orderid, voicepath;

    /**
     * Set by the timeout or by handler messages 0 and 1; while it is false, both goback and the
     * back key only show a toast.
     */
    private boolean isgotoback = false;

    // 播放提示音
    private void playguding() {
     // Each call builds a new player, and the completion listener releases it after playback ends.
     MediaPlayer mp = MediaPlayer.create(this, R.raw.test);
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.start();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 在播放完毕被回调
                mp.release();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.goback:
                if (isgotoback) {
                    Intent mainBackIntent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP returns to an existing MainActivity and removes the activities
                    // above it, instead of stacking a new copy.
                    mainBackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainBackIntent);
                    finish();
                } else {
                    ToastUntil.show(this, "订单正在处理中，请耐心等待");
                }
                break;

            case R.id.call_care:
                // A recorded voice path takes priority: raiseVoice sends only the price and order
                // id. Without a voice path, raise also sends the stored coordinates. Both branches
                // require a chosen price.
                if (!TextUtils.isEmpty(voicepath) && !TextUtils.isEmpty(priceamount)) {
                    raiseVoice(priceamount, orderid);
                } else if (!TextUtils.isEmpty(priceamount)) {
                    raise(orderid, latitude, longitude, priceamount);
                } else {
                    ToastUntil.show(this, "请选择价格");
                }
                break;
            case R.id.call_knowcare:
                // Forwards every order field with issend=true so CallCareActivity can rebuild the
                // order from the extras.
                Intent knowCarefoodIntent = new Intent(this, CallCareActivity.class);

                knowCarefoodIntent.putExtra("issend", true);
                knowCarefoodIntent.putExtra("fromAddresset", fromAddress);
                knowCarefoodIntent.putExtra("toaddress", toAddress);
                knowCarefoodIntent.putExtra("remark", remark);
                knowCarefoodIntent.putExtra("topeople", toPeople);
                knowCarefoodIntent.putExtra("tophone", toPhone);
                knowCarefoodIntent.putExtra("img", img);
                knowCarefoodIntent.putExtra("la", latitude);
                knowCarefoodIntent.putExtra("lb", longitude);
                knowCarefoodIntent.putExtra("price", price);
                knowCarefoodIntent.putExtra("avoidCongestions", avoidCongestions);
                knowCarefoodIntent.putExtra("noFreeWays", noFreeWays);
                knowCarefoodIntent.putExtra("avoidChargess", avoidChargess);
                knowCarefoodIntent.putExtra("sendtime", sendtime);
                knowCarefoodIntent.putExtra("carType", carType);
                knowCarefoodIntent.putExtra("goodType", goodType);
                knowCarefoodIntent.putExtra("tuoyungong", tuoyungong);
                knowCarefoodIntent.putExtra("voicepath", voicepath);
                startActivity(knowCarefoodIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isgotoback) {
            Intent mainBackIntent = new Intent(this, MainActivity.class);
            mainBackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainBackIntent);
            finish();
        } else {
            ToastUntil.show(this, "订单正在处理中，请耐心等待");
        }
    }

    /**
     * Each tick re-disables the wait button and refreshes the countdown text and the driver count.
     * Finishing enables the button, shows the raise panel, allows leaving and, unless stopped,
     * plays the alert.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            wait.setText("无人应答,您可以选择加价!");
            wait.setClickable(true);
            timeout.setVisibility(View.VISIBLE);
            isgotoback = true;
            if (isbofang) {
                playguding();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            wait.setClickable(false);
            // Integer division truncates, so 5999 ms and 5000 ms both display "5秒".
            wait.setText(millisUntilFinished / 1000 + "秒");

            // nextInt(2) yields 0 or 1, so each tick adds 1 or 2. Over a 30-tick run the count
            // ends roughly between 30 and 60.
            count = count + new Random().nextInt(2) + 1;
            person_num.setText("已向您附近的" + count + "位司机推送发货信息，抢单信息将在第一时间告诉您");
            // 剩余5秒时查询抢单结果
            if ("5秒".equals(wait.getText().toString())) {
                queryRobResult(orderid);
            }
        }
    }

    /**
     * Shared between onTick and raise; raise resets it so the displayed count climbs again from
     * zero after a price raise.
     */
    int count = 0;

    /**
     * Shows the progress dialog, then dismisses it on every outcome. Success restarts the current
     * timer from its full duration and hides the raise panel.
     */
    public void raise(String orderid, String latitud, String longitud, String amount) {
        progressDialog.show();
        HttpRequestUtil httppost = new HttpRequestUtil(this);
        httppost.post(Urls.RAISE, new RequestParam().raise(orderid, amount, longitud, latitud)
                .toString(), new HttpRequestUtil.OnRequestListener() {

            @Override
            public void onSuccess(int statusCode, final String value) {
                try {
                    JSONObject object = new JSONObject(value);
                    // 响应中必须包含 detail 对象
                    object.getJSONObject("detail");
                    progressDialog.dismiss();
                    ToastUntil.show(CallCareWaitActivity.this, "订单已发送成功");
                    // Resetting before time.start() makes the next run's first tick show 1 or 2
                    // drivers.
                    count = 0;
                    time.start();
                    timeout.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUntil.show(CallCareWaitActivity.this, "失败");
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(int statusCode, final String value, final Throwable error) {
                ToastUntil.show(CallCareWaitActivity.this, "失败");
                progressDialog.dismiss();
            }

        });
    }


    /**
     * Same success rule and restart as raise, but the request is built from this context plus
     * price and order id only, and count is not reset.
     */
    public void raiseVoice(String addPrice, String orderId) {
        progressDialog.show();
        HttpRequestUtil httppost = new HttpRequestUtil(this);
        httppost.post(Urls.RAISEVOICE, new RequestParam().raiseVoice(this, addPrice, orderId).toString(),
                new HttpRequestUtil.OnRequestListener() {

                    @Override
                    public void onSuccess(int statusCode, final String value) {
                        try {
                            JSONObject object = new JSONObject(value);
                            // 响应中必须包含 detail 对象
                            object.getJSONObject("detail");
                            progressDialog.dismiss();
                            ToastUntil.show(CallCareWaitActivity.this, "订单已发送成功");
                            time.start();
                            timeout.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUntil.show(CallCareWaitActivity.this, "失败");
                            progressDialog.dismiss();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, final String value, final Throwable error) {
                        ToastUntil.show(CallCareWaitActivity.this, "失败");
                        progressDialog.dismiss();
                    }

                });
    }

    /**
     * Sends a multipart request with the order id and the file at url. On success it swaps in a
     * new 60-second TimeCount, so later waits run twice as long.
     */
    public void uploadImage(String orderid, String url) {
        File file = new File(url);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("orderId", orderid);
        try {
            // If the file is missing, the exception is only logged and the request is still sent
            // without the file part.
            params.put("file", file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        client.post(Urls.UPLOADIMAGE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUntil.show(CallCareWaitActivity.this, "失败");
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                timeout.setVisibility(View.GONE);
                time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
                time.start();
                ToastUntil.show(CallCareWaitActivity.this, "订单已发送成功");
            }
        });
    }

    /**
     * Polls once for the grab result. Only result "0" reacts, by opening OrderListSeeActivity in a
     * new task; any other result or a JSON error leaves the countdown running.
     */
    public void queryRobResult(String orderid) {
        HttpRequestUtil httppost = new HttpRequestUtil(this);
        httppost.post(Urls.QUERYROBRESULT, new RequestParam().queryRobResult(this, orderid).toString(),
                new HttpRequestUtil.OnRequestListener() {

                    @Override
                    public void onSuccess(int statusCode, final String value) {
                        try {
                            JSONObject object = new JSONObject(value);
                            String result = object.getString("result");
                            if ("0".equals(result)) {
                                ToastUntil.show(CallCareWaitActivity.this, "成功");
                                Intent i = new Intent(CallCareWaitActivity.this, OrderListSeeActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, final String value, final Throwable error) {
                    }

                });
    }
}
