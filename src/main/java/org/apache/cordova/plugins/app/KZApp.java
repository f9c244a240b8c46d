/*
 * Cordova plugin that rejects any call whose token fails KZSdk.checkToken, then maps each known
 * action name to a method on the hosting KZWebActivity. Each accepted action is posted to the main
 * looper, so execute returns true before the activity method runs. Except for exit, that method
 * gets the raw argument string and the callbackContext and answers the JavaScript side itself.
 * Unknown actions return false with no callback. onReset asks the activity to reset its web
 * configuration.
 */
package org.apache.cordova.plugins.app;

import android.os.Handler;
import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.plugins.sdk.KZSdk;
import org.json.JSONException;

public class KZApp extends CordovaPlugin {

    /**
     * Action names are compared with String.equals, so the string sent from JavaScript must match
     * exactly, including case.
     */
    public static final String ACTION_WEIXIN_LOGIN = "weixin_login";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_SET_PAGE_TYPE = "set_page_type";
    public static final String ACTION_SET_ACTIONBAR_COLOR = "set_actionbar_color";
    public static final String ACTION_SET_ACTIONBAR_MORE_CLICK = "set_actionbar_more_click";
    public static final String ACTION_SET_ACTIONBAR_UNREAD = "set_actionbar_unread";
    public static final String ACTION_SET_LEFT_DRAWER_MENU = "set_left_drawer_menu";
    public static final String ACTION_SET_ACTIONBAR_MENU = "set_actionbar_menu";
    public static final String ACTION_SET_ACTIONBAR_TITLE = "set_actionbar_title";
    public static final String ACTION_EXIT = "exit";
    public static final String ACTION_LOGOUT = "logout";
    /**
     * One handler bound to the main looper and shared by all plugin instances, so activity UI
     * methods run on the UI thread whatever thread execute is called on.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public boolean execute(String action, String rawArgs, final CallbackContext callbackContext, String token) throws JSONException {
        boolean actionValid = false;
        // On a failed token check the caller gets the "auth failure" error, and false is returned
        // before any action is matched.
        if (!KZSdk.checkToken(token)) {
            callbackContext.error("auth failure");
            return actionValid;
        }

        if (ACTION_SET_ACTIONBAR_TITLE.equals(action)) {
            actionValid = true;
            // The cast assumes the Cordova host activity is a KZWebActivity; any other host throws
            // ClassCastException here, on the calling thread, before anything is posted.
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Exceptions from the activity method are caught and dropped inside the posted
                    // task, so they never reach the main looper; whether callbackContext gets an
                    // answer then depends on what the activity call did before it threw.
                    try {
                        // rawArgs is forwarded unparsed as a single string; the anonymous class
                        // can capture it because the parameter is never reassigned.
                        activity.setActionbarTitle(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (ACTION_SET_ACTIONBAR_MENU.equals(action)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.setActionbarMenu(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (action.equals(ACTION_SET_ACTIONBAR_COLOR)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.setActionbarColor(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });

        } else if (action.equals(ACTION_SET_ACTIONBAR_MORE_CLICK)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.setActionbarMoreClick(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (action.equals(ACTION_SET_ACTIONBAR_UNREAD)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.setActionbarUnread(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (action.equals(ACTION_SET_LEFT_DRAWER_MENU)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.setLeftDrawerMenu(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (action.equals(ACTION_SET_PAGE_TYPE)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.setPageType(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (action.equals(ACTION_WEIXIN_LOGIN)) {

            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.weiXinLogin(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });

        } else if (action.equals(ACTION_LOGOUT)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.logOut(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (action.equals(ACTION_SHARE)) {
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.share(rawArgs, callbackContext);
                    } catch (Exception e) {

                    }
                }
            });
        } else if (ACTION_EXIT.equals(action)) {
            // Unlike the other actions, exit passes neither arguments nor the callback. It also
            // has no try block, so an exception from exitWebService is not caught here.
            actionValid = true;
            final KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.exitWebService();
                }
            });
        }

        // True only means the action name was recognised and its work queued, not that the
        // activity call succeeded.
        return actionValid;
    }

    /**
     * Makes the same host-type assumption as execute and calls resetWebConfig directly rather than
     * through the main handler.
     */
    @Override
    public void onReset() {
        KZWebActivity activity = (KZWebActivity) this.cordova.getActivity();
        activity.resetWebConfig();
    }
}
