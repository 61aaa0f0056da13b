/*
 * Lets the user enter a name and an ID-card number, and submits them for verification. Two text
 * watchers keep the submit button enabled only while both fields are non-empty. On submit, the
 * fields go into a nested request map sent through ApiTrueClient on the provided schedulers. A "0"
 * code broadcasts REAL_NAME_ADOPT and closes the screen, while errors appear as a toast. The back
 * arrow clears App.realNameState before closing.
 */
package com.mitemex.yuhang.pages.realname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.StatusBarHelper
import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.widgets.AlwaysMarqueeTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.kotlin.bindUntilEvent

class RealNameCardActivity : BaseActivity() {

    override fun initLayoutId(): Int {
        return R.layout.activity_real_name_card
    }

    //滚动文字,必须
    override fun initView() {
        val scrollView: AlwaysMarqueeTextView = findViewById(R.id.scroll_tv)
        // The marquee text only scrolls while the view is selected.
        scrollView.isSelected = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setLightStatusBar(this, true)
        initView()
        bindListeners()
    }

    fun submitVerification() {
        // jsonMap is the envelope, where api and service name the call. The inner postMap carries
        // the form fields, and as a linked map it keeps userName before idCard.
        val jsonMap: MutableMap<String, Any> = mutableMapOf()
        val postMap: MutableMap<String, String> = linkedMapOf()
        //jsonMap
        jsonMap["api"] = "user/valiIdCard"
        jsonMap["service"] = "core"
        //postMap
        postMap["userName"] = findViewById<EditText>(R.id.real_name_name_et).text.toString()
        postMap["idCard"] = findViewById<EditText>(R.id.real_name_card_et).text.toString()
        //jsonMap
        jsonMap["data"] = postMap
        val observable = ApiTrueClient.instance.service
            .request(RequestBodyBuilder.build(jsonMap))
            .compose(SchedulerProvider.compose<ResponseWrapper<String>>())
        // Unsubscribe once the activity pauses
        observable.bindUntilEvent(this, ActivityEvent.PAUSE)
            .subscribe(object : ApiResponse<ResponseWrapper<String>>(this) {
                override fun onSuccess(code: String, data: Any?) {
                    // Only code "0" counts. Any other code reaching onSuccess does nothing,
                    // leaving the screen open without a message.
                    if (code == "0") {
                        // The empty payload carries nothing; listeners on this key only learn that
                        // verification passed.
                        LiveEventBus.get<String>("REAL_NAME_ADOPT").post("")
                        finish()
                    }
                }

                override fun handleError(apiError: ApiResponse.ApiError) {
                    // The button stays enabled after an error, so the user can correct the fields
                    // and resubmit.
                    ToastTool.showToastInfo(
                        this@RealNameCardActivity,
                        apiError.errMsg
                    )
                }
            })
    }

    fun bindListeners() {
        findViewById<ImageView>(R.id.real_name_back_iv).setOnClickListener {
            // Only this arrow clears realNameState; the system back key finishes without touching
            // it.
            App.instance.realNameState = ""
            finish()
        }

        findViewById<EditText>(R.id.real_name_name_et)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Each watcher checks its own text and then the other field. With name "A" and
                    // card "", the button stays disabled. Typing "1" into the card field runs its
                    // watcher, sees the name is non-empty, and enables the button. Nothing here
                    // sets the button's state before the first edit.
                    if (s.toString().length > 0) {
                        findViewById<Button>(R.id.real_name_submit_btn).isEnabled =
                            findViewById<EditText>(R.id.real_name_card_et).text.length > 0
                    } else {
                        findViewById<Button>(R.id.real_name_submit_btn).isEnabled = false
                    }
                }
            })

        findViewById<EditText>(R.id.real_name_card_et)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().length > 0) {
                        findViewById<Button>(R.id.real_name_submit_btn).isEnabled =
                            findViewById<EditText>(R.id.real_name_name_et).text.length > 0
                    } else {
                        findViewById<Button>(R.id.real_name_submit_btn).isEnabled = false
                    }
                }
            })

        // Each tap sends a new request with whatever the two fields hold at that moment.
        findViewById<Button>(R.id.real_name_submit_btn).setOnClickListener {
            submitVerification()
        }
    }

    companion object {
        fun start(context: Context) {
            // Inside run, this is the passed context, which is used both to build and to start the
            // intent.
            context.run {
                val intent = Intent(this, RealNameCardActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
