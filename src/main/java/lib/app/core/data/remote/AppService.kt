/*
 * Retrofit interface returning RxJava observables. Most calls are POSTs to the same gateway path
 * with a caller-built body that names service, api and data; the names in each method's comment
 * belong in that body. These methods differ only in the declared response type, which decides how
 * the reply's data is converted. The three GET calls return their beans directly rather than
 * wrapped. The upload call is multipart, and a null token or type part is left out of the request.
 */
package lib.app.core.data.remote

import com.google.gson.JsonObject
import com.mitemex.yuhang.common.network.ResponseWrapper
import com.mitemex.yuhang.pages.home.bean.AllService
import com.mitemex.yuhang.pages.home.bean.HomeBean
import com.mitemex.yuhang.pages.home.bean.MediaBean
import com.mitemex.yuhang.pages.login.bean.SerialNumBean
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import com.mitemex.yuhang.pages.login.bean.WXBean
import com.mitemex.yuhang.pages.login.bean.WXValiCode
import com.mitemex.yuhang.pages.main.bean.SplashBean
import com.mitemex.yuhang.pages.main.bean.VersionCheck
import com.mitemex.yuhang.pages.mine.bean.MessageBean
import com.mitemex.yuhang.pages.mine.bean.MineCollectionBean
import com.mitemex.yuhang.pages.search.bean.SearchNewsBean
import com.mitemex.yuhang.pages.search.bean.SearchResponseBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 后台接口: 网关调用 POST gateway, 请求体为 {service, api, data}
 */
interface AppService {
    /**
     * Generic gateway call whose response data is typed as a String. Because every gateway method
     * posts to one path, the body decides which operation runs, and the chosen method decides only
     * how the reply is typed.
     */
    @POST("gateway")
    fun request(@Body body: RequestBody): Observable<ResponseWrapper<String>>

    /** H5页面经JS桥发起的网关调用, data 原样交回页面 */
    @POST("gateway")
    fun call(@Body body: RequestBody): Observable<ResponseWrapper<Any>>

    /** 上传文件(表单字段 file), data 为文件地址; 带 token 与 type=avatar 时为当前用户的头像 (null 的字段不发送) */
    @Multipart
    @POST("upload")
    fun upload(
        @Part file: MultipartBody.Part,
        @Part("token") token: RequestBody?,
        @Part("type") type: RequestBody?
    ): Observable<ResponseWrapper<String>>

    /** 首页板块与服务 */
    @GET("index")
    fun index(): Observable<HomeBean>

    /** 启动页配置: 广告, 底部tab, 系统设置 */
    @GET("splash")
    fun getSplash(): Observable<SplashBean>

    /** 全部服务 */
    @GET("allService")
    fun getAllService(): Observable<AllService>

    /** 最新版本 (core version/checkAppVersion) */
    @POST("gateway")
    fun checkAppVersion(@Body body: RequestBody): Observable<ResponseWrapper<VersionCheck>>

    /** 首页横幅与两条新闻 (media index/queryBannerAndArticleList) */
    @POST("gateway")
    fun queryBannerAndArticleList(@Body body: RequestBody): Observable<ResponseWrapper<MediaBean>>

    /** 按名称搜索服务 (core search/getApplicationList) */
    @POST("gateway")
    fun getApplicationList(@Body body: RequestBody): Observable<ResponseWrapper<SearchResponseBean>>

    /** 按关键词搜索新闻 (media index/searchArticleList) */
    @POST("gateway")
    fun searchArticleList(@Body body: RequestBody): Observable<ResponseWrapper<MutableList<SearchNewsBean>>>

    /** 当前登录用户的信息 (core user/getUserInfo) */
    @POST("gateway")
    fun getUserInfo(@Body body: RequestBody): Observable<ResponseWrapper<UserInfoBean>>

    /** 消息与通知分页 (pushmessage pushmessage/pushedListUnion) */
    @POST("gateway")
    fun pushedListUnion(@Body body: RequestBody): Observable<ResponseWrapper<MessageBean>>

    /** 我收藏的服务 (core collect/getMyCollectViewList) */
    @POST("gateway")
    fun getMyCollectViewList(@Body body: RequestBody): Observable<ResponseWrapper<ArrayList<MineCollectionBean>>>

    /** 我收藏的新闻分页 (media article/queryCollectList) */
    @POST("gateway")
    fun queryCollectList(@Body body: RequestBody): Observable<ResponseWrapper<List<SearchNewsBean>>>

    /** 手机号的登录方式 (core qLogin/checkMobile): isReg, hasPassword, authLevel */
    @POST("gateway")
    fun checkMobile(@Body body: RequestBody): Observable<ResponseWrapper<JsonObject>>

    /** 发送验证码 (core qLogin/sendCode) */
    @POST("gateway")
    fun sendCode(@Body body: RequestBody): Observable<ResponseWrapper<SerialNumBean>>

    /** 微信授权码登录 (core qLogin/wxLogin) */
    @POST("gateway")
    fun wxLogin(@Body body: RequestBody): Observable<ResponseWrapper<WXBean>>

    /** 微信绑定手机号 (core qLogin/wxBind) */
    @POST("gateway")
    fun wxBind(@Body body: RequestBody): Observable<ResponseWrapper<WXValiCode>>
}
