/*
 * Result step of the photo flow, which carries the photo Uri in its arguments. Create it through
 * of() so that the argument exists. Retake swaps TakePictureFragment back into the shared
 * container. Confirm hands the Uri to the caller as RESULT_OK data and finishes the host activity.
 */
package com.mitemex.yuhang.pages.realname

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.databinding.FragmentPictureResultBinding

class PictureResultFragment : BaseVBFragment<FragmentPictureResultBinding>() {

    override fun inflateViewBinding(inflater: LayoutInflater): FragmentPictureResultBinding {
        return FragmentPictureResultBinding.inflate(inflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_picture_result
    }

    override fun initListener() {
        // 重新拍摄: 回到相机
        viewBinding.nullButton.setOnClickListener {
            // There is no back stack entry here, so back after a retake exits the activity instead
            // of returning to this result.
            parentFragmentManager.beginTransaction().replace(R.id.fragment_container, TakePictureFragment()).commit()
        }
        // 确认: 照片交给打开本页的页面
        viewBinding.confirmButton.setOnClickListener {
            // requireArguments throws if the fragment was built without of(). A null Uri still
            // yields RESULT_OK, just with no data.
            requireActivity().setResult(Activity.RESULT_OK, Intent().setData(requireArguments().getParcelable(KEY_URI)))
            requireActivity().finish()
        }
    }

    companion object {
        private const val KEY_URI = "uri"

        /** 结果页, [uri] 为拍好的照片 */
        fun of(uri: Uri?) = PictureResultFragment().apply { arguments = bundleOf(KEY_URI to uri) }
    }

}
