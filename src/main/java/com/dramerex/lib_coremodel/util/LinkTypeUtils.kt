package com.dramerex.lib_coremodel.util

import android.content.Context
import android.net.Uri

object LinkTypeUtils {
    /** 5 for a web page link (http or https), 0 otherwise. */
    @JvmStatic
    fun getLinkType(context: Context?, url: String?): Int {
        val scheme = Uri.parse(url ?: "").scheme
        return if (scheme == "http" || scheme == "https") 5 else 0
    }
}
