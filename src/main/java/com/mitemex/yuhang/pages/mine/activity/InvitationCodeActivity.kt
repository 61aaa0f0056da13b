/*
 * Shows the user's invitation state by asking the core service for the parent invite code, for the
 * user's own code and then, chained off the latter, for its invite count. A bound parent code
 * hides the input box and submit button and shows the code read-only; otherwise the user may type
 * one, with submit enabled only while the box is non-empty. Submitting binds the code, and on code
 * "0" posts an event and closes. Each request is disposed at the activity's pause event. Copying
 * puts a share text with a masked phone and the own code on the clipboard.
 */
package com.mitemex.yuhang.pages.mine.activity

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.text.ClipboardManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import com.mitemex.yuhang.pages.mine.widgets.YuhangEditText
import com.mitemex.yuhang.widgets.dialog.CustomDialog
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle4.android.ActivityEvent
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import shared.mobile.core.util.tool.AndroidVersion
import lib.app.core.common.util.StatusBarHelper
import lib.app.core.data.user.UserInfoStore
import com.trello.rxlifecycle4.kotlin.bindUntilEvent

/**
 * @discription 邀请码界面
 */
class InvitationCodeActivity : BaseActivity() {
    /**
     * Error dialog of the latest failed bind; each new failure replaces it with a fresh dialog.
     */
    private var dialog: CustomDialog? = null

    private var mUserInfo = UserInfoBean()

    /**
     * Starts the parent-code and own-code requests before and after attaching listeners; both are
     * asynchronous, so their results fill the views whenever they arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(this, true)
        //父级邀请码
        loadParentInviteCode()
        //初始化事件监听
        bindListeners()

        //分享码
        loadMyInviteCode()
    }

    private fun bindListeners() {
        // Submit, close and copy go through the companion handlers, which are given this activity
        // explicitly.
        findViewById<Button>(R.id.mine_invitation_code_btn).setOnClickListener { v: View? -> onSubmitClick(this, v) }
        //关闭按钮
        findViewById<ImageView>(R.id.mine_invitation_code_iv).setOnClickListener { v: View? -> onCloseClick(this, v) }
        //输入框
        val inputCodeEditText = findViewById<YuhangEditText>(R.id.mine_invitation_code_et)
        // Only afterTextChanged acts: any non-empty text, even spaces alone, enables submit, and
        // an empty box disables it.
        inputCodeEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val inputCode = s.toString()
                if (inputCode.isNotEmpty()) {
                    findViewById<Button>(R.id.mine_invitation_code_btn).isEnabled = true

                } else {
                    findViewById<Button>(R.id.mine_invitation_code_btn).isEnabled = false

                }
            }
        })
        //复制邀请码
        findViewById<TextView>(R.id.copy_invitation_code_tv).setOnClickListener { v: View? -> onCopyClick(this, v) }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_invitation
    }

    /**
     * Sends {api: invite/bindInviteCode, service: core, data: {inviteCode}}; LinkedHashMap keeps
     * the keys in insertion order.
     */
    private fun bindInviteCode(inviteCode: String) {
        val api = LinkedHashMap<String, Any>()
        val data = LinkedHashMap<String, Any>()
        api["api"] = "invite/bindInviteCode"
        api["service"] = "core"
        data["inviteCode"] = inviteCode
        api["data"] = data

        val observable = ApiTrueClient.instance.service
                .request(RequestBodyBuilder.build(api))
                .compose(SchedulerProvider.compose())
        // Disposal at PAUSE means a response arriving after the activity pauses is dropped, so no
        // toast, dialog or finish happens then.
        observable.bindUntilEvent(this, ActivityEvent.PAUSE)
                .subscribe(object : ApiResponse<ResponseWrapper<String>>(this@InvitationCodeActivity) {
                    // Bind failures show a dialog, while the three load requests only toast their
                    // errors.
                    override fun handleError(apiError: ApiError) {
                        dialog = CustomDialog(this@InvitationCodeActivity, apiError.errMsg, true)
                        dialog?.show()
                    }

                    override fun onSuccess(code: String, data: Any?) {

                        // Only code "0" counts as success; other codes are ignored here.
                        if ("0" == code) {
                            ToastTool.showToastInfo(this@InvitationCodeActivity, "邀请码绑定成功")
                            // Posts an empty string on the REAL_NAME_ADOPT channel for its
                            // observers, then closes the screen.
                            LiveEventBus.get<String>("REAL_NAME_ADOPT").post("")
                            finish()
                        }
                    }
                })
    }

