/*
 * Hosts a Cordova web view in an activity that adds a custom action-bar toolbar, a pop-up menu, a
 * left drawer menu, social sharing and a login flow, all driven by bridge calls from the page's
 * JavaScript. onCreate reads config.xml preferences and plugin entries before init builds the web
 * view, restores a saved login cookie, fetches site info and clears per-page UI state. Bridge
 * methods take raw JSON strings, keep callback contexts in fields and post toolbar changes to a
 * main-thread handler; later taps answer those kept callbacks. Sharing picks page-supplied,
 * site-level or page-derived text, loads a thumbnail through Picasso and fetches the share
 * configuration on first use. Activity results and new intents go to Cordova and then to the share
 * handles that doShare stored.
 */
package org.apache.cordova.plugins.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sohu.kuaizhan.share.QQShareUtil;
import com.sohu.kuaizhan.share.ShareConfig;
import com.sohu.kuaizhan.share.ShareContent;
import com.sohu.kuaizhan.share.ShareInfo;
import com.sohu.kuaizhan.share.ShareUtils;
import com.sohu.kuaizhan.share.WeixinShareUtil;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.ClubApi;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.plugins.app.module.KZPopMenu;
import org.apache.cordova.plugins.app.module.KZPopMenuItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;

/**
 * Implements the toolbar listener so left and right icon taps reach onActionLeft and
 * onActionRight, and the share response interface so onNewIntent can pass share results to
 * onResponse.
 */
public class KZWebActivity extends ActionBarActivity implements KZToolBar.KZToolbarListener, IWeiboHandler.Response {
    /**
     * Static reference to the most recently created instance, assigned at the end of onCreate
     * after init has built the views.
     */
    private static KZWebActivity mInstance;
    /**
     * Set only from the share callback in doShare; while it is null, onCreate and onNewIntent skip
     * handing intents to the share API.
     */
    private IWeiboShareAPI mWeiboShareApi;
    /**
     * Row height in dp for pop-up menu items; buildMenuWindow converts it to pixels for the
     * adapter.
     */
    public static int POP_MENU_ITEM_HEIGHT_DP = 44;
    protected static final int SOURCE_PUSH = 0x00;
    protected static final int SOURCE_AD = 0x01;
    protected static final int SOURCE_NORMAL = 0x02;
    protected static final int SOURCE_WX_LOGIN = 0x03;
    /**
     * Any value other than SOURCE_NORMAL makes the next onBackPressed reload the home page instead
     * of offering to leave; onBackPressed is the only place in this class that sets it, always
     * back to SOURCE_NORMAL.
     */
    protected int mSource = SOURCE_NORMAL;
    /**
     * Page type values read by setPageType: the home type hides the left icon, the other type
     * shows a back arrow.
     */
    public static final int PAGE_TYPE_HOME = 1;//首页
    public static final int PAGE_TYPE_OTHER = 2;//非首页

    /**
     * Holds one share payload; logo is an image URL that Picasso loads before the other fields are
     * passed to doShare.
     */
    public static class ShareInfoHolder {
        String title;
        String content;
        String link;
        String logo;
    }

    /**
     * Fetched by doShare on the first share and reused afterwards; null means it has not been
     * fetched yet.
     */
    private ShareConfig mShareConfig;
    /**
     * Set by shareFromSdk and cleared by resetKZSdkShareInfo, which runs from resetWebConfig and
     * when its image fails to load; share() prefers it over the site-level holder.
     */
    private ShareInfoHolder mKZSdkShareInfoHolder;
    /**
     * Built from the site share info on the first successful fetch and reused by later shares;
     * cleared only when its image fails to load, which forces a new fetch next time.
     */
    private ShareInfoHolder mKZAppShareInfoHolder;

    public static String TAG = "KZWebActivity";

    /**
     * Filled by loadConfig from config.xml plus the intent extras; must exist before init because
     * engine creation, createViews, init and loadUrl all read it.
     */
    protected CordovaPreferences preferences;

    // The webview for our app
    protected CordovaWebView appView;

    /**
     * Created in onCreate; routes engine messages to onMessage and keeps the activity-result
     * bookkeeping used by onPause, startActivityForResult and onActivityResult.
     */
    protected CordovaInterfaceImpl cordovaInterface;
    protected ArrayList<PluginEntry> pluginEntries;

    // Keep app running when pause is received. (default = true)
    // If true, then the JavaScript and native code continue to run in the background
    // when another application (activity) is started.
    protected boolean keepRunning = true;

    // Flag to keep immersive mode if set to fullscreen
    protected boolean immersiveMode;

    // Actionbar menu
    KZPopMenu mKZWebMenu;
    /**
     * Custom toolbar placed in the action bar by installKZToolbarMaybe; stays null when there is
     * no support action bar, which is why the config methods check it before use.
     */
    KZToolBar mKZToolbar;
    /**
     * Built by configMenu and dropped by clearMenu; while null, a right-icon tap does nothing
     * unless a more or unread callback is registered.
     */
    KZPopupMenuWindow mMenuWindow;
    /**
     * Set by setActionbarMenu; menu taps send the chosen item's id to it with keepCallback so the
     * same JavaScript callback hears every tap, and when it is null taps go to
     * onKZPopupMenuItemClicked instead.
     */
    CallbackContext mMenuCallbackContext;
    /**
     * Registered by setActionbarMoreClick and setActionbarUnread; while either is non-null, a
     * right-icon tap notifies JavaScript instead of toggling the pop-up window.
     */
    CallbackContext mActionbarMoreCallbackContext;
    CallbackContext mActionbarUnreadCallbackContext;
    /**
     * Set by setLeftDrawerMenu and cleared by resetDrawerMenu; drawer item taps send the item id
     * to it.
     */
    CallbackContext mDrawerMenuCallbackContext;

