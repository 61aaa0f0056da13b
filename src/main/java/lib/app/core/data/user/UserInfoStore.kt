/*
 * Persists the login token and the user info (as JSON) in the key-value store. saveToken also
 * mirrors the token into the app-wide store.
 */
package lib.app.core.data.user

import com.google.gson.Gson
import com.mitemex.yuhang.App
import com.mitemex.yuhang.pages.login.bean.UserInfoBean
import shared.mobile.core.util.tool.KeyValueStore

/**
 * 登录用户的令牌与信息
 */
object UserInfoStore {
    private const val TOKEN = "token"
    private const val USER_INFO = "userInfo"

    fun saveToken(token: String) {
        KeyValueStore.putString(TOKEN, token)
        // Keeps the in-memory token in step with the stored one for code that reads it from the
        // app object.
        App.instance.store.token = token
    }

    fun getToken(): String = KeyValueStore.getString(TOKEN)

    fun saveUserInfo(userInfo: UserInfoBean) = KeyValueStore.putString(USER_INFO, Gson().toJson(userInfo))

    /**
     * Decoded from JSON on every call, so each call returns a new object.
     */
    fun getUserInfo(): UserInfoBean? = Gson().fromJson(KeyValueStore.getString(USER_INFO), UserInfoBean::class.java)

    /** 退出: 令牌与用户信息一起清除 */
    fun clearUserInfo() {
        KeyValueStore.putString(TOKEN, "")
        KeyValueStore.putString(USER_INFO, "")
    }
}
