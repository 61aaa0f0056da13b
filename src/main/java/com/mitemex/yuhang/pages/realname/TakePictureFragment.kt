/*
 * Shows a back-camera preview, captures one photo to a fixed cache file, then swaps itself for the
 * result page in the fragment container. The ImageCapture use case is created with the fragment
 * and used in two places. initView binds it together with the preview once the camera provider is
 * ready, and the button click uses it to save the picture. Capture callbacks run on the main
 * executor, so the fragment transaction after a save is started on the main thread.
 */
package com.mitemex.yuhang.pages.realname

import android.view.LayoutInflater
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.mitemex.base.BaseVBFragment
import com.mitemex.yuhang.R
import com.mitemex.yuhang.common.utils.ToastTool
import com.mitemex.yuhang.databinding.FragmentTakePictureBinding
import java.io.File

/**
 * 拍摄证件照: 相机预览, 点确认拍照保存, 然后进入结果页
 */
class TakePictureFragment : BaseVBFragment<FragmentTakePictureBinding>() {

    private val imageCapture = ImageCapture.Builder().build()

    override fun inflateViewBinding(inflater: LayoutInflater): FragmentTakePictureBinding {
        return FragmentTakePictureBinding.inflate(inflater)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_take_picture
    }

    override fun initView() {
        // The provider arrives asynchronously. The listener body runs on the main thread once the
        // future completes, so future.get() there does not block.
        val future = ProcessCameraProvider.getInstance(requireContext())
        future.addListener({
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(viewBinding.previewView.surfaceProvider)
            val provider = future.get()
            // unbindAll clears use cases left from an earlier binding, for example after the view
            // is recreated. Both use cases are then bound to viewLifecycleOwner, which ties the
            // camera to this view's lifetime.
            provider.unbindAll()
            provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    override fun initListener() {
        viewBinding.button.setOnClickListener { takePicture() }
    }

    private fun takePicture() {
        // 拍下的证件照保存在缓存目录
        val options = ImageCapture.OutputFileOptions.Builder(File(requireContext().cacheDir, "id_card.jpg")).build()
        imageCapture.takePicture(options, ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // The result page replaces this fragment in R.id.fragment_container and
                    // receives the saved Uri through PictureResultFragment.of.
                    parentFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, PictureResultFragment.of(outputFileResults.savedUri))
                        .commit()
                }

                override fun onError(exception: ImageCaptureException) {
                    // On failure the fragment stays on the preview. The camera's message is shown
                    // when present, otherwise a fixed fallback text.
                    ToastTool.showToastInfo(requireContext(), exception.message ?: "拍照失败")
                }
            })
    }
}
