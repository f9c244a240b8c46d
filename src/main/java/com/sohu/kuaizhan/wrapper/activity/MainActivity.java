/*
 * Hosts the web content shown after launch and picks the first page from the launching intent: an
 * ad link wins, then a push target URL, then an "auth_resp" bundle, and otherwise the home page. A
 * floating action menu attached to the web view and a four-item pop-up menu both lead to the same
 * home, refresh and share actions. At most once per 24 hours, onCreate records the time and asks
 * VersionUtils to check for a newer version. Intents delivered to the running activity are routed
 * the same way, except that ad links are not read and nothing loads when no recognised extra is
 * present.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.receiver.KuaizhanReceiver;
import com.sohu.kuaizhan.wrapper.temp.FloatingActionsMenu;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.utils.VersionUtils;

import java.util.ArrayList;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.plugins.app.KZToolBar;
import org.apache.cordova.plugins.app.KZWebActivity;
import org.apache.cordova.plugins.app.module.KZPopMenu;
import org.apache.cordova.plugins.app.module.KZPopMenuItem;

public class MainActivity extends KZWebActivity implements KZToolBar.KZToolbarListener, IWeiboHandler.Response {

    private static final String CHECK_SP = "check_time";
    /**
     * 86,400,000 ms, the minimum gap between two version checks.
     */
    private static final long ONE_DAY = 1000L * 3600 * 24;
    private static String ID_MENU_SHARE = "menu_share";
    private static String ID_MENU_PERSONAL_CENTER = "menu_personal_center";
    private static String ID_MENU_REFRESH = "menu_refresh";
    private static String ID_MENU_GO_HOME = "menu_go_home";
    private FloatingActionsMenu fam;
    /**
     * Read once in onCreate and used both as the refresh fallback and as the target of every
     * go-home action.
     */
    String homePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homePage = KZApplication.getInstance().getHomePage();
        SystemWebView webView = (SystemWebView) appView.getView();
        fam = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        fam.attachToWebView(webView);
        initMenu();
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fam.collapse();
                loadUrl(homePage);
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fam.collapse();
                String url = getCurUrl() != null ? getCurUrl() : homePage;
                loadUrl(url);
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fam.collapse();
                share();
            }
        });
        // getCheckTime defaults to 0, so the first launch always checks. The time is saved before
        // the check, so later starts within the day skip it whatever the check's outcome.
        long now = System.currentTimeMillis();
        if (now - getCheckTime() > ONE_DAY) {
            setCheckTime();
            VersionUtils.checkVersion(this, false);
        }

        // This extra is filled by BaseFragment.goActivityAndFinish when the splash ad is tapped,
        // and it takes priority over the push and login extras.
        String adUrl = getIntent().getStringExtra(Constants.EXTRA_AD_URL);
        if (adUrl != null) {
            mSource = SOURCE_AD;
            loadUrl(adUrl);
        } else {
            String targetUrl = getIntent().getStringExtra(KuaizhanReceiver.INTENT_KEY_TARGET_URL);
            if (targetUrl != null ) {
                mSource = SOURCE_PUSH;
                loadUrl(targetUrl);
            } else if(getIntent().getExtras()!=null && getIntent().getExtras().getBundle("auth_resp")!=null) {
                mSource = SOURCE_WX_LOGIN;
                onWXAuthResult(getIntent().getExtras().getBundle("auth_resp"));
            } else {
                mSource = SOURCE_NORMAL;
                loadUrl(homePage);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String targetUrl = intent.getStringExtra(KuaizhanReceiver.INTENT_KEY_TARGET_URL);
        if (targetUrl != null) {
            mSource = SOURCE_PUSH;
            loadUrl(targetUrl);
        } else if(intent.getExtras()!=null && intent.getExtras().getBundle("auth_resp")!=null) {
            mSource = SOURCE_WX_LOGIN;
            onWXAuthResult(intent.getExtras().getBundle("auth_resp"));
        }
    }


    /**
     * Stores wall-clock milliseconds under CHECK_SP, and getCheckTime reads the value back with 0
     * as its default.
     */
    private void setCheckTime() {
        SharedPreferencesUtils.putLong(this, CHECK_SP, System.currentTimeMillis());
    }

    private long getCheckTime() {
        return SharedPreferencesUtils.getLong(this, CHECK_SP, 0);
    }

    /**
     * Builds the four pop-up items in list order (share, personal centre, refresh, home) and hands
     * them to configActionbar. The ids assigned here are the values onKZPopupMenuItemClicked
     * matches against.
     */
    private void initMenu() {
        KZPopMenu menu = new KZPopMenu();
        menu.menus = new ArrayList<>();
        KZPopMenuItem share = new KZPopMenuItem();
        share.id = ID_MENU_SHARE;
        share.name = "分享";
        share.iconRes = R.drawable.kz_sdk_menu_item_share;
        KZPopMenuItem personalCenter = new KZPopMenuItem();
        personalCenter.id = ID_MENU_PERSONAL_CENTER;
        personalCenter.name = "个人中心";
        personalCenter.iconRes = R.drawable.kz_sdk_menu_item_personal_center;
        KZPopMenuItem refresh = new KZPopMenuItem();
        refresh.id = ID_MENU_REFRESH;
        refresh.name = "刷新页面";
        refresh.iconRes = R.drawable.kz_sdk_menu_item_refresh;
        KZPopMenuItem goHome = new KZPopMenuItem();
        goHome.id = ID_MENU_GO_HOME;
        goHome.name = "回到首页";
        goHome.iconRes = R.drawable.kz_sdk_menu_item_home;
        menu.menus.add(share);
        menu.menus.add(personalCenter);
        menu.menus.add(refresh);
        menu.menus.add(goHome);
        configActionbar(menu, true);
    }


    @Override
    public void onKZPopupMenuItemClicked(KZPopMenuItem item) {
        // The four ids are distinct, so at most one of these separate checks matches. The
        // personal-centre item only logs.
        if (item.id.equals(ID_MENU_SHARE)) {
            LogUtils.d(ID_MENU_SHARE + " clicked");
            share();
        }
        if (item.id.equals(ID_MENU_PERSONAL_CENTER)) {
            LogUtils.d(ID_MENU_PERSONAL_CENTER + " clicked");
        }
        if (item.id.equals(ID_MENU_REFRESH)) {
            loadUrl(getCurUrl() != null ? getCurUrl() : homePage);
            LogUtils.d(ID_MENU_REFRESH + " clicked");
        }
        if (item.id.equals(ID_MENU_GO_HOME)) {
            loadUrl(homePage);
            LogUtils.d(ID_MENU_GO_HOME + " clicked");
        }
    }
}