    /**
     * This and the next handle are stored by the share callback in doShare and consumed in
     * onActivityResult.
     */
    private Tencent mTencentApi;

    private SsoHandler mSsoHandler;

    // Drawer menu
    DrawerLayout mDrawer;
    /**
     * Created on the first setLeftDrawerMenu call with that call's theme color, then only cleared
     * and refilled, so later color changes do not reach it.
     */
    KZDrawerMenuAdapter mKZDrawerMenuAdapter;
    ListView mDrawerMenuList;

    /**
     * Loading dialog shown on the onPageStarted message and dismissed on onPageFinished in
     * onMessage.
     */
    Dialog mProcessDialog;

    // The initial URL for our app
    // ie http://server/path/index.html#abc?query
    protected String launchUrl;

    /**
     * Bound to the main looper so bridge methods can post toolbar and window changes to the UI
     * thread whatever thread calls them.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last http or https URL that started loading; stays null until such a page starts.
     */
    private String mCurURL;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.i(TAG, "Apache Cordova native platform version 4.1.1 is starting");
        LOG.d(TAG, "KZWebActivity.onCreate()");

        // Must run before init: makeWebViewEngine, createViews and appView.init all read the
        // preferences and plugin entries set here.
        loadConfig();

        super.onCreate(savedInstanceState);

        cordovaInterface = makeCordovaInterface();
        // On recreation, restores the interface state saved in onSaveInstanceState so a plugin
        // waiting for an activity result can still be matched.
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

