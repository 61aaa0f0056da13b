/*
 * Changes the user's password in two server steps. Three text fields enable the submit button only
 * while all of them hold text. Tapping it compares the new password with its confirmation and, if
 * they match, sends the encoded old password to be checked. The string returned by that check is
 * passed to savePassword as serialNum, which sends it with the encoded confirmation password and
 * closes the screen when the reply code is "0". Both requests are bound to the pause event, so
 * leaving the screen mid-request drops the reply.
 */
package com.mitemex.yuhang.pages.mine.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.kotlin.bindUntilEvent

import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import app.core.lib.common.utils.CredentialEncoder
import lib.app.core.common.util.StatusBarHelper

import java.util.LinkedHashMap

class PasswordManagementActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(this, true)
        initListeners()
    }

    override fun initLayoutId(): Int = R.layout.activity_password_management

    private fun initListeners(){
        findViewById<ImageView>(R.id.password_manager_back_iv).setOnClickListener {
            finish()
        }

        // All three watchers apply the same rule: the button is enabled when this field and the
        // other two are non-empty, and emptying any field disables it. With old "a", new "b" and
        // confirmation empty, the button stays disabled; typing "c" into the confirmation enables
        // it.
        findViewById<EditText>(R.id.mine_old_password)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val len = s.toString().length
                    if(len > 0)
                        // Kotlin's infix and evaluates both sides, so both other fields are read
                        // every time.
                        findViewById<Button>(R.id.psd_manager_submit_btn).isEnabled =
                            findViewById<EditText>(R.id.mine_new_password).text.isNotEmpty() and findViewById<EditText>(R.id.mine_sure_password).text.isNotEmpty()
                    else findViewById<Button>(R.id.psd_manager_submit_btn).isEnabled = false
                }
            })
        }
        // Same rule as the old-password watcher, checking the old and confirmation fields.
        findViewById<EditText>(R.id.mine_new_password)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val len = s.toString().length
                    if(len > 0)
                        findViewById<Button>(R.id.psd_manager_submit_btn).isEnabled =
                            findViewById<EditText>(R.id.mine_old_password).text.isNotEmpty() and findViewById<EditText>(R.id.mine_sure_password).text.isNotEmpty()
                    else findViewById<Button>(R.id.psd_manager_submit_btn).isEnabled = false
                }
            })
        }
        // Same rule again, checking the old and new fields.
        findViewById<EditText>(R.id.mine_sure_password)?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val len = s.toString().length
                    if(len > 0)
                        findViewById<Button>(R.id.psd_manager_submit_btn).isEnabled =
                            findViewById<EditText>(R.id.mine_old_password).text.isNotEmpty() and findViewById<EditText>(R.id.mine_new_password).text.isNotEmpty()
                    else findViewById<Button>(R.id.psd_manager_submit_btn).isEnabled = false
                }
            })
        }

        // Locally only the new password and its confirmation are compared; whether the old
        // password is right is decided by the server in validateOldPassword.
        findViewById<Button>(R.id.psd_manager_submit_btn).setOnClickListener {
            if(findViewById<EditText>(R.id.mine_new_password).text.toString() == findViewById<EditText>(R.id.mine_sure_password).text.toString()){
                validateOldPassword()
            }else ToastTool.showToastInfo(this@PasswordManagementActivity,"新密码两次输入不一致")

        }
    }

    //验证旧密码
    private fun validateOldPassword(){
        // The old password is encoded with CredentialEncoder before it goes under data.password,
        // in the same api/service/data envelope that savePassword uses.
        val map = LinkedHashMap<String,Any>()
        val data = LinkedHashMap<String,Any>()
        map["api"] = "editPwd/editPwdValiPwd"
        map["service"] = "core"
        data["password"] = CredentialEncoder.encode(findViewById<EditText>(R.id.mine_old_password).text.toString())
        map["data"] = data

        ApiTrueClient.instance.service.request(RequestBodyBuilder.build(map))
            .compose(SchedulerProvider.compose())
            .bindUntilEvent(this, ActivityEvent.PAUSE)
            .subscribe(object : ApiResponse<ResponseWrapper<String>>(this) {
                override fun onSuccess(code: String, reply: Any?) {
                    // A non-null reply is taken as the serial number that links this check to the
                    // save call; a null reply ends the flow with no message.
                    reply?.run { savePassword(this as String) }
                }

                override fun handleError(apiError: ApiError) {
                    ToastTool.showToastInfo(this@PasswordManagementActivity,apiError.errMsg)
                }
            })
    }

    /**
     * Sends the confirmation field's text, which the submit check made equal to the new password,
     * together with the serialNum returned by the old-password check.
     */
    fun savePassword(serialNum: String){
        val map = LinkedHashMap<String,Any>()
        val data = LinkedHashMap<String,Any>()
        map["api"] = "editPwd/editPwdSave"
        data["serialNum"] = serialNum
        map["service"] = "core"
        data["password"] = CredentialEncoder.encode(findViewById<EditText>(R.id.mine_sure_password).text.toString())
        map["data"] = data

        ApiTrueClient.instance.service.request(RequestBodyBuilder.build(map))
            .compose(SchedulerProvider.compose())
            .bindUntilEvent(this, ActivityEvent.PAUSE)
            .subscribe(object : ApiResponse<ResponseWrapper<String>>(this) {
                override fun onSuccess(code: String, reply: Any?) {
                    // A successful reply with any code other than "0" shows no message and leaves
                    // the screen open.
                    if (code == "0"){
                        ToastTool.showToastInfo(this@PasswordManagementActivity,"密码修改成功")
                        finish()
                    }
                }

                override fun handleError(apiError: ApiError) {
                    ToastTool.showToastInfo(this@PasswordManagementActivity,apiError.errMsg)
                }
            })
    }
}