    /**
     * 查询父级的邀请码
     */
    private fun loadParentInviteCode() {
        // No data map is sent, only the api and service names.
        val api = LinkedHashMap<String, Any>()
        api["api"] = "invite/pInviteCode"
        api["service"] = "core"

        val observable = ApiTrueClient.instance.service
                .request(RequestBodyBuilder.build(api))
                .compose(SchedulerProvider.compose())
        observable.bindUntilEvent(this, ActivityEvent.PAUSE)
                .subscribe(object : ApiResponse<ResponseWrapper<String>>(this@InvitationCodeActivity) {
                    override fun handleError(apiError: ApiError) {
                        ToastTool.showToastInfo(this@InvitationCodeActivity, apiError.errMsg)
                    }

                    override fun onSuccess(code: String, data: Any?) {
                        if ("0" == code) {

                            // data is nullable and null.toString() gives the text "null", so an
                            // empty string or a null result both fall back to the input state; for
                            // example "AB12" is shown read-only, while null shows the input box.
                            if (!TextUtils.isEmpty(data.toString())) {
                                if (data.toString() != "null") {
                                    // A bound parent code replaces input and submit with a
                                    // read-only label and changes the caption to "邀请码".
                                    findViewById<Button>(R.id.mine_invitation_code_btn).visibility = View.GONE
                                    findViewById<YuhangEditText>(R.id.mine_invitation_code_et).visibility = View.GONE
                                    findViewById<TextView>(R.id.mine_invitation_code_tv).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mine_invitation_code_tv).text = data.toString()
                                    findViewById<TextView>(R.id.mine_invitation_code_et_tv).text = "邀请码"
                                } else {
                                    // Same input state as the empty-result branch below.
                                    findViewById<Button>(R.id.mine_invitation_code_btn).visibility = View.VISIBLE
                                    findViewById<YuhangEditText>(R.id.mine_invitation_code_et).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mine_invitation_code_tv).visibility = View.GONE
                                    findViewById<TextView>(R.id.mine_invitation_code_et_tv).text = "输入邀请码"
                                }

                            } else {
                                findViewById<Button>(R.id.mine_invitation_code_btn).visibility = View.VISIBLE
                                findViewById<YuhangEditText>(R.id.mine_invitation_code_et).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.mine_invitation_code_tv).visibility = View.GONE
                                findViewById<TextView>(R.id.mine_invitation_code_et_tv).text = "输入邀请码"
                            }
                        }
                    }
                })
    }

    /**
     * @discription 查询自己的邀请码
     */
    private fun loadMyInviteCode() {
        val api = LinkedHashMap<String, Any>()
        api["api"] = "invite/inviteCode"
        api["service"] = "core"

        val observable = ApiTrueClient.instance.service
                .request(RequestBodyBuilder.build(api))
                .compose(SchedulerProvider.compose())
        observable.bindUntilEvent(this, ActivityEvent.PAUSE)
                .subscribe(object : ApiResponse<ResponseWrapper<String>>(this@InvitationCodeActivity) {
                    override fun handleError(apiError: ApiError) {
                        ToastTool.showToastInfo(this@InvitationCodeActivity, apiError.errMsg)
                    }

                    override fun onSuccess(code: String, data: Any?) {
                        if ("0" == code) {
                            // The count request is started only from here, since it needs this
                            // code as its parameter.
                            val myInviteCode = data.toString()
                            findViewById<TextView>(R.id.my_invitation_code_tv).text = myInviteCode
                            loadInviteCount(myInviteCode)
                        }
                    }
                })
    }

    /**
     * @discription 查询邀请人人数
     */
    private fun loadInviteCount(myInviteCode: String) {
        val api = LinkedHashMap<String, Any>()
        val data = LinkedHashMap<String, Any>()
        // Sends the own code as data.inviteCode.
        api["api"] = "invite/inviteCount"
        api["service"] = "core"
        data["inviteCode"] = myInviteCode
        api["data"] = data

        val observable = ApiTrueClient.instance.service
                .request(RequestBodyBuilder.build(api))
                .compose(SchedulerProvider.compose())
        observable.bindUntilEvent(this, ActivityEvent.PAUSE)
                .subscribe(object : ApiResponse<ResponseWrapper<String>>(this@InvitationCodeActivity) {
                    override fun handleError(apiError: ApiError) {
                        ToastTool.showToastInfo(this@InvitationCodeActivity, apiError.errMsg)
                    }

                    override fun onSuccess(code: String, data: Any?) {
                        if ("0" == code) {
                            val count = data.toString()
                            // An empty or "null" result leaves the count label at its previous
                            // text.
                            if(!TextUtils.isEmpty(data.toString()) && data.toString() != "null"){
                                findViewById<TextView>(R.id.num_invitation_code_tv).text = count

                            }
                        }
                    }
                })
    }

    /**
     * Static click handlers that act on the activity passed in; the clicked view v is not used.
     */
    companion object {
        /**
         * @discription 提交按钮
         */
        private fun onSubmitClick(activity: InvitationCodeActivity, v: View?) {
            // Sends the box text exactly as typed, leading and trailing spaces included.
            activity.bindInviteCode(activity.findViewById<YuhangEditText>(R.id.mine_invitation_code_et).text.toString())
        }

        /**
         * @discription 关闭按钮
         */
        private fun onCloseClick(activity: InvitationCodeActivity, v: View?) {
            activity.finish()
        }

        /**
         * @discription 复制邀请码
         */
        private fun onCopyClick(activity: InvitationCodeActivity, v: View?) {
            // Copies whatever the label holds, so before the own-code request succeeds it is the
            // layout's text.
            val invitationCode = activity.findViewById<TextView>(R.id.my_invitation_code_tv).text.toString()
            //复制内容到剪贴板
            val bean = UserInfoStore.getUserInfo()
            var mobilePhone = ""
            if (bean != null) {
                // Masking needs at least 11 characters because substring(7, 11) reads up to index
                // 10; for example 12345678901 becomes 1234****8901, and shorter numbers leave
                // mobilePhone empty so the text starts with the bracketed code.
                if (bean.mobilePhone.length > 10) {
                    val phonePrefix = bean.mobilePhone.substring(0, 4)
                    val phoneSuffix = bean.mobilePhone.substring(7, 11)
                    mobilePhone = "$phonePrefix****$phoneSuffix"
                }
            }
            // The share text puts the masked phone and the code in brackets ahead of a fixed
            // download message.
            var value = "$mobilePhone【$invitationCode】邀请您点击http://www.download.example/appdownload下载「看余杭」客户端，登录后点击“我的—邀请码”后粘贴这段话，即接受邀请。"
            val sdkInt = AndroidVersion.getSdkInt()

            // Set the clipboard's primary clip.
            if (sdkInt < Build.VERSION_CODES.HONEYCOMB) {
                val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setText(value)
            } else {
                val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = ClipData.newPlainText(null, value)
                clipboard.setPrimaryClip(clip)
            }
            // The confirmation toast is shown after either clipboard branch.
            ToastTool.showToastInfo(activity, "已复制到粘贴板")
        }
    }
}
