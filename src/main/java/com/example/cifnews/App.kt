package com.example.cifnews

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.lib_common.util.sp.UserPreferences
import com.dramerex.lib_coremodel.CoreConfig
import com.dramerex.lib_coremodel.util.WxApiUtils
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import utils.JsonHelper

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        UserPreferences.init(this)
        WxApiUtils.init(this)
        JsonHelper.init(this)
        if (CoreConfig.DEBUG) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
        SensorsDataAPI.startWithConfigOptions(this, SAConfigOptions(CoreConfig.SENSORS_SERVER_URL).enableLog(CoreConfig.DEBUG))
    }
}
