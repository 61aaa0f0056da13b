/*
 * Shows the user's profile, read from UserInfoStore: avatar, masked ID card, name and phone, and
 * real-name verification state. onResume reloads the store and rebinds the views, so changes made
 * on pages opened from here appear on return. Picking an avatar uploads the image, then fetches
 * the profile from the server, saves it to the store and rebinds the views. The click handlers
 * live in the companion object and take the activity as a parameter. The userInfo field is the
 * copy those handlers consult, while bindUserInfo reads the store again on its own.
 */
package com.mitemex.yuhang.pages.mine.activity

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import com.mitemex.yuhang.pages.realname.RealNameCardActivity
import com.mitemex.yuhang.widgets.CircleImageView
import com.trello.rxlifecycle4.kotlin.bindToLifecycle

import image.loader.core.ImageLoader
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.util.DataMasker
import lib.app.core.common.util.ImagePicker
import lib.app.core.common.util.PickCallback
import lib.app.core.common.util.StatusBarHelper
import lib.app.core.data.user.UserInfoStore

import java.io.File
import java.util.HashMap

class UserInfoActivity : BaseActivity() {
    //界面展示的用户信息
    private var userInfo : UserInfoBean? = UserInfoBean()

    override fun initLayoutId(): Int = R.layout.activity_user_info

