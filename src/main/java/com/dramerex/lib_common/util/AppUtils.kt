package com.dramerex.lib_common.util

import android.content.Context

object AppUtils {
    @JvmStatic
    fun getVersionName(context: Context?): String =
        context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: ""
}
