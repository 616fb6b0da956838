package com.dramerex.api.request

import android.os.Handler
import android.os.Looper
import com.dramerex.data.activity.response.ActivityDetailListResponse
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack
import com.dramerex.lib_common.json.JsonUtils
import com.dramerex.lib_coremodel.CoreConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class ActivityRequest private constructor() {

    companion object {
        private val instance = ActivityRequest()

        @JvmStatic
        fun getInstance(): ActivityRequest = instance
    }

    private val client = OkHttpClient()

    /** Asks the API server for an activity's detail; answers on the main thread (null and -1 when no answer came). */
    fun getActivityDetail(id: String, callBack: HttpCallBack<ActivityDetailListResponse>) {
        val request = Request.Builder().url("${CoreConfig.API_BASE_URL}activity/detail?id=$id").build()
        val main = Handler(Looper.getMainLooper())
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callBack.onResponse(null, -1) }
            }

            override fun onResponse(call: Call, response: Response) {
                val detail = response.use {
                    if (!it.isSuccessful) null
                    else runCatching { JsonUtils.fromJson(it.body!!.string(), ActivityDetailListResponse::class.java) }.getOrNull()
                }
                main.post { callBack.onResponse(detail, response.code) }
            }
        })
    }
}
