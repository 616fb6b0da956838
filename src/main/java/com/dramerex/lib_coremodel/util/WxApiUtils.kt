package com.dramerex.lib_coremodel.util

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxApiUtils {
    private var context: Context? = null
    private var wxApi: IWXAPI? = null

    /** The application context that the app's IWXAPI is made on (App hands it over). */
    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
        wxApi = null
    }

    @JvmStatic
    fun getWxApi(): IWXAPI? {
        if (wxApi == null && context != null) wxApi = WXAPIFactory.createWXAPI(context, null, false)
        return wxApi
    }
}
