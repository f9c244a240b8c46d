package org.apache.cordova.plugins.qq;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CordovaPlugin;

public class QQ extends CordovaPlugin {


    @Override
    public Boolean shouldAllowNavigation(String url) {
        // tencent:// and mqqwpa:// links are handed to the QQ app
        if (url.startsWith("tencent://") || url.startsWith("mqqwpa://")) {
            Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                cordova.getActivity().startActivity(callIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }

        // Default return value of null means to allow or deny the url
        // depending on whether it's in the whitelist or the blacklist
        return null;
    }

}
