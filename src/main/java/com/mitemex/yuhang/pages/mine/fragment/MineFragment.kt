/*
 * Shows the signed-in user's cached profile (avatar, real name or masked phone, masked ID card)
 * and opens native screens, web pages, a dial sheet and the avatar picker from the rows of the
 * page. Profile data is read from the shared UserInfoStore by initData, which runs on every
 * onResume and again after a successful server refresh, so the store is the only source the view
 * draws from. Changing the avatar runs as a chain: chooseHeadPicture picks an image, the same
 * callback uploads it, and on upload fetchUserInfo reloads the user, saves it to the store and
 * redraws.
 */
package com.mitemex.yuhang.pages.mine.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.mitemex.base.BaseFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.network.ApiResponse
import com.mitemex.yuhang.common.network.ApiTrueClient
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import com.mitemex.yuhang.pages.mine.activity.InvitationCodeActivity
import com.mitemex.yuhang.pages.mine.activity.MyCollectionActivity
import com.mitemex.yuhang.pages.mine.activity.SettingActivity
import com.mitemex.yuhang.pages.mine.activity.UserInfoActivity
import com.mitemex.yuhang.pages.web.WebActivity
import com.mitemex.yuhang.widgets.CircleImageView
import com.mitemex.yuhang.widgets.dialog.ActionSheetDialog
import lib.app.core.config.ApiConfig
import shared.mobile.core.stats.event.Analytics
import shared.mobile.core.util.helper.RouteHelper
import image.loader.core.ImageLoader
import lib.app.core.common.net.RequestBodyBuilder
import lib.app.core.common.net.SchedulerProvider
import lib.app.core.common.util.ImagePicker
import lib.app.core.common.util.PickCallback
import shared.mobile.core.util.tool.StatisticsTracker
import lib.app.core.common.util.DataMasker
import lib.app.core.data.user.UserInfoStore
import com.trello.rxlifecycle4.kotlin.bindToLifecycle
import java.io.File

/**
 * Click listeners are bound once per view in onViewCreated, while profile views are redrawn on
 * every resume.
 */
class MineFragment: BaseFragment() {

    /**
     * BaseFragment inflates this layout; every view below is found in it through requireView().
     */
    override fun initLayoutId() = R.layout.fragment_mine

