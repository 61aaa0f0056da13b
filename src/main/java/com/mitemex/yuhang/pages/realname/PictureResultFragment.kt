package com.mitemex.yuhang.pages.realname

import android.view.LayoutInflater
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.databinding.FragmentPictureResultBinding

class PictureResultFragment : BaseVBFragment<FragmentPictureResultBinding>() {

    /**
     * Inflated with no parent, so the root view's layout_* attributes have no parent to apply
     * them.
     */
    override fun inflateViewBinding(inflater: LayoutInflater): FragmentPictureResultBinding {
        return FragmentPictureResultBinding.inflate(inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initLayoutId2(): Int {
        return R.layout.fragment_picture_result
    }

}
