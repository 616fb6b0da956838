package com.dramerex.lib_coremodel.util

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
    /** "yyyy-MM-dd HH:mm:ss" to epoch millis; throws on text it can't read. */
    @JvmStatic
    fun parseToMillis(text: String): Long = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text)!!.time
}
