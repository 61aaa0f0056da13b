package com.mitemex.yuhang.common.network

import lib.app.core.config.ApiConfig
import lib.app.core.data.remote.AppService
import java.io.IOException
import java.util.concurrent.TimeUnit
import m.b0
import m.e0
import m.w
import m.x
import p.s
import p.x.a.g_2

/**
 * API客户端
 */
class ApiTrueClient {

    lateinit var service: AppService
    lateinit var retrofit: s

    fun initialize() {
        val okClient = createClient()
        retrofit = s.b()
            .c(ApiConfig.BASE_URL)
            .b(p.y.a.a.f())
            .a(g_2.d())
            .g(okClient)
            .e()
        // initialize() must run before service or create() is used, or the lateinit access throws.
        service = retrofit.b(AppService::class.java)
    }

    fun <T> create(serviceApi: Class<T>): T {
        return retrofit.b(serviceApi)
    }

    /**
     * 创建客户端
     */
    private fun createClient(): b0 {
        return b0().z()
            .apply {
                // 统一超时设置
                d(15L, TimeUnit.SECONDS)
                // Together with the line above, sets the 15- and 30-second timeouts shared by
                // every request.
                Q(30L, TimeUnit.SECONDS)
                S(30L, TimeUnit.SECONDS)
                // URL拦截器
                a(BaseUrlInterceptor())
            }
            .b()
    }

    private object SingletonHolder {
        val instance = ApiTrueClient()
    }

    companion object {
        /**
         * The instance is created on first access but still needs initialize() to be called.
         */
        val instance by lazy { SingletonHolder.instance }
    }

    class BaseUrlInterceptor : x {

        @Throws(IOException::class)
        override fun intercept(chain: x.a): e0 {
            val request = chain.request()
            val oldHttpUrl = request.l()
            val builder = request.i()
            val newUrlValue: List<String> = request.e("newURL")
            // Requests without a "newURL" value pass through untouched.
            return if (newUrlValue.isNotEmpty()) {
                builder.i("newURL")
                // Only the first "newURL" value is used.
                val urlValue = newUrlValue[0]

                // "static" selects ApiConfig.STATIC_DOMAIN_NAME; any other value goes to the fixed
                // backend base.
                val url = when (urlValue) {
                    "static" -> w.l.d(ApiConfig.STATIC_DOMAIN_NAME)
                    else -> w.l.d("https://backend.example/")
                }

                val newBaseUrl = url

                // Rebuilds the original URL with three parts taken from the new base, keeping the
                // rest.
                val newFullUrl = oldHttpUrl.k()
                    .q(newBaseUrl.r())
                    .g(newBaseUrl.i())
                    .m(newBaseUrl.n())
                    .c()
                chain.a(builder.m(newFullUrl).b())
            } else {
                chain.a(request)
            }
        }
    }
}
