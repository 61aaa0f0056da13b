// Stand-in for JPush's JPushInterface (cn.jpush.android.api, not served). JPush's service is a host that is not
// rebuilt: its broadcasts (the documented action and extra names below) are what a test hands MyReceiver. The
// push switch is kept for real (stopPush / resumePush / isPushStopped, saved in SharedPreferences), and so is the
// registration id: after init(), each REGISTRATION broadcast's id is saved and getRegistrationID returns it.
package cn.jpush.android.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_STOPPED = "push_stopped";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static BroadcastReceiver registrationReceiver;
    private static Context registeredWith;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts listening for REGISTRATION broadcasts, whose id getRegistrationID then returns. */
    public static synchronized void init(Context context) {
        final Context app = context.getApplicationContext();
        if (registrationReceiver != null && registeredWith == app) return;
        registeredWith = app;
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String id = intent.getStringExtra(EXTRA_REGISTRATION_ID);
                if (id != null) prefs(app).edit().putString(KEY_REGISTRATION_ID, id).apply();
            }
        };
        ContextCompat.registerReceiver(app, registrationReceiver, new IntentFilter(ACTION_REGISTRATION_ID),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** The id from the last REGISTRATION broadcast, or "" before any. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /** Keeps builder as the look of notifications that name builder id [builderId]. */
    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        synchronized (builders) {
            builders.put(builderId, builder);
        }
    }

    /** Stand-in only (for tests): the builder last set under [builderId], or null. */
    public static BasicPushNotificationBuilder getPushNotificationBuilder(int builderId) {
        synchronized (builders) {
            return builders.get(builderId);
        }
    }
}
