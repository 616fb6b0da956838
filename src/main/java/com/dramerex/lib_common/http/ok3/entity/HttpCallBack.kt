package com.dramerex.lib_common.http.ok3.entity

abstract class HttpCallBack<T> {
    abstract fun onResponse(response: T?, code: Int)
}
