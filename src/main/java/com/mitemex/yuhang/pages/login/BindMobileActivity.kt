/*
 * Lets the user enter a mobile number and sends it, together with a stored WxSerialNum, to the
 * qLogin/qLoginSendCode API. The text watcher keeps phone current and enables the next button only
 * while validatePhone accepts the number, and the button then calls sendVerifyCode. A response
 * code of "0" stores the number as WxMobile, sets result 77 and closes the screen, while the back
 * icon clears WXType and closes without a result.
 */
package com.mitemex.yuhang.pages.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.widgets.LoginPhoneEditText
import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.kotlin.bindUntilEvent
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.StatusBarHelper
import shared.mobile.core.util.tool.KeyValueStore
import java.util.HashMap

class BindMobileActivity : BaseActivity() {
    /**
     * Null until the first edit, and a click on the next button does nothing while it is null.
     */
    private var phone: String? = null
    override fun initLayoutId(): Int {
        return R.layout.activity_bind_mobile
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(this, true)
        initListeners()
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(mobile: String) {
        val requestParam: MutableMap<String, Any> = HashMap()
        val map = HashMap<String, Any>()
        val serialNum = KeyValueStore.getString("WxSerialNum")
        map.put("serialNum", serialNum)
        map.put("mobilePhone", mobile)
        // The parameters go under "data", while "service" and "api" name the backend call, and
        // RequestBodyBuilder.build turns the whole map into the request body.
        requestParam["data"] = map
        requestParam["service"] = "core"
        requestParam["api"] = "qLogin/qLoginSendCode"
        val observable = ApiTrueClient.instance.service.request(RequestBodyBuilder.build(requestParam))
            .compose(SchedulerProvider.compose())
        // The request is bound until PAUSE, so a response that arrives after the activity pauses
        // is dropped, with no toast, no result and no finish.
        observable.bindUntilEvent(this,
            ActivityEvent.PAUSE).subscribe(object : ApiResponse<ResponseWrapper<String>>(this@BindMobileActivity) {
            override fun handleError(apiError: ApiResponse.ApiError) {
                ToastTool.showToastInfo(this@BindMobileActivity,apiError.errMsg)            }

            override fun onSuccess(code: String, data: Any?) {
                // Any other code is ignored and the screen stays open.
                if (code == "0") {
                    KeyValueStore.putString("WxMobile",mobile)
                    setResult(77)
                    finish()
                }
            }
        })
    }
    /**
     * 绑定监听
     */
    private fun initListeners() {
        findViewById<LoginPhoneEditText>(R.id.et_phone).addTextWatcher(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                phone = s.toString()
                // This is worked out again on every keystroke, so the button always follows the
                // current text.
                findViewById<Button>(R.id.btn_login_next).isEnabled = findViewById<LoginPhoneEditText>(R.id.et_phone).validatePhone(phone!!)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        findViewById<ImageView>(R.id.bind_mobile_back).setOnClickListener {
            KeyValueStore.putString("WXType","")
            finish()
        }
        findViewById<Button>(R.id.btn_login_next).setOnClickListener {
            phone?.let { sendVerifyCode(it) }
        }
    }
}
