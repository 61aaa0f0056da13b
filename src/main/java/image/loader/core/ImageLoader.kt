/*
 * Glide helpers; load ties the request to the image view's lifecycle and shows the result in that
 * view.
 */
package image.loader.core

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * 网络图片加载(Glide)
 */
object ImageLoader {
    fun load(imageView: ImageView, url: String?) {
        Glide.with(imageView).load(url).into(imageView)
    }

    fun with(context: Context): RequestManager = Glide.with(context)
}
