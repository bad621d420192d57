/*
 * Download-management screen with two tabbed fragments (downloads and updates), a grid of
 * recommended games loaded over HTTP, and a receiver for package install and remove broadcasts.
 * initView builds the pager and registers the receiver; initData posts the recommendation request.
 * A successful response fills allRecItems and a visible window shownRecItems, and the refresh
 * button advances that window by recShowCount items. Package broadcasts are forwarded to both
 * fragments through tabEntries. Tapping a recommendation posts its game id on the EventBus and
 * closes the screen. The receiver is unregistered in onDestroy.
 */
package com.telvafen.dabaoapp.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.telvafen.dabaoapp.R;
import com.telvafen.dabaoapp.base.MyBaseActivity;

import g.i.a.j0.AppConfig;
import g.i.a.m0.DownloadFragment;
import g.i.a.m0.GameAdapter;
import g.i.a.m0.GameItem;
import g.i.a.m0.UpdateFragment;
import g.i.a.q0.ActivityUtil;
import g.i.a.q0.ClickUtil;
import g.i.a.q0.HttpUtil;
import g.i.a.q0.LogUtil;
import g.i.a.q0.ScreenUtil;
import g.i.a.q0.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class DownloadActivity extends MyBaseActivity {

    @BindView(R.id.btn_back)
    public ImageView btn_back;
    @BindView(R.id.download_tabs)
    public TabLayout tabs;
    @BindView(R.id.download_viewpager)
    public ViewPager viewPager;
    @BindView(R.id.layout_rec)
    public LinearLayout layoutRec;
    @BindView(R.id.gridView_rec)
    public GridView gridViewRec;
    @BindView(R.id.ly_dl_refresh)
    public LinearLayout lyDlRefresh;

    @BindView(R.id.iv_rec_refresh)
    public ImageView ivRecRefresh;

    /**
     * Index 0 must hold the DownloadFragment and index 1 the UpdateFragment, because
     * notifyPackageAdded and notifyPackageRemoved cast by these positions.
     */
    public List<TabEntry> tabEntries = new ArrayList<>();

    /**
     * Stays null until initRecommendGrid runs; rotateRecommendList relies on that null to skip the
     * refresh on the first fill.
     */
    public GameAdapter<GameItem> recAdapter = null;
    /**
     * Every game parsed from the response; shownRecItems is the window the grid actually displays.
     */
    public ArrayList<GameItem> allRecItems = null;
    public ArrayList<GameItem> shownRecItems = null;
    /**
     * Position in allRecItems where the next window starts; it wraps to 0 at the end of the list.
     */
    public int recIndex = 0;
    public int recShowCount = 4;

    //广播接收器
    public InstallBroadcastReceiver installReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void initView() {
        ActivityUtil.setStatusBar(this);
        setTitle("下载管理");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        DownloadFragment downloadFragment = new DownloadFragment();
        UpdateFragment updateFragment = new UpdateFragment();

        this.tabEntries.add(new TabEntry("游戏下载", downloadFragment));
        this.tabEntries.add(new TabEntry("游戏更新", updateFragment));

        // The titles and fragments come from tabEntries, so the tab count and the page count
        // always agree.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabEntries.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabEntries.get(position).title;
            }

            @Override
            public Fragment getItem(int position) {
                return tabEntries.get(position).fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the pager shows the restored fragments; the tabs point at them.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Without this reassignment, the notify methods would reach freshly built
                // instances that are not attached, rather than the fragments on screen.
                tabEntries.get(position).fragment = fragment;
                return fragment;
            }
        });

        //关联ViewPager
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With exactly two tabs, the selected label is made bold and the other is made
                // normal.
                if (position == 0) {
                    setTabTextStyle(0, true);
                    setTabTextStyle(1, false);
                } else {
                    setTabTextStyle(0, false);
                    setTabTextStyle(1, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //关联TabLayout
        tabs.setupWithViewPager(viewPager);
        // Page 0 is selected here; this call alone does not restyle the tab labels.
        viewPager.setCurrentItem(0);

        //注册广播接收者
        this.registerInstallReceiver();
    }

    @Override
    public void initData() {
        this.fetchRecommendList();
    }

    //轮换显示推荐游戏列表
    public final void rotateRecommendList() {
        // Refills the window from recIndex onward and wraps around the list. For example, with 6
        // items, recIndex 4 and a window of 4, it takes indices 4, 5, 0 and 1 and leaves recIndex
        // at 2. The method is called only when there are more items than the window holds, so the
        // list is non-empty and no item appears twice.
        shownRecItems.clear();
        int count = recShowCount;
        while (count > 0) {
            if (recIndex == allRecItems.size()) {
                recIndex = 0;
            }
            shownRecItems.add(allRecItems.get(recIndex));
            count--;
            recIndex++;
        }

        // On the first call, made from the response handler, the adapter does not exist yet, so
        // only later refresh clicks redraw the grid and spin the icon.
        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
            // One full turn around the icon's centre, lasting 200 ms and kept at its end state.
            Animation rotateAnim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setFillAfter(true);
            rotateAnim.setDuration(200);
            rotateAnim.setInterpolator(new AccelerateInterpolator());
            ivRecRefresh.startAnimation(rotateAnim);
        }
    }

    //获取推荐游戏列表
    public final void fetchRecommendList() {
        // The uid is optional; when the extra is absent or empty, the request is sent without it.
        Intent intent = getIntent();
        String uid = null;
        if (intent != null) {
            uid = intent.getStringExtra("uid");
        }

        Map<String, String> postData = new HashMap<>();
        if (!StringUtil.isEmpty(uid)) {
            postData.put("uid", uid);
        }
        postData.put("wap", "1");
        postData.put("platform", "app");
        postData.put("module", "guess_list");

        HttpUtil.post(AppConfig.baseUrl + "/index/index/list", postData, new HttpUtil.Callback() {
            @Override
            public void onSuccess(String jsonStr) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject resObj = jsonObj.getJSONObject("response");
                    JSONArray jsonArr = resObj.getJSONArray("type");
                    // An empty array hides the section. A missing "type" key makes getJSONArray
                    // throw, and the catch below hides the section too.
                    if (jsonArr == null || jsonArr.length() == 0) {
                        hideRecommend();
                    } else {
                        allRecItems = new ArrayList<>();
                        shownRecItems = new ArrayList<>();

                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject item = jsonArr.getJSONObject(i);
                            // If any field is missing or of the wrong type, the item throws
                            // JSONException, and the whole recommendation section is hidden, not
                            // just that entry.
                            String subject = item.getString("subject");
                            int gameId = item.getInt("gameid");
                            String images = item.getString("images");
                            String gameTypeName = item.getString("gametypename");
                            int playNum = item.getInt("playnum");
                            GameItem gameItem = new GameItem(subject, gameId, images, gameTypeName, playNum);
                            allRecItems.add(gameItem);
                        }
                        // When everything fits in one window (4 or fewer items), nothing can
                        // rotate, so the refresh button is hidden and all items are shown.
                        if (allRecItems.size() <= recShowCount) {
                            lyDlRefresh.setVisibility(View.GONE);
                            shownRecItems.addAll(allRecItems);
                        } else {
                            rotateRecommendList();
                        }
                        initRecommendGrid();
                    }
                } catch (JSONException e) {
                    hideRecommend();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                hideRecommend();
            }
        });
    }

    private void onRecommendItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated rapid taps are dropped so that the event is not posted twice.
        if (ClickUtil.isFastClick()) {
            return;
        }

        // The position indexes shownRecItems, the same list the adapter was built on.
        GameItem gameItem = shownRecItems.get(position);
        int gameId = gameItem.getGameId();
        // The game id is boxed and posted under the tag "event_game_click", and the activity
        // closes right after.
        EventBus.getDefault().post(Integer.valueOf(gameId), "event_game_click");
        finish();
    }

    //动态获取tab文本控件
    public final void setTabTextStyle(int index, boolean selected) {
        // Only indices 0 and 1 are passed in. The label is expected at child index 1 of the tab
        // view; a tab with fewer children is left unstyled.
        TabLayout.Tab tab = tabs.getTabAt(index);
        LinearLayout tabLayout = tab.view;
        if (tabLayout.getChildCount() < 2) {
            return;
        }

        View textView = tabLayout.getChildAt(1);
        if (textView instanceof TextView) {
            ((TextView) textView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            ((TextView) textView).setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }
    }


    //通知界面UI刷新
    public final void notifyPackageAdded(String packageName) {
        // These casts hold only while tabEntries keeps its download-then-update order.
        DownloadFragment downloadFragment = (DownloadFragment) tabEntries.get(0).fragment;

        UpdateFragment updateFragment = (UpdateFragment) tabEntries.get(1).fragment;

        downloadFragment.onPackageAdded(packageName);
        updateFragment.onPackageAdded(packageName);
    }

    public final void notifyPackageRemoved(String packageName) {
        DownloadFragment downloadFragment = (DownloadFragment) tabEntries.get(0).fragment;

        UpdateFragment updateFragment = (UpdateFragment) tabEntries.get(1).fragment;

        downloadFragment.onPackageRemoved(packageName);
        updateFragment.onPackageRemoved(packageName);
    }

    //初始化推荐列表
    public final void initRecommendGrid() {
        //图片高度为格子宽度的0.525倍
        double imgHeightRatio = 0.525;
        // Two columns with 14dp side margins and a 12dp gap. At density 3 on a 1080px screen:
        // (1080 - 42*2 - 36) / 2 = 480px per item, and the image is 480 * 0.525 = 252px high.
        int screenWidth = ScreenUtil.getScreenWidth();
        int itemWidth = (screenWidth - ScreenUtil.dp2px(14) * 2 - ScreenUtil.dp2px(12)) / 2;
        final int imageHeight = (int) (itemWidth * imgHeightRatio);

        recAdapter = new GameAdapter<GameItem>(shownRecItems, R.layout.item_grid_mbgame) {
            @Override
            public void convert(ViewHolder holder, GameItem gameItem) {
                ImageView iv = (ImageView) holder.findView(R.id.iv_mbGame);
                iv.getLayoutParams().height = imageHeight;

                String gameImage = gameItem.getImages();
                // Any URL not starting with "http", such as a protocol-relative "//host/a.png",
                // gets "http:" prepended.
                if (!gameImage.startsWith("http")) {
                    gameImage = "http:" + gameImage;
                }
                Glide.with(DownloadActivity.this)
                        .load(gameImage)
                        .into(iv);

                holder.setText(R.id.tv_mbGame, gameItem.getSubject());
                // Shows the type name and play count separated by " | ".
                holder.setText(R.id.tv_mbGame_dl, gameItem.getGameTypeName() + " | " + gameItem.getPlayNum() + "人玩过");
            }
        };

        gridViewRec.setAdapter(recAdapter);
        // The refresh button is wired only once a grid exists; each tap shifts the window by
        // recShowCount.
        gridViewRec.setOnItemClickListener(this::onRecommendItemClick);
        lyDlRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }

                rotateRecommendList();
            }
        });
    }

    public final void hideRecommend() {
        // Both the header layout and the grid are hidden, so a failed or empty response leaves no
        // blank recommendation area.
        layoutRec.setVisibility(View.GONE);
        gridViewRec.setVisibility(View.GONE);
    }

    public final void registerInstallReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, and a filter without this scheme would
        // never match them.
        intentFilter.addDataScheme("package");
        this.installReceiver = new InstallBroadcastReceiver();
        this.registerReceiver(installReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set only by registerInstallReceiver, so the check avoids unregistering when
        // it never ran.
        if (this.installReceiver != null) {
            this.unregisterReceiver(this.installReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtil.setStatusBar(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //初始化背后的背景色
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (hasFocus) {
            ActivityUtil.setStatusBar(this);
        }
    }


    /**
     * The fragment field is mutable so that instantiateItem can swap in the instance the pager
     * actually shows.
     */
    public class TabEntry {
        public String title;
        public Fragment fragment;

        public TabEntry(String title, Fragment fragment) {
            this.title = title;
            this.fragment = fragment;
        }
    }

    //包安装广播接收者
    public class InstallBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // For a URI such as "package:com.example.game", the scheme-specific part is the
                // bare package name.
                String pkgName = intent.getData().getSchemeSpecificPart();
                LogUtil.log("PACKAGE_ADDED:" + pkgName);
                // The receiver is registered without a handler, so this call runs on the main
                // thread, where the fragments can update their UI directly.
                notifyPackageAdded(pkgName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                String pkgName = intent.getData().getSchemeSpecificPart();//卸载
                LogUtil.log("ACTION_PACKAGE_REMOVED:" + pkgName);
                notifyPackageRemoved(pkgName);
            }
        }
    }
}
