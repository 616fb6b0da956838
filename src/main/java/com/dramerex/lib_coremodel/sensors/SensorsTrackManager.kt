package com.dramerex.lib_coremodel.sensors

import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

class SensorsTrackManager private constructor() {

    companion object {
        private val instance = SensorsTrackManager()

        @JvmStatic
        fun getInstance(): SensorsTrackManager = instance
    }

    /** Tracks "AdClick" with the bean's set fields as its properties. */
    fun trackAdClick(bean: SystemAdBean) {
        val properties = JSONObject()
            .putOpt("business_module", bean.business_module)
            .putOpt("page_type", bean.page_type)
            .putOpt("item_id", bean.item_id)
            .putOpt("item_type", bean.item_type)
            .putOpt("\$title", bean.`$title`)
            .putOpt("\$element_name", bean.`$element_name`)
            .putOpt("\$element_position", bean.`$element_position`)
        SensorsDataAPI.sharedInstance().track("AdClick", properties)
    }
}