    /** Sets up all click listeners */
    private fun setupClickListeners() {
        // requireView() throws until a view exists, so this must only be called from onViewCreated
        // or later; each run block keeps its own target variable.
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_setting_rl)
            target!!.setOnClickListener(::onSettingClick)
        }
        run {
            val target = requireView().findViewById<ImageView>(R.id.mine_head_pic_iv)
            // The placeholder picture and the round avatar both start the picker; initData shows
            // only one of them at a time.
            target.setOnClickListener(::onHeadPicClick)
        }
        run {
            val target = requireView().findViewById<CircleImageView>(R.id.civ_custom)
            target.setOnClickListener(::onCustomHeadClick)
        }
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_user_info_rl)
            target.setOnClickListener(::onUserInfoClick)
        }
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_break_news_rl)
            target.setOnClickListener(::onBreakNewsClick)
        }
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_feedback_rl)
            target.setOnClickListener(::onFeedbackClick)
        }
        run {
            val target = requireView().findViewById<ImageView>(R.id.mine_yh_one_code_pass)
            target.setOnClickListener(::onOneCodePassClick)
        }
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_news_phone_rl)
            target.setOnClickListener(::onNewsPhoneClick)
        }
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_collection_rl)
            target.setOnClickListener(::onCollectionClick)
        }
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_about_us_rl)
            target.setOnClickListener(::onAboutUsClick)
        }
        run {
            val target = requireView().findViewById<RelativeLayout>(R.id.mine_invitation_code_rl)
            target.setOnClickListener(::onInvitationCodeClick)
        }
    }

    // Opened for a result so MainActivity.onActivityResult reads "isLagout" when it closes.
    private fun onSettingClick(view: View) = requireActivity().startActivityForResult(Intent(activity, SettingActivity::class.java), 1)

    private fun onHeadPicClick(view: View) {
        chooseHeadPicture()
    }

    private fun onCustomHeadClick(view: View) {
        chooseHeadPicture()
    }

    private fun onUserInfoClick(view: View) = startActivity(Intent(activity, UserInfoActivity::class.java))

    private fun onBreakNewsClick(view: View) {
        // Skipped when the fragment is no longer attached to an activity; the page path is
        // appended to the configured base URL.
        activity?.let { WebActivity.start(it, ApiConfig.baseUrl() + "/media-h5/#/brokenews") }
    }

    private fun onFeedbackClick(view: View) {
        activity?.let { WebActivity.start(it, ApiConfig.baseUrl() + "/media-h5/#/feedBack") }
    }

    private fun onOneCodePassClick(view: View) {
        // The same id and label are recorded twice, once as an analytics event and once as an app
        // click.
        Analytics.onEvent(
            "userCenter",
            "999999", "余杭一码通"
        )
        StatisticsTracker.recordAppClick("999999","余杭一码通")
        val userInfo = UserInfoStore.getUserInfo()
        // With no cached user the tap does nothing beyond the two records above.
        if(userInfo!=null){
            // Users at auth level 3 or 4 open the page straight in WebActivity; every other level
            // passes the same link to RouteHelper.navigate instead.
            if(userInfo.authLevel==3||userInfo.authLevel==4){
                activity?.let { WebActivity.start(it, "https://qrcode.example/qrcodehtml/h5/index.html") }
            }else{
                activity?.let { RouteHelper.navigate("3", "https://qrcode.example/qrcodehtml/h5/index.html", 0, it) }
            }
        }
    }

    private fun onNewsPhoneClick(view: View) {
        showServicePhoneDialog()
    }

    private fun showServicePhoneDialog() {
        val dialog = ActionSheetDialog(getActivity())
        // build() is called before any item is added and before show().
        dialog.build()
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // One red item; tapping it calls dialPhone with the item index, which that method does not
        // read.
        dialog.addItem(
            "555-0100",
            ActionSheetDialog.SheetItemColor.Red, ::dialPhone
        )
        dialog.show()
    }

    private fun dialPhone(which: Int) {
        // ACTION_DIAL only fills the number into the dialer; no call is placed and no call
        // permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:555-0100")
        startActivity(intent)
    }

    private fun onCollectionClick(view: View) = startActivity(Intent(activity, MyCollectionActivity::class.java))

    private fun onAboutUsClick(view: View) {
        activity?.let { WebActivity.start(it, ApiConfig.baseUrl() + "/media-h5/#/aboutUS") }
    }

    private fun onInvitationCodeClick(view: View){
        startActivity(Intent(activity, InvitationCodeActivity::class.java))
    }


    /** Shows the cached user's avatar, name and masked phone or ID card number */
    override fun initData() {
        // When no user is cached the block is skipped and the views keep whatever they showed
        // before.
        val uInfo = UserInfoStore.getUserInfo()
        uInfo?.run {
            // An empty link shows the placeholder picture and hides the round avatar; any other
            // value swaps them and loads the link.
            if (headPicture != "") {
                // The avatar is loaded from the stored link as it is, https included
                val headUrl = headPicture
                Log.i("headUrl", "initData: $headUrl")
                requireView().findViewById<CircleImageView>(R.id.civ_custom).visibility = View.VISIBLE;
                requireView().findViewById<ImageView>(R.id.mine_head_pic_iv).visibility = View.GONE;
                ImageLoader.load(requireView().findViewById<CircleImageView>(R.id.civ_custom), headUrl)
            }else{
                requireView().findViewById<ImageView>(R.id.mine_head_pic_iv).visibility = View.VISIBLE;
                requireView().findViewById<CircleImageView>(R.id.civ_custom).visibility = View.GONE;
            }

            // Levels 3 and 4 show the real name with the masked ID card number; every other level
            // shows only the masked mobile number. Both branches set all three visibilities, so
            // repeated calls switch cleanly between the two layouts.
            if (authLevel == 3 || authLevel == 4){
                requireView().findViewById<TextView>(R.id.mine_real_true_name_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.mine_card_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.mine_real_false_name_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mine_real_true_name_tv).text = userName!!
                requireView().findViewById<TextView>(R.id.mine_card_tv).text = DataMasker.mask(idCard!!, 0)
            }else {
                requireView().findViewById<TextView>(R.id.mine_real_false_name_tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.mine_real_true_name_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mine_card_tv).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.mine_real_false_name_tv).text = DataMasker.mask(mobilePhone!!, 2)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redrawing on each resume makes profile changes saved to the store by other screens
        // appear on return.
        initData()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // 设置点击事件
        setupClickListeners()
    }


    /** Picks a new head picture, uploads it and then reloads the user info. */
    fun chooseHeadPicture( ) {
        // Cancelling does nothing; a picker error is shown as a toast with its message.
        ImagePicker.pick(requireActivity(), object: PickCallback{
            override fun cancel() {}

            // Reached after the upload finishes; the user is then reloaded from the server rather
            // than the avatar being set here.
            override fun onAvatarUrlReady(url: String) {
                fetchUserInfo()
            }

            override fun onError(code: String, msg: String) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            }

            override fun onSuccess(file: File) {
                // Passing this same callback means the upload's result arrives back at
                // onAvatarUrlReady or onError above.
                ImagePicker.uploadCustomAvatar(requireActivity(),file,this)
            }
        },true,false)
    }

    /** Reloads the user info from the server and stores it. */
    fun fetchUserInfo() {
        // The request names the target service and API path in its body; RequestBodyBuilder turns
        // the map into the request body.
        val params = HashMap<String,Any?>(
            mapOf(
              "service" to "core"
              , "api" to "user/getUserInfo"
            )
        )
        // SchedulerProvider sets the threads, and binding to the fragment's view disposes the
        // request when the view goes away, so no callback touches a destroyed view.
        ApiTrueClient.instance.service.getUserInfo(RequestBodyBuilder.build(params))
            .compose(SchedulerProvider.compose())
            .bindToLifecycle(requireView())
            .subscribe(object: ApiResponse<ResponseWrapper<UserInfoBean>>(
                requireContext()
            ){
    override fun onSuccess(code: String,data: Any?) {
        // A non-null result is cast to UserInfoBean, saved to the store, then drawn; a null result
        // only shows a failure toast and leaves the stored user unchanged.
        data?.let {
            UserInfoStore.saveUserInfo(it as UserInfoBean)
            initData()
        }?:let { Toast.makeText(
            requireContext(),
            "重新获取用户信息失败",
            Toast.LENGTH_SHORT
        ).show() }
    }

    // Server or network errors show their message and leave the stored user and the view as they
    // were.
    override fun handleError(apiError: ApiResponse.ApiError) {
        Toast.makeText(
            requireContext(),
            apiError.errMsg,
            Toast.LENGTH_SHORT
        ).show()
    }
})
}

/**
 * No extra cleanup is done here; the request subscription ends with the view through its lifecycle
 * binding.
 */
override fun onDestroyView() {
    super.onDestroyView()
}

}
