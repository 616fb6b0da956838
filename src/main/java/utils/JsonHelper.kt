package utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object JsonHelper {
    private var context: Context? = null

    /** The application context that the update page is opened from (App hands it over). */
    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /** Sends the user to update the app: this package's store page. */
    @JvmStatic
    fun checkUpdate() {
        val context = context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
