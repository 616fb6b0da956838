package com.dramerex.lib_coremodel.util

import android.app.NotificationManager
import android.content.Context

object NotificationUtils {
    @JvmStatic
    fun isEnabled(context: Context?): Boolean =
        (context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.areNotificationsEnabled() == true
}
