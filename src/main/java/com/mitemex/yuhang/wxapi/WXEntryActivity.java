/*
 * Receives WeChat SDK callbacks: the intent that starts or reuses this activity goes to
 * handleIntent, which calls back onReq or onResp. A show-message request with the expected ext
 * info opens WelcomeActivity. A login response posts its auth code on the LOGIN_WX bus channel,
 * mini-program responses are ignored, and any other response posts "succeed" on WX_SHARE. The
 * activity closes itself after each response.
 */
package com.mitemex.yuhang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitemex.yuhang.common.utils.WXUtils;
import com.mitemex.yuhang.pages.launch.WelcomeActivity;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXUtils.INSTANCE.getApi();
        try {
            wxApi.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in line with the latest call from WeChat.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {// 启动起始页
            if (baseReq instanceof ShowMessageFromWX.Req) {
                String extInfo = ((ShowMessageFromWX.Req) baseReq).message.messageExt;
                if (!TextUtils.isEmpty(extInfo)) {
                    // Only this exact ext string opens the welcome page; an empty or different
                    // value just closes the activity.
                    if (extInfo.equals("wx_open_launch_app_kyh")) {
                        startActivity(new Intent(this, WelcomeActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {//登录
            // The cast relies on auth responses arriving as SendAuth.Resp. The code is posted for
            // whatever listens on LOGIN_WX.
            String code = ((SendAuth.Resp) baseResp).code;
            LiveEventBus.get("LOGIN_WX", String.class).post(code);

        } else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // 小程序回调不做处理
        } else {
            LiveEventBus.get("WX_SHARE", String.class).post("succeed");
        }
        finish();
    }
}
