/*
 * Shows VPN servers on two pager pages, a free list and a VIP list, switched by tabs, with
 * pull-to-refresh over both. onCreate binds views, observes the activity-scoped
 * ServerListViewModel (whose only job here is ending the refresh spinner), builds the pager and
 * tabs, pushes repository data into ServerManager, then applies any page requested by the
 * launching intent. The spinner starts on in initViews and goes off the first time the observed
 * result carries a non-null server list. The public showGuide overlays a guide on the server
 * container and runs a looping pulse animation, which either way of closing the guide stops.
 */
package com.free.vpn.regions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dove.vpn.free.proxy.vpn.forandroid.R;
import com.free.vpn.common.ui.CommonActivity;
import com.free.vpn.common.ui.GuideView;
import com.free.vpn.core.points.PointsManager;
import com.free.vpn.core.repository.ServerRepository;
import com.free.vpn.core.servers.data.source.ServerListViewModel;
import com.free.vpn.core.servers.data.source.ServerManager;
import com.free.vpn.core.user.UserStatusManager;
import com.free.vpn.regions.newlocation.RequestNewLocationDialog;
import com.free.vpn.regions.pager.ServerPagerAdapter;
import com.free.vpn.vip.widget.VipItemCommonView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域页面
 **/
public class RegionsActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Intent extra key read by handleIntentTab: an int equal to SHOW_FRAGMENT_VALUE opens the VIP
     * page, while a missing extra (read as -1) or any other value leaves the current page.
     */
    public static String ACTION_SHOW_FRAGMENT = "region_activity_action_show_fragment";
    public static int SHOW_FRAGMENT_VALUE = 1;
    private ImageView pulseImageOne;
    private ImageView pulseImageTwo;
    private AnimatorSet pulseAnimatorSet;
    /**
     * Page positions follow the order of the fragments added in setupViewPager, free first and VIP
     * second, so reordering that list means changing these.
     */
    private final int FREE_TAB_INDEX = 0;
    private final int VIP_TAB_INDEX = 1;
    private ViewPager viewPager;
    private TextView pointsView;
    private TextView titleView;
    private TabLayout tabLayout;
    private GuideView guideView;
    private LinearLayout serverContainer;
    private SwipeRefreshLayout refreshLayout;
    private VipItemCommonView vipItemView;

    /*
     * 检测服务器列表,更新下拉刷新动画
     */
    private void observeServers() {
        // The provider is scoped to this activity, so VipServerFragment, which asks a provider
        // built from its activity, gets this same view model and LiveData and binds the actual
        // list there.
        new ViewModelProvider(this).get(ServerListViewModel.class).getServerList().observe(this, serverListResult -> {
            // A null result or a null servers list leaves the spinner as it is.
            if (serverListResult != null && serverListResult.servers != null) {
                if (refreshLayout.isRefreshing()) { // 刷新完毕
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void setupViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new FreeServerFragment());
        fragmentList.add(new VipServerFragment());

        List<String> titles = new ArrayList<>();
        String freeTitle = getResources().getString(R.string.jd);
        String vipTitle = getResources().getString(R.string.jf);
        titles.add(freeTitle);
        titles.add(vipTitle);

        ServerPagerAdapter pagerAdapter = new ServerPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager = findViewById(R.id.l4);
        // While a drag moves over the pager, the refresh layout is disabled so a sideways swipe
        // with some vertical motion is not taken as a pull-to-refresh; release or cancel
        // re-enables it. Returning false leaves the event for the pager to handle.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A user with remaining VIP time (getVipTime() > 0) starts on the VIP page; otherwise the
        // pager stays on the first page, the free list. handleIntentTab may later move to VIP but
        // never back to free.
        if (UserStatusManager.getInstance().getVipTime() > 0) {
            viewPager.setCurrentItem(VIP_TAB_INDEX);
        }
    }

    /**
     * Makes every ValueAnimator child of the set repeat forever, pins both images' pivots to their
     * top-left corner so scaling grows right and down, then starts the set and shows the images.
     */
    private void startPulseAnimation() {
        // Both fields are set only in showGuide, so this returns early before it has run.
        // pulseImageOne is assigned next to pulseImageTwo there.
        if (pulseImageTwo == null) return;
        if (pulseAnimatorSet == null) return;

        // Every child loops from its first keyframe forever.
        for (Animator animator : pulseAnimatorSet.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(ValueAnimator.INFINITE);
                ((ValueAnimator) animator).setRepeatMode(ValueAnimator.RESTART);
            }
        }
        pulseImageTwo.setPivotX(0);
        pulseImageTwo.setPivotY(0);
        pulseImageOne.setPivotX(0);
        pulseImageOne.setPivotY(0);
        // AnimatorSet.setDuration applies to each child, so every eight-keyframe curve spans 1500
        // ms, about 214 ms per segment (1500 / 7).
        pulseAnimatorSet.setDuration(1500L);
        pulseAnimatorSet.start();
        pulseImageTwo.setVisibility(View.VISIBLE);
        pulseImageOne.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when showGuide never ran. Cancelling is what ends the infinitely repeating
     * children; otherwise they keep running after the guide is hidden or the activity is gone.
     */
    private void stopPulseAnimation() {
        if (pulseAnimatorSet == null) {
            return;
        }
        pulseAnimatorSet.cancel();
        pulseImageTwo.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreate once viewPager exists, and again from onNewIntent, which stores the new
     * intent first so getIntent() here reads it.
     */
    private void handleIntentTab() {
        if (getIntent() == null) return;
        int whichTab = getIntent().getIntExtra(ACTION_SHOW_FRAGMENT, -1);
        if (whichTab == SHOW_FRAGMENT_VALUE) {
            viewPager.setCurrentItem(VIP_TAB_INDEX);
        }
    }

    private void setupLocationButton() {
        LinearLayout newLocationView = findViewById(R.id.l6);
        newLocationView.setOnClickListener(this);
    }

    /**
     * Copies the repository's current server data into the ServerManager singleton; onCreate calls
     * it after the server list observer is registered.
     */
    private void loadServers() {
        ServerManager.getInstance().setServerData(ServerRepository.getServerData());
    }

    private void setupTabs() {
        tabLayout = findViewById(R.id.db);
        // setupWithViewPager builds the tabs from the adapter's pages, so this must run after
        // setupViewPager has set the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setTabSelected(View customView, boolean isSelected) {
        try {
            customView.setSelected(isSelected);
            customView.findViewById(R.id.py).setSelected(isSelected);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Points are read once, when the screen is created. For example, 200 points shows "
     * POINTS:200", with the leading space kept.
     */
    private void updatePointsText() {
        titleView.setText(getResources().getString(R.string.je));
        pointsView.setText(" POINTS:" + PointsManager.getInstance().getPoints());
    }

    private void initViews() {
        serverContainer = findViewById(R.id.i8);
        refreshLayout = findViewById(R.id.l3);
        vipItemView = findViewById(R.id.l0); // VIP权益View
        pointsView = findViewById(R.id.po);
        titleView = findViewById(R.id.ot);
        findViewById(R.id.oo).setOnClickListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.am));
        // Pulling down asks the repository to refresh; the spinner is turned off only by the
        // observer in observeServers, once a result with servers is posted.
        refreshLayout.setOnRefreshListener(() -> ServerRepository.refreshServers(getApplicationContext(), false, null));
        // Shown from the start, so the first load displays the spinner until that observer sees a
        // non-null server list.
        refreshLayout.setRefreshing(true);

        // setup location view
        setupLocationButton();
    }

    @Override
    public void onClick(View v) {
        // Only the close view and the new-location view registered in initViews reach here; any
        // other id falls through with no action.
        switch (v.getId()) {
            case R.id.oo:
                finish();
                break;
            case R.id.l6:
                RequestNewLocationDialog.show(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        // Order matters: refreshLayout must be bound before the observer callback or the pager's
        // touch listener can use it, setupTabs needs the adapter set by setupViewPager, and
        // handleIntentTab needs viewPager.
        initViews();
        observeServers();
        updatePointsText();
        setupViewPager();
        setupTabs();
        loadServers();
        handleIntentTab();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first so handleIntentTab reads the new intent's extra, not the one that
        // started the activity.
        setIntent(intent);
        super.onNewIntent(intent);
        handleIntentTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vipItemView.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        vipItemView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the looping pulse if showGuide ran; otherwise this does nothing.
        stopPulseAnimation();
    }

    /*
     * Regions 页面的引导
     */
    public void showGuide() {
        // The server container is tinted as the highlighted area; both ways of closing the guide
        // reset its background to null.
        serverContainer.setBackgroundResource(R.drawable.bg);
        // target view
        TextView targetView = new TextView(this);

        // 引导窗口
        View contentView = View.inflate(this, R.layout.eh, null);

        // 构建GuideView
        this.guideView = GuideView.GuideViewBuilder
                .newInstance(this)
                .setHighlightView(serverContainer)
                .setTargetView(targetView)
                .setGuideContentView(contentView)
                .setOffset(0, -getResources().getDimensionPixelOffset(R.dimen.j3))
                .setDirection(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setRadius(30)
                .setCancelable(false)
                .setBgColor(getResources().getColor(R.color.b5))
                .setOnGuideClickListener(new GuideView.OnGuideClickListener() {
                    @Override
                    public void onGuideClick() {
                        // Tapping the guide closes it without choosing a server: the pulse stops,
                        // the overlay hides and the container's highlight is cleared.
                        stopPulseAnimation();
                        if (RegionsActivity.this.guideView != null) {
                            RegionsActivity.this.guideView.hide();
                        }
                        serverContainer.setBackground(null);
                    }
                })
                .build();

        // The content view's R.id.qz button closes the guide the same way, then clicks the
        // container's first child to pass the tap on to it; the container needs at least one child
        // at that point.
        contentView.findViewById(R.id.qz).setOnClickListener(v -> {
            stopPulseAnimation();
            if (RegionsActivity.this.guideView != null) {
                RegionsActivity.this.guideView.hide();
            }
            serverContainer.setBackground(null);
            serverContainer.getChildAt(0).performClick();
        });
        this.guideView.show();
        // The pulse images are looked up in the content view and stored in the fields used by
        // startPulseAnimation and stopPulseAnimation.
        pulseImageOne = contentView.findViewById(R.id.gi);
        pulseImageTwo = contentView.findViewById(R.id.gj);

        // Image one grows and dims together (scale to 1 with alpha 0.6), while image two scales in
        // the opposite phase: at each keyframe one is near 1.1 while the other is at 1, for
        // example 1.1 against 1 at the start.
        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.playTogether(ObjectAnimator.ofFloat(
                pulseImageOne,
                "scaleY", 1.1f, 1f, 1.1f, 1.1f, 1f, 1.1f, 1f, 1.1f),
                ObjectAnimator.ofFloat(
                        pulseImageOne,
                        "scaleX", 1.1f, 1f, 1.1f, 1.1f, 1f, 1.1f, 1f, 1.1f),
                ObjectAnimator.ofFloat(
                        pulseImageOne,
                        "alpha", 1f, 0.6f, 1f, 1f, 0.6f, 1f, 0.6f, 1f),

                ObjectAnimator.ofFloat(
                        pulseImageTwo,
                        "scaleY", 1f, 1.11f, 1f, 1f, 1.1f, 1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(
                        pulseImageTwo,
                        "scaleX", 1f, 1.11f, 1f, 1f, 1.1f, 1f, 1.1f, 1f));
        // Runs only after the set and both image fields are assigned above, which the early
        // returns in startPulseAnimation depend on.
        startPulseAnimation();
    }
}