        //保证在onCreate()中初始化微博sdk
        if (savedInstanceState != null && mWeiboShareApi != null) {
            mWeiboShareApi.handleWeiboResponse(getIntent(), this);
        }
        // init builds the web view and toolbar; mInstance is assigned only afterwards, once the
        // views exist.
        init();
        mInstance = this;
    }

    protected void init() {
        // The web view must exist before createViews, which adds its view to the layout and styles
        // it.
        appView = makeWebView();
        createViews();

        mProcessDialog = new Dialog(this, R.style.dialog);
        mProcessDialog.setContentView(R.layout.loading_layout);

        // Initializes the web view only once, so a web view that was already set up keeps its
        // plugins.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        // Runs after init so the engine's WebView exists when its settings are changed.
        setUserAgent(appView);

        // Hands the plugin manager to the interface so an activity result restored in onCreate can
        // reach its plugin.
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        // Wire the hardware volume controls to control media if desired.
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

        // Check if微信登录成功
        String accessToken = SharedPreferencesUtils.getString(this, "access_token");
        boolean isLogout = SharedPreferencesUtils.getBoolean(this, "logout");
        if (!TextUtils.isEmpty(accessToken) && !isLogout) {
            setWXLoginCookie(accessToken);
        }

        // Fetch站点信息
        fetchSiteInfo();

        // Starts with no JavaScript menu callback, no page share info and the drawer locked
        // closed.
        resetWebConfig();
    }

    public KZWebActivity getInstance() {
        return mInstance;
    }

    /**
     * 设置User-Agent
     */
    private void setUserAgent(CordovaWebView appView) {
        // Builds the agent as the existing default string, a space, then generateUserAgent's
        // result, so pages can still match the default agent and also see the client token and JS
        // version.
        WebView webView = (WebView) appView.getEngine().getView();
        WebSettings settings = webView.getSettings();
        StringBuilder sb = new StringBuilder(settings.getUserAgentString());
        String userAgent = generateUserAgent();
        sb.append(" ").append(userAgent);
        settings.setUserAgentString(sb.toString());
    }

    /**
     * 获取userAgent
     */
    public String generateUserAgent() {
        // Produces the client name, a slash and the application's JS version; for version 3 that
        // is the name followed by "/3", and a null version is appended as the text "null".
        String clientName = "KuaiZhanAndroidWrapper";
        StringBuilder sb = new StringBuilder(clientName);
        sb.append("/");
        final String version = KZApplication.getInstance().getJsVersion();
        sb.append(version);
        return sb.toString();
    }

    protected void loadConfig() {
        // The parser reads the app's Cordova configuration; its preferences, launch URL and plugin
        // list are copied into fields for init and loadUrl.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        preferences = parser.getPreferences();
        // Attaches the launching intent's extras to the preferences so values passed with the
        // intent can be read alongside config.xml.
        preferences.setPreferencesBundle(getIntent().getExtras());
        launchUrl = parser.getLaunchUrl();
        pluginEntries = parser.getPluginEntries();
        // Publishes the parser through the static Config holder for code that reads configuration
        // statically.
        Config.parser = parser;

    }

    protected void createViews() {
        //Why are we setting a constant as the ID? This should be investigated
        appView.getView().setId(100);
        appView.getView().setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        // Goes through the overridden setContentView, which installs the custom toolbar before the
        // layout is inflated.
        setContentView(R.layout.kz_sdk_activity_kzweb);
        // content_frame hosts the web view; left_drawer is the DrawerLayout that setLeftDrawerMenu
        // unlocks and resetDrawerMenu locks.
        FrameLayout parent = (FrameLayout) findViewById(R.id.content_frame);
        mDrawer = (DrawerLayout) findViewById(R.id.left_drawer);
        mDrawerMenuList = (ListView) findViewById(R.id.drawer_menu_list);

        parent.addView(appView.getView());

        // Only applied when the preference is present; otherwise the view keeps its default
        // background.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    /**
     * Construct the default web view object.
     * <p>
     * Override this to customize the webview that is used.
     */
    protected CordovaWebView makeWebView() {
        // Wraps whatever engine makeWebViewEngine picks; goBack casts appView back to
        // CordovaWebViewImpl, so an override should keep that type.
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        // Cordova chooses the engine class from the preferences, falling back to its system
        // WebView engine.
        return CordovaWebViewImpl.createEngine(this, preferences);
    }

    protected CordovaInterfaceImpl makeCordovaInterface() {
        // Anonymous subclass so engine messages such as page start, page finish and errors are
        // routed to this activity's onMessage.
        return new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return KZWebActivity.this.onMessage(id, data);
            }
        };
    }

    public void loadUrl(String url) {
        // Builds the views lazily if the web view has not been created yet.
        if (appView == null) {
            init();
        }

        // If keepRunning
        this.keepRunning = this.preferences.getBoolean("KeepRunning", true);

        // Passing true reinitializes the plugins for this load.
        appView.loadUrlIntoView(url, true);
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LOG.d(TAG, "Paused the activity.");

        if (this.appView != null) {
            // If there is an activity that started for result and main activity is waiting for callback
            // result, we shoudn't stop WebView Javascript timers, as activity for result might be using them
            boolean keepRunning = this.keepRunning || this.cordovaInterface.activityResultCallback != null;
            this.appView.handlePause(keepRunning);
        }
    }

    /**
     * Called when the activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LOG.d(TAG, "Resumed the activity.");

        if (this.appView == null) {
            return;
        }
        // Force window to have focus, so application always
        // receive user input.
        this.getWindow().getDecorView().requestFocus();

        this.appView.handleResume(this.keepRunning);
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LOG.d(TAG, "Stopped the activity.");

        if (this.appView == null) {
            return;
        }
        this.appView.handleStop();
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        LOG.d(TAG, "Started the activity.");

        if (this.appView == null) {
            return;
        }
        this.appView.handleStart();
    }

    /**
     * The final call you receive before your activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Lets the web view tear down its engine and plugins after the activity itself is
        // destroyed.
        LOG.d(TAG, "CordovaActivity.onDestroy()");
        super.onDestroy();

        if (this.appView != null) {
            appView.handleDestroy();
        }
    }

    /**
     * Called when view focus is changed
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again on every focus gain; the flags lay content behind the system bars, hide
        // the status and navigation bars, and let a swipe show them only temporarily.
        if (hasFocus && this.immersiveMode) {
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Records the request code so onActivityResult can be matched to the plugin that started
        // the activity.
        cordovaInterface.setActivityResultRequestCode(requestCode);
        super.startActivityForResult(intent, requestCode, options);
    }

    public void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final String errorUrl = preferences.getString("errorUrl", null);
        if (errorUrl != null && !(failingUrl.equals(errorUrl)) && appView != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    public String getCurUrl() {
        return mCurURL;
    }

    /**
     * Called when a message is sent to plugin.
     *
     * @param id   The message id
     * @param data The message data
     * @return Object or null
     */
    public Object onMessage(String id, Object data) {
        // Dispatches on the message id from Cordova; every branch returns null, and unknown ids
        // are ignored.
        if ("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(id)) {
            finish();
        } else if ("onPageStarted".equals(id)) {
            // Data for onPageStarted is the URL string being loaded; the loading dialog stays up
            // until onPageFinished arrives.
            mProcessDialog.show();
            // only http(s) pages are remembered as the current url
            String url = (String) data;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mCurURL = url;
            }
        } else if ("onPageFinished".equals(id)) {
            mProcessDialog.dismiss();
        }
        return null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the pending activity-result state into the bundle that onCreate later hands to
        // restoreInstanceState.
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the system when the device configuration changes while your activity is running.
     *
     * @param newConfig The new device configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forward to plugins
        if (this.appView != null) {
            // Forwards configuration changes to the plugins only when both the web view and its
            // plugin manager exist.
            PluginManager pluginManager = appView.getPluginManager();
            if(pluginManager != null) {
                pluginManager.onConfigurationChanged(newConfig);
            }
        }
    }

    public void fetchSiteInfo() {

        // Requests the site info for the application's site id; onSuccess stores it in the
        // application object, and every failure callback is left empty, so errors are silently
        // ignored.
        ApplicationService applicationService = FSApi.getHttpClient().getService(
                ApplicationService.class);
        Call<SiteInfo> siteInfoCall = applicationService.getSiteInfo(
                KZApplication.getInstance().getSiteId());
        siteInfoCall.enqueue(new ResultCallback<SiteInfo>() {
            @Override
            protected void onNetworkFailure(NetworkFailure f) {
            }

            @Override
            protected void onRequestFailure(RequestFailure f) {

            }

            @Override
            protected void onInterfaceFailure(InterfaceFailure f) {
            }

            @Override
            public void onSuccess(SiteInfo data) {
                KZApplication.getInstance().setSiteInfo(data);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private KZPopupMenuWindow buildMenuWindow(List<KZPopMenuItem> menus, boolean iconExist) {
        // Sizes depend on whether items have icons: with icons the window is 140 dp wide with 5 dp
        // side and 2 dp top and bottom margins, without icons 118 dp with 10 dp and 4 dp; rows are
        // POP_MENU_ITEM_HEIGHT_DP tall.
        final int width = DisplayUtil.dip2px(this, iconExist ? 140.0f : 118.0f);
        final int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final int horizontalMargin = DisplayUtil.dip2px(this, iconExist ? 5.0f : 10.0f);
        final int verticalMargin = DisplayUtil.dip2px(this, iconExist ? 2.0f : 4.0f);
        ListView listView = new ListView(this);
        KZPopMenusAdapter adapter = new KZPopMenusAdapter(this, width,
                DisplayUtil.dip2px(this, POP_MENU_ITEM_HEIGHT_DP), iconExist);
        adapter.addMenus(menus);
        listView.setAdapter(adapter);
        // All pop-up windows share one item click listener, which reads the current mMenuWindow
        // and mMenuCallbackContext fields at tap time.
        listView.setOnItemClickListener(menuItemClickListener);
        listView.setDivider(DisplayUtil.getDrawable(this, R.color.divider_666));
        listView.setDividerHeight(DisplayUtil.dip2px(this, 0.5f));
        KZPopupMenuWindow.Builder menuBuilder = new KZPopupMenuWindow.Builder();
        KZPopupMenuWindow menuWindow = menuBuilder.with(this).width(width).height(height).
                margins(new int[]{horizontalMargin, verticalMargin, horizontalMargin, verticalMargin}).
                contentView(listView).build();
        // Consumes an outside touch only when it lands on the toolbar's right icon, the icon whose
        // tap in onActionRight toggles this window; every other touch returns false and is handled
        // normally.
        menuWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE &&
                        shouldInterceptTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        });
        return menuWindow;
    }

    private boolean shouldInterceptTouchEvent(MotionEvent motionEvent) {
        // Uses raw screen coordinates against the icon's on-screen rectangle; for an icon spanning
        // x 980 to 1060 and y 40 to 120, a touch at (1000, 80) returns true. A hidden icon has no
        // visible rectangle, so it returns false.
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();
        Rect rect = new Rect();
        View rightIconView = mKZToolbar.mRightView;
        if (rightIconView.getGlobalVisibleRect(rect) && rect.contains((int)x, (int)y)) {
            return true;
        }
        return false;
    }

    AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dismisses first so the window is closed whether JavaScript or the subclass hook
            // handles the tap.
            if (mMenuWindow != null) {
                mMenuWindow.dismiss();
            }
            KZPopMenuItem menuItem = (KZPopMenuItem) parent.getAdapter().getItem(position);
            if (menuItem != null) {
                if (mMenuCallbackContext != null) {
                    // Sends the item's id and keeps the callback open for further taps.
                    PluginResult result = new PluginResult(PluginResult.Status.OK, menuItem.id);
                    result.setKeepCallback(true);
                    mMenuCallbackContext.sendPluginResult(result);
                } else {
                    onKZPopupMenuItemClicked(menuItem);
                }
            }
        }
    };

    private void installKZToolbarMaybe() {
        // Without a support action bar nothing is installed and mKZToolbar stays null, which the
        // toolbar-dependent methods check.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            // Hides the standard title, home and logo parts so only the inflated custom toolbar is
            // shown.
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mKZToolbar = (KZToolBar) inflater.inflate(R.layout.kz_sdk_tool_bar, null);
            actionBar.setCustomView(mKZToolbar);
            mKZToolbar.setKZToolbarListener(this);
            // Zero content insets on the hosting Toolbar let the custom view span the full width
            // instead of leaving the default start gap.
            Toolbar p = (Toolbar) mKZToolbar.getParent();
            p.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public void onActionLeft(View v) {
        goBack();
    }

    @Override
    public void onActionRight(View view) {
        // While either JavaScript callback is registered the pop-up window is bypassed; the unread
        // callback is notified before the more callback, each with an empty OK result kept open.
        if (mActionbarMoreCallbackContext != null || mActionbarUnreadCallbackContext != null) {
            if (mActionbarUnreadCallbackContext != null) {
                PluginResult result = new PluginResult(PluginResult.Status.OK);
                result.setKeepCallback(true);
                mActionbarUnreadCallbackContext.sendPluginResult(result);
            }

            if (mActionbarMoreCallbackContext != null) {
                PluginResult result = new PluginResult(PluginResult.Status.OK);
                result.setKeepCallback(true);
                mActionbarMoreCallbackContext.sendPluginResult(result);
            }
        } else {
            // With no callbacks, the tap toggles the pop-up window below the tapped icon, or does
            // nothing when no menu has been configured.
            if (mMenuWindow != null) {
                if (mMenuWindow.isShowing()) {
                    mMenuWindow.dismiss();
                } else {
                    mMenuWindow.showBelow(view);
                }
            }
        }
    }

    public void onKZPopupMenuItemClicked(KZPopMenuItem menuItem) {
        //可以继承进行自己的功能
    }

    public KZToolBar getKZToolbar() {
        return mKZToolbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Both overloads install the toolbar first, so every content view gets the custom action
        // bar; each call inflates and sets a new toolbar.
        installKZToolbarMaybe();
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        installKZToolbarMaybe();
        super.setContentView(view);
    }

    public void goBack() {
        // Sends a back key down and then up through the engine client, which is how Cordova routes
        // the back button to page handlers and web history; only when the up event is not handled
        // does it fall back to onBackPressed. With no client nothing happens.
        CordovaWebViewImpl impl = (CordovaWebViewImpl) appView;
        CordovaWebViewEngine.Client client = impl.getEngineClient();
        if (client != null) {
            final KeyEvent event = new KeyEvent(
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            client.onDispatchKeyEvent(event);
            final KeyEvent event2 = new KeyEvent(
                    KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            boolean ret = client.onDispatchKeyEvent(event2);
            if (!ret) {
                onBackPressed();
            }
        }
    }

    /**
     * 微信登录
     */
    public void weiXinLogin(String rawArgs, CallbackContext callbackContext) throws
            JSONException, UnsupportedEncodingException {
        // Expects an object with appid and redirect; a missing key throws JSONException to the
        // bridge caller.
        JSONObject jsonObject = new JSONObject(rawArgs);
        String appWXId = jsonObject.getString("appid");
        String url = jsonObject.getString("redirect");
        // The redirect arrives URL-encoded, so "a%2Fb" is stored as "a/b" under redirect_url for
        // onWXAuthResult to read after the login round trip.
        url = URLDecoder.decode(url, "utf-8");
        SharedPreferencesUtils.putString(this, "redirect_url", url);
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.weiXinId = appWXId;
        WeixinShareUtil shareUtil = new WeixinShareUtil();
        shareUtil.register(this, shareConfig);
        shareUtil.login();
        // The activity closes right after starting the login request; the callback context is not
        // answered.
        finish();
    }

    public void logOut(String rawArgs, CallbackContext callbackContext) throws JSONException {
        // The logout flag stops init from restoring the login cookie on later launches until a new
        // login clears it.
        SharedPreferencesUtils.putBoolean(this, "logout", true);
        appView.getCookieManager().clearCookies();
        JSONObject jb = new JSONObject(rawArgs);
        String url = jb.getString("redirect");
        loadUrl("http://" + url);
    }

    public void onWXAuthResult(Bundle bundle) {
        // The redirect saved by weiXinLogin is used, or the home page when none was saved.
        SendAuth.Resp resp = new SendAuth.Resp();
        // Set webview rollback Url
        final String redirectUrl = SharedPreferencesUtils.getString(this, "redirect_url",
                KZApplication.getInstance().getHomePage());
        resp.fromBundle(bundle);
        // A failed or cancelled authorization just loads the redirect page without a login token.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            loadUrl(redirectUrl);
        } else {

            final String code = resp.code;
            ApplicationService applicationService = ClubApi.getHttpClient().getService(
                    ApplicationService.class);
            String siteId = KZApplication.getInstance().getSiteId();
            // Exchanges the authorization code and site id for an access token on the server.
            Call<String> loginCall = applicationService.loginFromWX(siteId, code);
            loginCall.enqueue(new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    // An empty token leaves the web view where it is; a non-empty one is stored,
                    // the logout flag cleared, and the cookie set before loading so the redirected
                    // page already carries it.
                    if (!TextUtils.isEmpty(data)) {
                        SharedPreferencesUtils.putString(KZWebActivity.this, "access_token",
                                data);
                        SharedPreferencesUtils.putBoolean(KZWebActivity.this, "logout",
                                false);
                        setWXLoginCookie(data);
                        loadUrl(redirectUrl);
                    }
                }

                @Override
                protected void onNetworkFailure(NetworkFailure f) {
                    // Each failure kind falls back to the home page rather than the saved
                    // redirect.
                    loadUrl(KZApplication.getInstance().getHomePage());
                }

                @Override
                protected void onRequestFailure(RequestFailure f) {
                    loadUrl(KZApplication.getInstance().getHomePage());
                }

                @Override
                protected void onInterfaceFailure(InterfaceFailure f) {
                    loadUrl(KZApplication.getInstance().getHomePage());
                }
            });
        }
    }

    private void setWXLoginCookie(String token) {
        // Builds a cookie of the form access_token=<token> with a leading-dot domain, so every
        // subdomain of that domain receives it.
        String accessToken = String.format("access_token=%s; Domain=.kuaizhan.com", token);
        appView.getCookieManager().setCookie(".kuaizhan.com", accessToken);
    }

    public void setActionbarTitle(String rawArgs, CallbackContext callbackContext) throws Exception {
        // The menu model is created lazily and shared by the title, menu and color calls; each
        // call changes one field and then re-applies the whole model on the main thread.
        if (mKZWebMenu == null) {
            mKZWebMenu = new KZPopMenu();
        }
        JSONObject jbScript = new JSONObject(rawArgs);
        String title = jbScript.getString("title");
        mKZWebMenu.title = title;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The whole model is re-applied, so an earlier color or menu is set again along
                // with the new title; iconExist false gives the narrower icon-free layout.
                configActionbar(mKZWebMenu, false);
            }
        });
    }

    public void setActionbarMenu(String rawArgs, CallbackContext callbackContext) throws Exception {
        // The callback is stored before parsing, so it is replaced even if the arguments fail to
        // parse.
        mMenuCallbackContext = callbackContext;
        JsonParser parser = new JsonParser();
        // The arguments are a JSON array of menu item objects mapped by Gson onto KZPopMenuItem;
        // an empty array leaves the model's menu list empty, and configActionbar then keeps the
        // previous window.
        JsonArray jsonArray = parser.parse(rawArgs).getAsJsonArray();
        Gson gson = new Gson();
        ArrayList<KZPopMenuItem> menus = new ArrayList<>();
        for (JsonElement jsonElement : jsonArray) {
            KZPopMenuItem menu = gson.fromJson(jsonElement, KZPopMenuItem.class);
            menus.add(menu);
        }
        if (mKZWebMenu == null) {
            mKZWebMenu = new KZPopMenu();
        }
        mKZWebMenu.menus = menus;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                configActionbar(mKZWebMenu, false);
            }
        });
    }

    public void setActionbarColor(String rawArgs, CallbackContext callbackContext) throws
            JSONException {
        if (mKZWebMenu == null) {
            mKZWebMenu = new KZPopMenu();
        }
        JSONObject jbScript = new JSONObject(rawArgs);
        // The color string is parsed later by Color.parseColor on the main thread, so it must be a
        // form such as "#RRGGBB", "#AARRGGBB" or a named color, or that posted call throws
        // IllegalArgumentException.
        String color = jbScript.getString("color");
        mKZWebMenu.actionBarColor = color;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                configActionbar(mKZWebMenu, false);
            }
        });
    }

    public void setActionbarMoreClick(String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject(rawArgs);
        // A true set flag registers this callback for right-icon taps; false removes it so taps go
        // back to the pop-up window.
        boolean set = jsonObject.getBoolean("set");
        if (set) {
            mActionbarMoreCallbackContext = callbackContext;
        } else {
            mActionbarMoreCallbackContext = null;
        }
    }

    public void setActionbarUnread(String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject(rawArgs);
        // With unread true the unread icon is shown and this callback registered; otherwise the
        // more icon returns and the callback is dropped. The icon change is posted, so it lands
        // after this method returns.
        boolean hasMsg = jsonObject.getBoolean("unread");
        if (hasMsg) {
            mActionbarUnreadCallbackContext = callbackContext;
            configRight(true, R.drawable.kz_sdk_action_unread);
        } else {
            configRight(true, R.drawable.kz_sdk_action_more);
            mActionbarUnreadCallbackContext = null;
        }
    }

    public void setPageType(String rawArgs, CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject(rawArgs);
        // Type 1 hides the left icon and type 2 shows the back arrow; any other value leaves the
        // left icon unchanged.
        int type = jsonObject.getInt("type");
        if (type == PAGE_TYPE_HOME) {
            configLeft(false, 0);
        } else if (type == PAGE_TYPE_OTHER) {
            configLeft(true, R.drawable.kz_sdk_action_back);
        }
    }

    public void setLeftDrawerMenu(String rawArgs, CallbackContext callbackContext) throws JSONException {
        mDrawerMenuCallbackContext = callbackContext;
        JSONObject jsonObject = new JSONObject(rawArgs);
        // Expects an object whose menuArray holds items with id and name; a missing key throws
        // JSONException before any view changes.
        JSONArray jsonArray = jsonObject.getJSONArray("menuArray");
        List<KZPopMenuItem> menusList = new ArrayList<KZPopMenuItem>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jb = jsonArray.getJSONObject(i);
            String menuId = jb.getString("id");
            String menuName = jb.getString("name");
            KZPopMenuItem popMenuItem = new KZPopMenuItem();
            popMenuItem.id = menuId;
            popMenuItem.name = menuName;
            menusList.add(popMenuItem);
        }

        // Uses the action bar color set through setActionbarColor, for example "#ff6600", or the
        // color_3c resource when none is set.
        int themeColor = (mKZWebMenu != null && mKZWebMenu.actionBarColor != null)
                ? Color.parseColor(mKZWebMenu.actionBarColor)
                : getResources().getColor(R.color.color_3c);
        if (mKZDrawerMenuAdapter == null) {
            mKZDrawerMenuAdapter = new KZDrawerMenuAdapter(this, themeColor);
        }
        // Clears before adding so repeated calls replace the list rather than append to it.
        mKZDrawerMenuAdapter.clear();
        mKZDrawerMenuAdapter.addMenus(menusList);
        // Each tap sends the item id with a kept callback and then closes the drawer; when no
        // callback is registered the drawer still closes.
        mDrawerMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KZPopMenuItem menuItem = (KZPopMenuItem) parent.getAdapter().getItem(position);
                if (mDrawerMenuCallbackContext != null) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, menuItem.id);
                    result.setKeepCallback(true);
                    mDrawerMenuCallbackContext.sendPluginResult(result);
                }
                mDrawer.closeDrawers();
            }
        });
        mDrawerMenuList.setAdapter(mKZDrawerMenuAdapter);
        // Unlocking lets the user swipe the drawer open; resetDrawerMenu locks it closed again.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void resetDrawerMenu() {
        // Locked closed so the drawer cannot be swiped open while it has no menu.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (mKZDrawerMenuAdapter != null) {
            mKZDrawerMenuAdapter.clear();
        }
        mDrawerMenuCallbackContext = null;
    }

    public void resetWebConfig() {
        // The menu, model and right icon are dropped only when JavaScript registered a menu
        // callback; otherwise a title or color set earlier stays in mKZWebMenu.
        if (mMenuCallbackContext != null) {
            clearMenu();
        }

        mActionbarMoreCallbackContext = null;
        mActionbarUnreadCallbackContext = null;

        resetKZSdkShareInfo();

        // reset DrawerMenu
        resetDrawerMenu();
    }

    public void exitWebService() {
        finish();
    }

    public void configActionbar(KZPopMenu menuFromJs, boolean iconExist) {
        // Each setting is applied only when non-empty, so unset fields leave the toolbar as it is.
        if (!TextUtils.isEmpty(menuFromJs.actionBarColor)) {
            configActionbarColor(menuFromJs.actionBarColor);
        }

        if (!TextUtils.isEmpty(menuFromJs.title)) {
            configTitle(menuFromJs.title);
        }

        if (!TextUtils.isEmpty(menuFromJs.titleColor)) {
            configTitleColor(menuFromJs.titleColor);
        }

        if (!TextUtils.isEmpty(menuFromJs.statusBarColor)) {
            configStatusBar(menuFromJs.statusBarColor);
        }

        // Menus are rebuilt only for a non-empty list; an empty or missing list keeps the current
        // pop-up window.
        if (menuFromJs.menus != null && menuFromJs.menus.size() > 0) {
            configMenu(menuFromJs.menus, iconExist);
        }
    }

    private void clearMenu() {
        // Drops the callback and menu model, closes and forgets the window and removes the right
        // icon.
        mMenuCallbackContext = null;
        mKZWebMenu = null;
        if (mMenuWindow != null) {
            mMenuWindow.dismiss();
        }
        mMenuWindow = null;
        if (mKZToolbar != null) {
            mKZToolbar.setRightDrawable(null);
        }
    }

    private void configMenu(List<KZPopMenuItem> rawMenus, boolean iconExist) {
        // clearMenu wipes the callback and model, so both are saved here and restored afterwards;
        // only the window and icon are rebuilt.
        CallbackContext menuCallbackContext = mMenuCallbackContext;
        KZPopMenu webMenu = mKZWebMenu;
        clearMenu();
        mMenuCallbackContext = menuCallbackContext;
        mKZWebMenu = webMenu;
        if (mKZToolbar != null) {
            configRight(true, R.drawable.kz_sdk_action_more);
        }
        mMenuWindow = buildMenuWindow(rawMenus, iconExist);
    }

    private void configActionbarColor(String color) {
        if (mKZToolbar != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; this
            // and the title and status bar variants share that rule.
            int colorInt = Color.parseColor(color);
            mKZToolbar.setBackgroundColor(colorInt);
        }
    }

    private void configTitleColor(String color) {
        if (mKZToolbar != null) {
            int colorInt = Color.parseColor(color);
            mKZToolbar.setTitleColor(colorInt);
        }
    }

    private void configStatusBar(String color) {
        // Status bar coloring needs API 21; on older versions the request is silently ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int colorInt = Color.parseColor(color);
            Window window = getWindow();
            window.setStatusBarColor(colorInt);
        }
    }

    private void configTitle(final String title) {
        final KZToolBar toolBar = getKZToolbar();
        if (toolBar != null) {
            // Posted again even when already on the main thread, so the title changes after the
            // current message finishes.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    toolBar.setShowTitleEnabled(true);
                    toolBar.setTitle(title);
                }
            });
        } else {
            // Throws when no custom toolbar was installed; configActionbar reaches this only for a
            // non-empty title.
            throw new NullPointerException("KZToolbar can not find");
        }
    }

    private void configLeft(final boolean show, final int resId) {
        // Posted to the main thread; resId is used only when show is true, and hiding also clears
        // the drawable.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mKZToolbar != null) {
                    mKZToolbar.setShowLeftEnabled(show);
                    if (show) {
                        mKZToolbar.setLeftDrawable(resId);
                    } else {
                        mKZToolbar.setLeftDrawable(null);
                    }
                }
            }
        });
    }

    private void configRight(final boolean show, final int resId) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mKZToolbar != null) {
                    mKZToolbar.setShowRightEnabled(show);
                    if (show) {
                        mKZToolbar.setRightDrawable(resId);
                    } else {
                        mKZToolbar.setRightDrawable(null);
                    }
                }
            }
        });
    }

    public void resetKZSdkShareInfo() {
        mKZSdkShareInfoHolder = null;
    }

    public void share() {
        // Priority is page-supplied info, then cached site info, then a fresh fetch; the first two
        // load the logo into a Picasso target that calls doShare once the bitmap arrives.
        if (mKZSdkShareInfoHolder != null) {
            Picasso.with(this).load(mKZSdkShareInfoHolder.logo).into(mKZSdkTarget);
        } else if (mKZAppShareInfoHolder != null) {
            Picasso.with(this).load(mKZAppShareInfoHolder.logo).into(mKZAppTarget);
        } else {
            ApplicationService shareService = FSApi.getHttpClient().getService(
                    ApplicationService.class);
            Call<ShareInfo> shareInfoCall = shareService.getShareInfo(KZApplication.getInstance().getSiteId());
            shareInfoCall.enqueue(new ResultCallback<ShareInfo>() {
                @Override
                public void onSuccess(ShareInfo data) {
                    // Site info is cached only when title, content and picture URL are all
                    // non-empty; its link is the web view URL at response time and is reused by
                    // later shares while the holder is kept.
                    if (data != null && !TextUtils.isEmpty(data.shareTitle)
                            && !TextUtils.isEmpty(data.shareContent)
                            && !TextUtils.isEmpty(data.picUrl)) {
                        ShareInfoHolder kzAppShareInfo = new ShareInfoHolder();
                        kzAppShareInfo.title = data.shareTitle;
                        kzAppShareInfo.content = data.shareContent;
                        kzAppShareInfo.link = appView.getUrl();
                        kzAppShareInfo.logo = data.picUrl;
                        mKZAppShareInfoHolder = kzAppShareInfo;
                        Picasso.with(KZWebActivity.this).
                                load(mKZAppShareInfoHolder.logo).into(mKZAppTarget);
                    } else {
                        // Fallback share uses the app icon, the page title as both title and
                        // description, and the current page URL.
                        WebView webView = (WebView) appView.getView();
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                        String title = webView.getTitle();
                        String content = webView.getTitle();
                        String link = webView.getUrl();
                        doShare(thumb, title, content, link);
                    }
                }
            });
        }
    }

    public void share(String rawArgs, CallbackContext callbackContext) throws JSONException {
        // Expects title, content, link, logo and trigger; any missing key throws JSONException
        // before anything is stored.
        JSONObject jbScript = new JSONObject(rawArgs);
        String title = jbScript.getString("title");
        String content = jbScript.getString("content");
        String link = jbScript.getString("link");
        String logo = jbScript.getString("logo");
        boolean instantly = jbScript.getBoolean("trigger");

        shareFromSdk(logo, title, content, link, instantly);
    }

    public void shareFromSdk(String logo, String title, String content, String link, boolean instantly) {
        // Replaces any earlier page share info; with instantly false it only waits for a later
        // share() call.
        ShareInfoHolder kzSdkShareInfo = new ShareInfoHolder();
        kzSdkShareInfo.title = title;
        kzSdkShareInfo.content = content;
        kzSdkShareInfo.link = link;
        kzSdkShareInfo.logo = logo;
        mKZSdkShareInfoHolder = kzSdkShareInfo;
        if (instantly) {
            share();
        }
    }

    /**
     * Kept as a field so Picasso, which holds targets weakly, does not lose the target before the
     * load finishes.
     */
    Target mKZAppTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (mKZAppShareInfoHolder != null) {
                doShare(bitmap, mKZAppShareInfoHolder.title, mKZAppShareInfoHolder.content,
                        mKZAppShareInfoHolder.link);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed image drops the cached site info, so the next share fetches it again.
            mKZAppShareInfoHolder = null;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    Target mKZSdkTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (mKZSdkShareInfoHolder != null) {
                doShare(bitmap, mKZSdkShareInfoHolder.title, mKZSdkShareInfoHolder.content,
                        mKZSdkShareInfoHolder.link);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed image drops the page share info, so the next share falls back to site info
            // or a fetch.
            resetKZSdkShareInfo();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private void doShare(final Bitmap thumb, final String title, final String content,
                         final String link) {
        // With a config the share goes out at once; without one, the config for all channels is
        // fetched and doShare runs again with the same arguments, and a null response drops the
        // share.
        if (mShareConfig != null) {
            ShareContent sc = new ShareContent.Builder()
                    .setTitle(title)
                    .setDescription(content)
                    .setUrl(link)
                    .setImage(thumb)
                    .build();
            // The callbacks store the platform handles that onNewIntent and onActivityResult later
            // need to finish the share.
            ShareUtils.share(this, mShareConfig, sc, new ShareUtils.ShareCallback() {

                @Override
                public void setWeiboApi(IWeiboShareAPI weiboShareApi) {
                    mWeiboShareApi = weiboShareApi;
                }

                @Override
                public void setTencentApi(Tencent tencent) {
                    mTencentApi = tencent;
                }

                @Override
                public void setSsoHandler(SsoHandler ssoHandler) {
                    mSsoHandler = ssoHandler;
                }
            });
        } else {
            ApplicationService shareService = FSApi.getHttpClient()
                    .getService(ApplicationService.class);
            Call<ShareConfig> shareConfigCall = shareService.getShareConfig(
                    KZApplication.getInstance().getSiteId(), "all");
            shareConfigCall.enqueue(new ResultCallback<ShareConfig>() {
                @Override
                public void onSuccess(ShareConfig data) {
                    if (data != null) {
                        mShareConfig = data;
                        doShare(thumb, title, content, link);
                    }
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //Forward to plugins
        if (this.appView != null) {
            // The web view and its plugins see the new intent before it is checked for a share
            // response.
            this.appView.onNewIntent(intent);
        }
        //保证在onNewIntent()中初始化微博sdk
        if (mWeiboShareApi != null) {
            mWeiboShareApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Code 0 shows a success toast, 1 a cancel toast and 2 a failure toast; any other code
        // shows nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult()
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be
     *                    attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cordova gets the result first, then the stored share handles; the QQ handle releases its
        // resources after every result it sees.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
        if (mTencentApi != null) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, new QQShareUtil.BaseUiListener(this));
            mTencentApi.releaseResource();
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key opens a leave-confirmation dialog and is consumed; confirming finishes the
        // activity, cancelling does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            DialogFragment fragment = new DialogFragment() {
                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    return new AlertDialog.Builder(getActivity()).
                            setTitle("离开" + KZApplication.getInstance().getAppname()).
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).
                            setNegativeButton("取消", null).create();
                }
            };
            fragment.show(getFragmentManager(), "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called when the back button is pressed.
     */
    @Override
    public void onBackPressed() {
        // The source is reset before reloading, so the next back press shows the leave dialog;
        // clearing history first makes the home page the only entry.
        if (mSource != SOURCE_NORMAL) {
            mSource = SOURCE_NORMAL;
            final String uriHome = KZApplication.getInstance().getHomePage();
            appView.clearHistory();
            loadUrl(uriHome);
        } else {
            // In normal mode back never leaves directly; the dialog finishes the activity only on
            // confirmation.
            DialogFragment fragment = new DialogFragment() {
                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    return new AlertDialog.Builder(getActivity()).
                            setTitle("离开" + KZApplication.getInstance().getAppname()).
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).
                            setNegativeButton("取消", null).create();
                }
            };
            fragment.show(getFragmentManager(), "");
        }
    }

}
