/*
 * Transformer that subscribes on the io scheduler and delivers emissions on the Android main
 * thread.
 */
package lib.app.core.common.net

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 网络请求在io线程执行, 结果回到主线程
 */
object SchedulerProvider {
    fun <T : Any> compose(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
