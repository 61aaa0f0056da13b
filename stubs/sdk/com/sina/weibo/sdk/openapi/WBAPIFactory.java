// Stand-in for the Weibo SDK's WBAPIFactory and its IWBAPI (com.sina.weibo.sdk.openapi, not served). The Weibo app
// is a host that is not rebuilt: a share is handed to it (package com.sina.weibo) as an ACTION_SEND Intent, and
// nothing happens when it is not installed. Its answer comes back as an Intent whose extras
// "_weibo_resp_errcode" (0 done, 1 cancelled, other failed) and "_weibo_resp_errstr" doResultIntent reads.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {

    public static IWBAPI createWBAPI(Context context) {
        return new StandInWBAPI(context);
    }

    static final class StandInWBAPI implements IWBAPI {
        static final String WEIBO_PACKAGE = "com.sina.weibo";
        static final String EXTRA_APP_KEY = "_weibo_appkey";
        static final String EXTRA_IMAGE_DATA = "_weibo_image_data";
        static final String EXTRA_ACTION_URL = "_weibo_action_url";
        static final String EXTRA_RESP_CODE = "_weibo_resp_errcode";
        static final String EXTRA_RESP_MESSAGE = "_weibo_resp_errstr";
        static final int RESP_OK = 0;
        static final int RESP_CANCEL = 1;

        private final Context context;
        private AuthInfo authInfo;

        StandInWBAPI(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
            if (message == null || !isWBAppInstalled()) return;
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE);
            intent.setType(message.imageObject != null && message.imageObject.imageData != null
                    ? "image/jpeg" : "text/plain");
            if (authInfo != null) intent.putExtra(EXTRA_APP_KEY, authInfo.getAppKey());
            if (message.textObject != null) intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
            if (message.imageObject != null) {
                intent.putExtra(EXTRA_IMAGE_DATA, message.imageObject.imageData);
                intent.putExtra(EXTRA_ACTION_URL, message.imageObject.actionUrl);
            }
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // the installed Weibo app takes no shares: nothing is handed on
            }
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null || callback == null || !data.hasExtra(EXTRA_RESP_CODE)) return;
            int code = data.getIntExtra(EXTRA_RESP_CODE, -1);
            String message = data.getStringExtra(EXTRA_RESP_MESSAGE);
            if (code == RESP_OK) {
                callback.onComplete();
            } else if (code == RESP_CANCEL) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, message, message));
            }
        }
    }
}
