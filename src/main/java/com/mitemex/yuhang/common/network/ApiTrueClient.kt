/*
 * Builds one shared Retrofit setup that uses Gson for bodies, RxJava3 for call results, and an
 * OkHttp client with fixed timeouts and a host-rewriting interceptor. initialize must run before
 * service, retrofit or create are used, because those lateinit fields are unset until then and
 * throw on access.
 */
package com.mitemex.yuhang.common.network

import lib.app.core.config.ApiConfig
import lib.app.core.data.remote.AppService
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * API客户端
 */
class ApiTrueClient {

    lateinit var service: AppService
    lateinit var retrofit: Retrofit

    /**
     * Each call builds a new client and replaces both retrofit and service.
     */
    fun initialize() {
        val okClient = createClient()
        retrofit = Retrofit.Builder()
            .baseUrl(ApiConfig.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(okClient)
            .build()
        service = retrofit.create(AppService::class.java)
    }

    fun <T> create(serviceApi: Class<T>): T {
        return retrofit.create(serviceApi)
    }

    /**
     * 创建客户端
     */
    private fun createClient(): OkHttpClient {
        return OkHttpClient().newBuilder()
            .apply {
                // 统一超时设置
                connectTimeout(15L, TimeUnit.SECONDS)
                readTimeout(30L, TimeUnit.SECONDS)
                writeTimeout(30L, TimeUnit.SECONDS)
                // URL拦截器
                addInterceptor(BaseUrlInterceptor())
            }
            .build()
    }

    private object SingletonHolder {
        val instance = ApiTrueClient()
    }

    companion object {
        val instance by lazy { SingletonHolder.instance }
    }

    /**
     * Moves a request to another host when it carries a newURL header. Only the first value is
     * read, and the header is removed so it is not sent on.
     */
    class BaseUrlInterceptor : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val oldHttpUrl = request.url
            val builder = request.newBuilder()
            val newUrlValue: List<String> = request.headers("newURL")
            return if (newUrlValue.isNotEmpty()) {
                builder.removeHeader("newURL")
                val urlValue = newUrlValue[0]

                // "static" selects the static domain, and any other value selects a fixed fallback
                // base URL.
                val newBaseUrl = when (urlValue) {
                    "static" -> ApiConfig.STATIC_DOMAIN_NAME.toHttpUrl()
                    else -> "https://backend.example/".toHttpUrl()
                }

                // Only scheme, host and port change, so path and query stay. A call to
                // /user/info?id=3 marked static goes to the static domain's host with the same
                // /user/info?id=3, and any path in that domain is dropped.
                val newFullUrl = oldHttpUrl.newBuilder()
                    .scheme(newBaseUrl.scheme)
                    .host(newBaseUrl.host)
                    .port(newBaseUrl.port)
                    .build()
                chain.proceed(builder.url(newFullUrl).build())
            } else {
                // Requests without the header pass through unchanged.
                chain.proceed(request)
            }
        }
    }
}
