/*
 * Handles push broadcasts by turning matching push messages into one status-bar notification that
 * opens MainActivity. Every broadcast first starts the push service. Only the two notification
 * actions go further: the JSON data extra is parsed with Gson into PushMessage, and the channel is
 * checked against the app's site id or master push channel. For the load-URL action, the pushed
 * url also travels in the activity intent. All pushes share one notification id and one
 * PendingIntent slot, so the newest push replaces the one still shown.
 */
package com.sohu.kuaizhan.wrapper.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.avos.avospush.notification.NotificationCompat;
import com.google.gson.Gson;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;

/**
 * 推送接收器
 */
public class KuaizhanReceiver extends BroadcastReceiver {

    /**
     * Extra key under which the pushed url is put on the MainActivity intent, for the load-URL
     * action only.
     */
    public static final String INTENT_KEY_TARGET_URL = "INTENT_KEY_TARGET_URL";
    /**
     * The two actions this receiver acts on; both show the message text, and only ACTION_LOAD_URL
     * also attaches a url.
     */
    public static final String ACTION_LOAD_URL = "com.kuaizhan.notification.loadurl.action";
    public static final String ACTION_NOTIFICATION = "com.kuaizhan.notification.normal.action";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();

        // Runs for every broadcast, before the action check, so even ignored actions start the
        // push service.
        Intent service = new Intent(context, PushService.class);
        context.startService(service);

        if (action.equals(ACTION_NOTIFICATION) || action.equals(ACTION_LOAD_URL)) {
            //获取推送消息所在的频道
            String channel = intent.getExtras().getString("com.avos.avoscloud.Channel");
            //获取推送data内的JSON数据
            String msg = intent.getExtras().getString("com.avos.avoscloud.Data");
            Gson gson = new Gson();
            // Gson returns null for a null or empty data string, which the check below turns into
            // "do nothing".
            PushMessage pushMessage = gson.fromJson(msg, PushMessage.class);

            if (pushMessage != null) {
                String siteId = KZApplication.getInstance().getSiteId();
                // A channel matches if, after its first character is dropped, it equals the site
                // id ignoring case (e.g. channel "s123" with site id "123"), or if the whole
                // channel equals the master channel.
                String masterPushChannel = KZApplication.getInstance().getMasterPushChannel();

                //判断是否是某站的消息
                if (channel != null &&
                        (channel.substring(1).equalsIgnoreCase(siteId)
                                || channel.equalsIgnoreCase(masterPushChannel))) {

                    Intent resultIntent = new Intent(AVOSCloud.applicationContext, MainActivity.class);
                    // With CLEAR_TOP, an existing MainActivity on the back stack is reused and the
                    // activities above it are cleared.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // Sound and lights come from the system defaults, and vibration is not
                    // requested; auto-cancel removes the notification when it is tapped, and the
                    // title is the app label.
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(AVOSCloud.applicationContext)
                                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                                    .setSmallIcon(R.drawable.icon)
                                    .setAutoCancel(true)
                                    .setContentTitle(getAppLabel(AVOSCloud.applicationContext));

                    // Creates the PendingIntents, which are Intents wrapped for use by the
                    // NotificationManager.
                    try {
                        if (action.equals(ACTION_NOTIFICATION)) {
                            mBuilder.setContentText(pushMessage.message);
                            mBuilder.setTicker(pushMessage.message);
                        } else if (action.equals(ACTION_LOAD_URL)) {
                            resultIntent.putExtra(INTENT_KEY_TARGET_URL, pushMessage.url);
                            mBuilder.setContentText(pushMessage.message);
                            mBuilder.setTicker(pushMessage.message);
                        } else {
                            return;
                        }

                        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                        // replaces its extras, so tapping opens the url of the latest load-URL
                        // push.
                        PendingIntent resultPendingIntent = PendingIntent.getActivity(AVOSCloud.applicationContext,
                                0,
                                resultIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        mBuilder.setContentIntent(resultPendingIntent);

                        // A fixed id makes each new notification replace the previous one instead
                        // of stacking.
                        int mNotificationId = 100119;
                        NotificationManager mNotifyMgr =
                                (NotificationManager) AVOSCloud.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

                        // Builds the notification and issues it.
                        mNotifyMgr.notify(mNotificationId, mBuilder.build());

                    } catch (Exception e) {
                        // Any failure while building or posting is only printed, and the push is
                        // dropped.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Looks up the app's own label through the package manager and returns "Unknown" if the
     * package info cannot be found.
     */
    private String getAppLabel(Context pContext) {
        PackageManager lPackageManager = pContext.getPackageManager();
        ApplicationInfo lApplicationInfo = null;
        try {
            lApplicationInfo = lPackageManager.getApplicationInfo(
                    pContext.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) (lApplicationInfo != null ? lPackageManager
                .getApplicationLabel(lApplicationInfo) : "Unknown");
    }
}
