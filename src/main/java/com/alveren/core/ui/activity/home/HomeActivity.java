/*
 * Hosts the app's main screen, where a bottom radio group switches between tab fragments that
 * share one container and are hidden or shown rather than replaced, so each keeps its state once
 * created. Checking a radio button calls tabSelection, which records mCurrTab, hides every created
 * fragment, then adds the chosen one on first use or shows and refreshes it later. The current tab
 * is saved in the instance state, and on restore the fragments are found again by their "tabN"
 * tags. Startup also requests the phone-state permission, tints the status bar, registers a push
 * alias and logs into the Agora signalling service. Each onResume installs the signalling
 * callback, which opens a voice or video chat screen when an invite arrives.
 */
package com.alveren.core.ui.activity.home;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import cn.jzvd.Jzvd;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.alveren.R;
import com.alveren.core.application.MyApplication;
import com.alveren.core.constant.Constant;
import com.alveren.core.ui.activity.BaseActivity;
import com.alveren.core.ui.activity.remoteinquiry.VideoChatActivity;
import com.alveren.core.ui.activity.remoteinquiry.VoiceChatActivity;
import com.alveren.core.ui.fragment.home.HomeFragment;
import com.alveren.core.ui.fragment.home.MyFragment;
import com.alveren.core.ui.fragment.home.NewsParFragment;
import com.alveren.core.ui.fragment.home.RemoteInquiryFragment;
import com.alveren.core.ui.fragment.home.ShoppingCartFragment;
import com.alveren.core.ui.fragment.home.VideoFragment;
import com.alveren.core.utils.RequestCommonUtil;
import com.alveren.core.utils.ToolUtils;
import com.alveren.core.utils.UserUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indexes used by tabSelection, showIdSelected and the "home_select_fragment" extra; there
     * is no tab 1, and each fragment tag is "tab" plus its index.
     */
    public static final int HOME_TAB_HOME = 0;
    public static final int HOME_TAB_KNOWLEDGE = 2;
    public static final int HOME_TAB_SHOPPING_CART = 3;
    public static final int HOME_TAB_MY = 4;
    public static final int HOME_TAB_NEWS = 5;

    public static final String SAVED_INDEX = "saved_index";

    private RadioGroup rgHome;
    /**
     * Last selected tab; it is saved in onSaveInstanceState and decides how onBackPressed behaves.
     */
    private int mCurrTab = HOME_TAB_HOME;

    private HomeFragment homeFg;

    private NewsParFragment newsParFragment;
    private VideoFragment videoFragment;
    private RemoteInquiryFragment remoteInquiryFg;
    private ShoppingCartFragment cartFg;
    private MyFragment myFg;


    private String appID;

    /**
     * Shared signalling client taken from MyApplication in initData; addCallback skips
     * registration while it is still null.
     */
    private AgoraAPIOnlySignal mAgoraAPI;
    private String user_id = "";

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_home);
        // Tints the status bar before any tab is shown; onConfigurationChanged repeats the same
        // tint on rotation.
        applyKitKatTranslucency();
        needPermission();
    }

    /**
     * 获取权限
     */
    private void needPermission() {
        // Request code 100 links this request to the @PermissionSuccess and @PermissionFail
        // handlers below.
        PermissionGen.needPermission(HomeActivity.this,
                100,
                new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                }
        );
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionGen, which calls the annotated method whose
        // requestCode matches.
        PermissionGen.onRequestPermissionsResult(
                this, requestCode,
                permissions, grantResults);

    }


    @PermissionSuccess(requestCode = 100)
    public void onPhonePermissionGranted() {
        // Records the grant as 1; a denial is stored as 0, so other code can check the flag
        // instead of asking the system again.
        UserUtil.setPhonePermission(1);
    }


    /**
     * 获取权限失败
     */
    @PermissionFail(requestCode = 100)
    public void onPhonePermissionDenied() {
        UserUtil.setPhonePermission(0);
        showToast("拒绝该权限将会不能使用app的某些功能");
    }

    /**
     * 透明状态栏
     */
    private void applyKitKatTranslucency() {
        // The translucent-status flag and the tint library only apply from KitKat on, so older
        // devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏透明
            setTranslucentStatus(true);

            //使用第三方库设置状态栏颜色
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.color_C81624);
        }
    }

    /**
     * 给状态栏设置透明色值的方法
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The flag is set with OR or cleared with AND-NOT, so every other window flag stays
        // unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void initView() {
        rgHome = (RadioGroup) findViewById(R.id.rg_home);
        rgHome.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the tab before calling super so that initData can read it back after the activity
        // is recreated.
        outState.putInt(SAVED_INDEX, mCurrTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // A non-null bundle means the system is recreating the activity and its fragments are
        // already attached, so they must be looked up by tag instead of created again, or each tab
        // would be added twice.
        if (savedInstance != null) {
            mCurrTab = savedInstance.getInt(SAVED_INDEX, HOME_TAB_HOME);
            homeFg = (HomeFragment) getSupportFragmentManager().findFragmentByTag("tab0");
            newsParFragment = (NewsParFragment) getSupportFragmentManager().findFragmentByTag("tab5");
            videoFragment = (VideoFragment) getSupportFragmentManager().findFragmentByTag("tab2");
            cartFg = (ShoppingCartFragment) getSupportFragmentManager().findFragmentByTag("tab3");
            myFg = (MyFragment) getSupportFragmentManager().findFragmentByTag("tab4");
        } else {
            // On a fresh start the caller can choose the first tab through the intent extra; a
            // value that matches no tab, such as 1, selects nothing.
            mCurrTab = getIntent().getIntExtra("home_select_fragment", HOME_TAB_HOME);
        }
        // This depends on rgHome, which initView sets, so initView has to run before initData.
        showIdSelected(mCurrTab);
        RequestCommonUtil.updateApp(this, false);

        // Registers the device ID as a push alias of type "type"; the callback only prints whether
        // it succeeded.
        PushAgent.getInstance(this).addAlias(ToolUtils.getDeviceId(mContext), "type", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                System.out.println("---onMessage---=" + b);
            }
        });
        mAgoraAPI = MyApplication.getInstance().getAgoraAPI();
        // The signalling account is "user" followed by the stored uid, so uid 42 logs in as
        // "user42".
        user_id = "user" + UserUtil.getUid();
        System.out.println("--Home--==" + user_id);
        mAgoraAPI.login2(getString(R.string.agora_app_id), user_id, "_no_need_token", 0, "", 5, 1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each radio button maps to one tab index; ids that are not listed do nothing.
        switch (checkedId) {
            case R.id.rb_home:
                tabSelection(HOME_TAB_HOME);
                break;
            case R.id.rb_news:
                tabSelection(HOME_TAB_NEWS);
                break;
            case R.id.rb_knowledge:
                tabSelection(HOME_TAB_KNOWLEDGE);
                break;
            case R.id.rb_shopping_cart:
                tabSelection(HOME_TAB_SHOPPING_CART);
                break;
            case R.id.rb_my:
                tabSelection(HOME_TAB_MY);
                break;
            default:
                break;
        }
    }

    /**
     * 底部选项卡切换
     */
    public void tabSelection(int index) {
        mCurrTab = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every created fragment is hidden first, so after the commit only the selected one is
        // visible.
        hideFragments(transaction);
        switch (index) {
            case HOME_TAB_HOME:
                // A null reference means this tab was never opened and was not restored, so it is
                // added with its tag; otherwise it is shown again and told to refresh.
                if (homeFg == null) {
                    homeFg = new HomeFragment();
                    transaction.add(R.id.fragment_container, homeFg, "tab0");
                } else {
                    transaction.show(homeFg);
                    homeFg.getMsgTips();
                }
                break;
            case HOME_TAB_NEWS:
                if (newsParFragment == null) {
                    newsParFragment = new NewsParFragment();
                    transaction.add(R.id.fragment_container, newsParFragment, "tab5");
                } else {
                    transaction.show(newsParFragment);
                }
                break;
            case HOME_TAB_KNOWLEDGE:
                if (videoFragment == null) {
                    videoFragment = new VideoFragment();
                    transaction.add(R.id.fragment_container, videoFragment, "tab2");
                } else {
                    transaction.show(videoFragment);
                }
                break;
            case HOME_TAB_SHOPPING_CART:
                if (cartFg == null) {
                    cartFg = new ShoppingCartFragment();
                    transaction.add(R.id.fragment_container, cartFg, "tab3");
                } else {
                    transaction.show(cartFg);
                    cartFg.requestData();
                }
                break;
            case HOME_TAB_MY:
                if (myFg == null) {
                    myFg = new MyFragment();
                    transaction.add(R.id.fragment_container, myFg, "tab4");
                } else {
                    transaction.show(myFg);
                    myFg.requestData();
                }
                break;
            default:
                break;
        }
        // Add, hide and show calls take effect only when this transaction commits.
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFg != null) {
            transaction.hide(homeFg);
        }
        if (newsParFragment != null) {
            transaction.hide(newsParFragment);
        }
        if (videoFragment != null) {
            // Releasing all videos while hiding stops playback on any tab switch, including
            // reselecting the video tab.
            Jzvd.releaseAllVideos();
            transaction.hide(videoFragment);
        }
        if (cartFg != null) {
            transaction.hide(cartFg);
        }
        if (myFg != null) {
            transaction.hide(myFg);
        }
    }


    /**
     * 刷新购物车数据
     */
    public void notifyShoppingCart(boolean isBottomCheck) {
        // cartFg is set only by tabSelection or a restore, so the cart tab must have been opened
        // before this is called. The total is always recalculated, and the select-all state is
        // updated only when isBottomCheck is true.
        cartFg.totalAccount();
        if (isBottomCheck) {
            cartFg.notifyCheckAllSelect();
        }
    }

    /**
     * 根据id显示
     */
    public void showIdSelected(int id) {
        // performClick checks the matching radio button, and the check change reaches tabSelection
        // through onCheckedChanged; clicking a button that is already checked changes nothing, so
        // no switch happens.
        if (id == HomeActivity.HOME_TAB_HOME) {
            rgHome.findViewById(R.id.rb_home).performClick();
        } else if (id == HomeActivity.HOME_TAB_NEWS) {
            rgHome.findViewById(R.id.rb_news).performClick();
        } else if (id == HomeActivity.HOME_TAB_KNOWLEDGE) {
            rgHome.findViewById(R.id.rb_knowledge).performClick();
        } else if (id == HomeActivity.HOME_TAB_SHOPPING_CART) {
            rgHome.findViewById(R.id.rb_shopping_cart).performClick();
        } else if (id == HomeActivity.HOME_TAB_MY) {
            rgHome.findViewById(R.id.rb_my).performClick();
        }
    }

    /**
     * Stays true for 2000 ms after the first back press on the home tab, which turns the next
     * press into an exit.
     */
    private boolean isExit = false;

    /**
     * 返回
     */
    @Override
    public void onBackPressed() {
        // On the home tab, back needs two presses: the first sets isExit and shows a hint, and a
        // second press within 2000 ms closes all activities.
        if (mCurrTab == HOME_TAB_HOME) {
            if (!isExit) {
                isExit = true;
                showToast("再按一次退出示例应用");
                // Resets the flag after 2000 ms, so a press at 0 ms followed by one at 2500 ms
                // only shows the hint again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                clearAllActivity();
                finish();
            }
        } else if (mCurrTab == HOME_TAB_KNOWLEDGE) {
            // On the video tab the player handles back first, for example to leave full screen;
            // only when it does not use the press does the app return to the home tab.
            boolean backPress = Jzvd.backPress();
            if (!backPress) {
                showIdSelected(HOME_TAB_HOME);
            }
        } else {
            // Any other tab goes back to the home tab instead of closing the app.
            showIdSelected(HOME_TAB_HOME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set again on every resume, replacing the one set before.
        addCallback();
    }

    /**
     * 添加回调
     */
    private void addCallback() {
        if (mAgoraAPI != null) {
            // Login results, invites and errors are reported through this callback; apart from the
            // invite handler, the methods only log.
            mAgoraAPI.callbackSet(new NativeAgoraAPI.CallBack() {
                @Override
                public void onLoginSuccess(int uid, int fd) {
                    super.onLoginSuccess(uid, fd);
                    System.out.println("--onLoginSuccess--===");
                }

                @Override
                public void onLoginFailed(int ecode) {
                    super.onLoginFailed(ecode);
                    System.out.println("---onLoginFailed--===" + ecode);
                }

                @Override
                public void onInviteReceived(String channelID, String account, int uid, String extra) {
                    super.onInviteReceived(channelID, account, uid, extra);
                    System.out.println("----onInviteReceived--channelID--=" + channelID + "---account--=" + account + "--uid-=" + uid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent;
                            // An invite whose channel name contains "voicechannel" opens the voice
                            // screen, and any other name opens the video screen. The launch runs
                            // through runOnUiThread, so the activity starts on the main thread
                            // whichever thread delivers the invite.
                            if (channelID.contains("voicechannel")) {
                                intent = new Intent(HomeActivity.this, VoiceChatActivity.class);
                            } else {
                                intent = new Intent(HomeActivity.this, VideoChatActivity.class);
                            }
                            // The chat screen gets the channel, the calling account and the
                            // CALL_IN type that marks the call as incoming.
                            intent.putExtra("channelName", channelID);
                            intent.putExtra("subscriber", account);
                            intent.putExtra("type", Constant.CALL_IN);
                            startActivity(intent);
                        }
                    });
                }

                @Override
                public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                    super.onInviteReceivedByPeer(channelID, account, uid);
                    System.out.println("----onInviteReceivedByPeer----");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }


                @Override
                public void onQueryUserStatusResult(String name, String status) {
                    super.onQueryUserStatusResult(name, status);
                    System.out.println("---onQueryUserStatusResult-------");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onError(String name, int ecode, String desc) {
                    super.onError(name, ecode, desc);
                    System.out.println("---onError-------" + name + "---==" + desc);
                }

                @Override
                public void onLog(String txt) {
                    super.onLog(txt);
                    Log.i("VoiceChatActivity", "A onLog  txt = " + txt);
                }


            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the status bar is tinted again: portrait uses color_C81624 as at startup.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.color_C81624);
        }
        // Landscape uses black instead, and both cases apply only from KitKat on.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.black);
        }
    }
}
