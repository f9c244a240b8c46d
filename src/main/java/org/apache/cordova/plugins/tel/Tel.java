package org.apache.cordova.plugins.tel;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.plugins.sdk.KZSdk;
import org.json.JSONException;
import org.json.JSONObject;

public class Tel extends CordovaPlugin {


    public static String ACTION_CALL = "call";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext, String token) throws JSONException {
        boolean ret = false;
        // Every action needs a valid token; on failure the callback gets "auth failure" and false
        // is returned.
        if (!KZSdk.checkToken(token)) {
            callbackContext.error("auth failure");
        } else if (action.equals(ACTION_CALL)) {
            JSONObject args = new JSONObject(rawArgs);
            // A missing "phone" key makes getString throw JSONException out of execute.
            String phoneNumber = args.getString("phone");
            if (phoneNumber != null) {
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                cordova.getActivity().startActivity(callIntent);
            }
            // Only "call" returns true; other actions return false without calling the callback.
            ret = true;
        }
        return ret;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        // if it's a phone-number URI, let's dial it
        if (url.startsWith("tel:")) {
            // ACTION_VIEW opens the dialer without placing the call; returning false keeps the
            // WebView from loading the link.
            Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            cordova.getActivity().startActivity(callIntent);
            return false;
        }

        // Default return value of null means to allow or deny the url
        // depending on whether it's in the whitelist or the blacklist
        return null;
    }

}
