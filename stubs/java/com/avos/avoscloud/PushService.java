/*
 * Stand-in for LeanCloud's push service (com.avos.avoscloud.PushService): no push server can be
 * reached here, so it only records the subscriptions. A push reaches the app as the broadcast that
 * KuaizhanReceiver filters, with the extras com.avos.avoscloud.Channel and com.avos.avoscloud.Data.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

public class PushService extends Service {
    private static final Map<String, Class<? extends Activity>> mSubscriptions = new LinkedHashMap<>();

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        mSubscriptions.put(channel, cls);
    }

    public static synchronized Map<String, Class<? extends Activity>> getSubscriptions() {
        return new LinkedHashMap<>(mSubscriptions);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
