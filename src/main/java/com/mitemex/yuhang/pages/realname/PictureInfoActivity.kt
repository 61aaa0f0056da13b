/*
 * Hosts the photo step of real-name verification: a screen with a back arrow and a fragment
 * container. It starts with TakePictureFragment. PictureResultFragment later swaps into the same
 * container, and its confirm button sets this activity's result and finishes it.
 */
package com.mitemex.yuhang.pages.realname

import lib.app.core.common.util.StatusBarHelper
import com.mitemex.base.BaseVBActivity
import com.mitemex.yuhang.R
import com.mitemex.yuhang.databinding.ActivityPictureInfoBinding

class PictureInfoActivity : BaseVBActivity<ActivityPictureInfoBinding>() {

    override fun createViewBinding(): ActivityPictureInfoBinding {
        return ActivityPictureInfoBinding.inflate(layoutInflater)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_picture_info
    }

    override fun initWindow() {
        super.initWindow()
        StatusBarHelper.setLightStatusBar(this, true)
    }

    override fun initListener() {
        super.initListener()
        // The back arrow acts exactly like the system back key.
        viewBinding.backIv.setOnClickListener { onBackPressed() }
    }

    override fun initView() {
        super.initView()
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // replace swaps out whatever the container holds. The transaction is not added to the back
        // stack, so back leaves the activity.
        transaction.replace(R.id.fragment_container, TakePictureFragment())
        transaction.commit()
    }
}
