// Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api, not served): how a pushed notification
// is to look, kept for JPushInterface.setPushNotificationBuilder.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public String developerArg0;

    public BasicPushNotificationBuilder(Context context) {
    }
}
