package com.dramerex.lib_common.util.sp

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

/** The user's login and device data, in one SharedPreferences file; the login screen writes them. */
class UserPreferences private constructor(private val preferences: SharedPreferences) {

    companion object {
        private var instance: UserPreferences? = null

        @JvmStatic
        fun init(context: Context) {
            instance = UserPreferences(context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun getInstance(): UserPreferences = instance!!
    }

    val token: String get() = getString("token", "")

    val unionId: String get() = getString("unionid", "")

    fun isLogin(): Boolean = token.isNotEmpty()

    fun getUserId(): String = getString("userId", "")

    fun getDeviceId(): String {
        var deviceId = getString("deviceId", "")
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString()
            preferences.edit().putString("deviceId", deviceId).apply()
        }
        return deviceId
    }

    fun getOpenId(): String = getString("openid", "")

    fun getLoginToken(): String = getString("loginToken", "")

    fun getVipId(): Long = preferences.getLong("vipId", 0L)

    fun getString(key: String, defValue: String): String = preferences.getString(key, defValue) ?: defValue

    fun getBoolean(key: String, defValue: Boolean): Boolean = preferences.getBoolean(key, defValue)

    fun getPreferences(): SharedPreferences = preferences

    fun clearLoginInfo() {
        val editor = preferences.edit()
        for (key in arrayOf("token", "loginToken", "userId", "unionid", "openid", "phone", "vipId")) editor.remove(key)
        editor.apply()
    }
}
