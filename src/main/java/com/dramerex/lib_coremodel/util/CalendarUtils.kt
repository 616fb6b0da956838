package com.dramerex.lib_coremodel.util

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

object CalendarUtils {
    /** Opens the calendar's new-event screen with the event filled in. */
    @JvmStatic
    fun addCalendarEvent(context: Context?, title: String, description: String, beginMillis: Long, endMillis: Long?) {
        context ?: return
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, title)
            .putExtra(CalendarContract.Events.DESCRIPTION, description)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginMillis)
        if (endMillis != null) intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
        context.startActivity(intent)
    }
}
