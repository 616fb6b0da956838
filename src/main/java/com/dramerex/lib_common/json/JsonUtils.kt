package com.dramerex.lib_common.json

import com.alibaba.fastjson.JSON

object JsonUtils {
    @JvmStatic
    fun <T> fromJson(json: String, clazz: Class<T>): T = JSON.parseObject(json, clazz)
}
