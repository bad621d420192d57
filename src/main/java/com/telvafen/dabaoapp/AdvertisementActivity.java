/*
 * Shows the launch splash, optionally fetches a one-off advertisement, and then hands off to
 * DaBaoActivity. onCreate records launch timing, shows the privacy dialog until it has been
 * accepted, and once accepted requests the ad and reports the stored open count. A successful
 * fetch shows the image and starts a countdown. The countdown ending, the skip text, a failed
 * fetch or an empty reply all lead to skipToMain. A tap on the ad opens jumpUrl instead.
 * startDuration, computed at the end of onCreate, is passed along with every hand-off.
 */
package com.telvafen.dabaoapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.api.utils.JCollectionAuth;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.telvafen.dabaoapp.base.BaseActivity;
import com.telvafen.dabaoapp.bean.OpenAppBean;
import com.telvafen.dabaoapp.bean.OpenAppBeans;

import app.shared.base.config.ApiConfig;
import app.shared.base.stats.StatsUtils;
import app.shared.base.ui.dialog.PrivacyDialog;
import app.shared.base.util.ClickUtils;
import app.shared.base.util.HttpUtils;
import app.shared.base.util.LaunchTimer;
import app.shared.base.util.LogUtils;
import app.shared.base.util.ScreenUtils;
import app.shared.base.util.SpUtils;
import app.shared.base.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.advertisement_iv)
    public ImageView advertisement_iv;
    @BindView(R.id.scape_tv)
    public TextView scape_tv;

    /**
     * Created from the current time on the first launch and kept in preferences, then sent with
     * both requests.
     */
    public String openAppNum;
    public String appTypeCode;
    /**
     * Set only while an ad is showing; clicks cancel and clear it so its onFinish cannot launch
     * the main screen a second time.
     */
    public CountDownTimer countDownTimer;
    public String jumpUrl;
    /**
     * Launch time in milliseconds handed to DaBaoActivity; it stays 0 when neither timing check
     * passes.
     */
    public long startDuration = 0;
    public PrivacyDialog privacyDialog;

    public static long launchTime;


    /**
     * 保存启动时间
     */
    public final void recordStartTimes() {
        //冷启动耗时检测
        long coldStartTimes = LaunchTimer.getElapsed("cold_start");

        if (coldStartTimes <= 0) {
            coldStartTimes = 0;
        }

        //保存冷启动耗时
        LaunchTimer.coldStartDuration = coldStartTimes;

        //开启热启动耗时检测
        LaunchTimer.start("hot_start");
    }

    /*** 获取广告 */
    public final void fetchAdvertisement() {
        Map<String, String> params = new HashMap<>();
        params.put("openAppNumKey", openAppNum);
        // Translates the local code into the server's apptype: 0→0, 1→1, 2→3, 3 or 4→2, 5→4.
        // onCreate sets "7", which matches no branch, so no apptype key is sent.
        if (TextUtils.equals("0", appTypeCode)) {
            params.put("apptype", "0");
        } else if (TextUtils.equals("1", appTypeCode)) {
            params.put("apptype", "1");
        } else if (TextUtils.equals("2", appTypeCode)) {
            params.put("apptype", "3");
        } else if (TextUtils.equals("3", appTypeCode) || TextUtils.equals("4", appTypeCode)) {
            params.put("apptype", "2");
        } else if (TextUtils.equals("5", appTypeCode)) {
            params.put("apptype", "4");
        }
        params.put("uid", SpUtils.getInstance().getString("SP_KEY_UID"));
        params.put("token", SpUtils.getInstance().getString("SP_KEY_TOKEN"));

        HttpUtils.request(ApiConfig.BASE_URL + "/index/openapp/pop", params, new HttpUtils.Callback() {
            @Override
            public void onFailure(String message) {
                skipToMain();
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    OpenAppBean advertisementBean = gson.fromJson(result, OpenAppBean.class);
                    // Only the first element of the response list is shown; a null body, an empty
                    // list, a null first entry or a parse exception all go straight to the main
                    // screen.
                    if (advertisementBean != null && advertisementBean.getResponse() != null && advertisementBean.getResponse().size() > 0) {
                        OpenAppBeans openAppBeans = advertisementBean.getResponse().get(0);
                        if (openAppBeans == null) {
                            skipToMain();
                        } else {
                            showAdvertisement(openAppBeans);
                        }
                    } else {
                        skipToMain();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    skipToMain();
                }
            }
        });
    }

    /*** 显示广告 */
    public final void showAdvertisement(OpenAppBeans openAppBeans) {
        String advimg = openAppBeans.getAdvimg();
        // A scheme-relative URL such as "//host/a.png" gets an explicit http scheme so that Glide
        // can load it.
        if (advimg.startsWith("//")) {
            advimg = advimg.replaceFirst("//", "http://");
        }
        // GIFs are decoded as animations and cached from the source; other images keep the logo as
        // placeholder while loading.
        if (advimg.endsWith(".gif")) {
            Glide.with(this).load(advimg).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(advertisement_iv);
        } else {
            Glide.with(this).load(advimg).placeholder(R.mipmap.icon_open_logo).into(advertisement_iv);
        }
        jumpUrl = openAppBeans.getJumpurl();
        scape_tv.setVisibility(View.VISIBLE);
        // 展示秒数换算成毫秒，再多留50毫秒
        startCountdown(openAppBeans.getShowtime() * 1000L + 50L);

        // The ad only becomes tappable here, so a tap before an ad exists cannot open a null
        // jumpUrl.
        advertisement_iv.setClickable(true);
    }

    /*** 开启广告界面的倒计时 */
    public final void startCountdown(long millisInFuture) {
        // The first tick fires at once. For showtime 3, millisInFuture is 3050, and the ticks show
        // about 3, 2 and 1 because the rounded seconds come from 3050, 2050 and 1050; onFinish
        // then leaves.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                scape_tv.setText("跳过  " + Math.round(millisUntilFinished / 1000.0d));
            }

            @Override
            public void onFinish() {
                skipToMain();
            }
        };
        countDownTimer.start();
    }

    /*** 保存openAppNum信息 */
    public final void saveOpenAppNum() {
        // Fire-and-forget report of the open count; both callbacks ignore the result.
        Map<String, String> params = new HashMap<>();
        params.put("openAppNumKey", openAppNum);
        params.put("uid", SpUtils.getInstance().getString("SP_KEY_UID"));
        params.put("token", SpUtils.getInstance().getString("SP_KEY_TOKEN"));

        HttpUtils.request(ApiConfig.BASE_URL + "/index/save/openappnum", params, new HttpUtils.Callback() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /*** 跳转到主页面 */
    public final void skipToMain() {
        // An empty target URL means the main screen opens without an ad page.
        openTargetAndFinish("");
    }

    public final void openTargetAndFinish(String url) {
        DaBaoActivity.launch(this, url, startDuration);
        // finish removes the splash from the back stack, so Back from the main screen does not
        // return to it.
        finish();
    }

    @Override
    @OnClick({R.id.scape_tv, R.id.advertisement_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scape_tv:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                skipToMain();
                break;
            case R.id.advertisement_iv:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                openTargetAndFinish(jumpUrl);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        // A launcher MAIN intent on an activity that is not the task root means the app is already
        // running, so this instance closes before any timing or requests start.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    //如果app已启动，那么这个入口的目的一定是为了重新启动该app，所以结束入口activity即可
                    finish();
                    return;
                }
            }
        }
        LogUtils.log("AdvertisementActivity初始化");
        recordStartTimes();
        ButterKnife.bind(this);

        // ButterKnife's click binding makes the view clickable, so this has to come after bind for
        // the ad to stay untappable until shown.
        advertisement_iv.setClickable(false);

        appTypeCode = "7"; // 默认值，不对应任何apptype
        openAppNum = SpUtils.getInstance().getString("openapp_pop");
        if (TextUtils.isEmpty(openAppNum)) {
            // The stored value is reused on later launches, so the same number is sent each time.
            openAppNum = String.valueOf(System.currentTimeMillis());
            SpUtils.getInstance().putString("openapp_pop", openAppNum);
        }

        ScreenUtils.applyImmersive(this);
        ScreenUtils.setupScreen(this);

        Glide.with(this).load(R.mipmap.icon_open_logo).into(advertisement_iv);

        // An empty flag means the privacy terms have not been accepted: no stats, ad fetch or
        // report happens until onAgree.
        if (StringUtils.isEmpty(SpUtils.getInstance().getString("SP_KEY_SHOW_PRIVACY"))) {
            privacyDialog = new PrivacyDialog(this, 4, new PrivacyDialog.OnPrivacyListener() {
                @Override
                public void onAgree() {
                    launchTime = System.currentTimeMillis();
                    SpUtils.getInstance().putString("SP_KEY_SHOW_PRIVACY", "1");
                    StatsUtils.init();
                    fetchAdvertisement();
                    saveOpenAppNum();
                    StatsUtils.onEvent("点击同意协议", "点击", "同意协议统计", "用户协议弹窗");

                }

                @Override
                public void onDisagree() {
                    // Clearing the flag makes the dialog reappear on the next launch; collection
                    // authorization is turned off before leaving.
                    SpUtils.getInstance().putString("SP_KEY_SHOW_PRIVACY", "");
                    JCollectionAuth.setAuth(AdvertisementActivity.this, false);
                    finish();
                    StatsUtils.onEvent("点击拒绝协议", "点击", "拒绝协议统计", "用户协议弹窗");

                }
            });
            privacyDialog.show();
            StatsUtils.onEvent("弹出协议弹窗", "弹出", "弹出协议弹窗时统计", "用户协议弹窗");

        } else {
            launchTime = System.currentTimeMillis();
            fetchAdvertisement();
            saveOpenAppNum();
        }
        startDuration = 0;
        // The hot timer has been running since recordStartTimes. For cold 1200 ms and hot 300 ms
        // the sum, 1500, is under 50 s, so it is used. With cold clamped to 0 and hot 800 ms, only
        // the hot value is used. Outside these limits startDuration stays 0 and the timers are not
        // reset.
        long hotStartTimes = LaunchTimer.getElapsed("hot_start");
        long coldStartTimes = LaunchTimer.coldStartDuration;
        if (coldStartTimes > 0 && hotStartTimes > 0) {
            if ((coldStartTimes + hotStartTimes) < 50 * 1000) {
                startDuration = coldStartTimes + hotStartTimes;

                LogUtils.log("App冷启动耗时:" + startDuration);
                LaunchTimer.reset();
            }
        } else if (hotStartTimes > 0 && hotStartTimes < 30 * 1000) {
            LogUtils.log("App热启动耗时:" + hotStartTimes);
            startDuration = hotStartTimes;
            LaunchTimer.reset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from launching the main screen after this activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.log("onWindowFocusChanged:" + hasFocus);
        if (hasFocus) {
            // Immersive mode is applied again whenever focus returns, such as after the privacy
            // dialog closes.
            ScreenUtils.applyImmersive(this);
        }
    }
}