    /**
     * Both avatar views open the same picker, because only one of them is visible at a time
     * depending on whether a head picture exists.
     */
    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_custom).setOnClickListener { 
           onAvatarClicked(this, it)
        }
        findViewById<CircleImageView>(R.id.civ_custom).setOnClickListener {
            onCircleAvatarClicked(this, it)
        }
        findViewById<RelativeLayout>(R.id.user_info_password_manager_rl).setOnClickListener {
            openPasswordManagement(this, it)
        }
        findViewById<RelativeLayout>(R.id.user_info_real_name_rl).setOnClickListener {
            openRealNameAuth(this, it)
        }
        findViewById<ImageView>(R.id.user_info_back_iv).setOnClickListener {
            onBackClicked(this, it)
        }
    }

    override fun initWindow() {
        super.initWindow()
        StatusBarHelper.setLightStatusBar(this,true)
    }

    override fun onResume() {
        super.onResume()
        // Replaced on every resume with whatever the store returns, which can be null;
        // openRealNameAuth then does nothing.
        userInfo = UserInfoStore.getUserInfo()
        bindUserInfo()
    }

    private fun bindUserInfo() {
        // This reads the store again instead of using the field. When the store returns null, no
        // view is touched and the layout keeps its previous contents.
        val userInfo = UserInfoStore.getUserInfo()
        if (userInfo != null) {
            // A non-empty headPicture shows the circular view, loaded from that URL, and hides the
            // default image. An empty one does the reverse and loads nothing.
            if(userInfo.headPicture != ""){ //https头像链接
                val headUrl = userInfo.headPicture
                Log.i("headUrl", "initData: $headUrl")
                findViewById<CircleImageView>(R.id.civ_custom).visibility = View.VISIBLE //加载自定义头像
                findViewById<ImageView>(R.id.iv_custom).visibility = View.GONE
                ImageLoader.load(findViewById<CircleImageView>(R.id.civ_custom), headUrl)
            }else{
                findViewById<CircleImageView>(R.id.civ_custom).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_custom).visibility = View.VISIBLE
            }
            // Each value goes through DataMasker with a different mode argument before display,
            // and an empty name is shown blank without masking.
            findViewById<TextView>(R.id.user_info_card_tv).setText(DataMasker.mask(userInfo.idCard,0))
            if (TextUtils.isEmpty(userInfo.userName)) {
                findViewById<TextView>(R.id.user_info_name_tv).setText("")
            } else {
                findViewById<TextView>(R.id.user_info_name_tv).setText(DataMasker.mask(userInfo.userName,1))

            }
            findViewById<TextView>(R.id.user_info_phone_tv).setText(DataMasker.mask(userInfo.mobilePhone,2))
            //实名认证状态
            if (userInfo.authLevel == 3 || userInfo.authLevel == 4) {
                // Levels 3 and 4 show the text label and hide the image. The same two levels also
                // make a tap on the row do nothing in openRealNameAuth.
                findViewById<TextView>(R.id.user_info_real_name_tv).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.user_info_real_name_iv).setVisibility(View.GONE)
            } else {
                findViewById<TextView >(R.id.user_info_real_name_tv).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.user_info_real_name_iv).setVisibility(View.VISIBLE)
            }
        }
    }

    private fun pickAvatar() {
        ImagePicker.pick(this, object : PickCallback {
            override fun onSuccess(file: File) {
                // The picked file is uploaded with this same callback object, so the upload's
                // outcome comes back through onAvatarUrlReady or onError.
                ImagePicker.uploadCustomAvatar(this@UserInfoActivity, file, this)
            }
            override fun onAvatarUrlReady(url: String) {
                // This starts a profile fetch, so the store and views take their avatar from the
                // server's copy rather than from the URL passed in here.
                onAvatarUploaded(this@UserInfoActivity)
            }
            override fun onError(code: String, message: String) {
                Toast.makeText(this@UserInfoActivity, message, Toast.LENGTH_SHORT).show()
            }
            override fun cancel() {
                // 用户取消
            }
        }, true, false)
    }

    // 获取用户信息接口
    private fun fetchUserInfo() {
        val map = HashMap<String, Any>()
        map["service"] = "core"
        map["api"] = "user/getUserInfo"
        // bindToLifecycle ties the subscription to the activity lifecycle, so a response that
        // arrives after the matching end event is dropped.
        ApiTrueClient.instance.service
            .getUserInfo(RequestBodyBuilder.build(map))
            .compose(SchedulerProvider.compose())
            .bindToLifecycle(this).subscribe(object : ApiResponse<ResponseWrapper<UserInfoBean>>(this) {
                override fun onSuccess(code: String, data: Any?) {
                    if (data != null) {
                        // Non-null data is cast to UserInfoBean, saved, and then rebound. Null
                        // data only shows a failure toast and leaves the store as it was.
                        UserInfoStore.saveUserInfo(data as UserInfoBean)
                        onUserInfoUpdated(this@UserInfoActivity)
                    } else {
                        Toast.makeText(this@UserInfoActivity, "重新获取用户信息失败", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun handleError(apiError: ApiResponse.ApiError) {
                    Toast.makeText(this@UserInfoActivity, apiError.errMsg, Toast.LENGTH_SHORT).show()
                }
            })
    }

    companion object {
        private fun onAvatarClicked(act: UserInfoActivity, view: View) {
            act.pickAvatar()
        }
        private fun onCircleAvatarClicked( act: UserInfoActivity, view: View) {
            act.pickAvatar()
        }
        private fun openRealNameAuth(act: UserInfoActivity, view: View) {
            val info = act.userInfo
            if (info != null) {
                // RealNameCardActivity opens only for users not at level 3 or 4, and a null
                // userInfo leads to no navigation at all.
                if (info.authLevel != 3 && info.authLevel != 4) {
                    RealNameCardActivity.start(act)
                }
            }
        }
        private fun openPasswordManagement(act: UserInfoActivity, view: View) {
            act.startActivity(Intent(act, PasswordManagementActivity::class.java))
        }
        private fun onBackClicked( act: UserInfoActivity, view: View) {
            act.finish()
        }
        private fun onUserInfoUpdated( act: UserInfoActivity) {
            act.bindUserInfo()
        }

        fun onAvatarUploaded( act: UserInfoActivity){
            // The only caller is the avatar upload callback, which makes this fetch the last step
            // of the avatar flow.
            act.fetchUserInfo()
        }
    }

}
