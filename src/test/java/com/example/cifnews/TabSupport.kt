/*
 * Helpers the tests share. startTab sets up MainActivity with the nav item as extras and keeps its
 * controller for later pause and resume. The extensions reach the tab's system WebView, its shadow
 * and the bridge registered as dramerexApp. storeUser writes the preferences the tab reads, idle
 * and waitFor run the main looper, and LostRoutes becomes the router's degrade service.
 */
package com.example.cifnews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.DegradeService
import com.dramerex.home.webview.NavWebFragment
import com.dramerex.lib_common.util.sp.UserPreferences
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWebView

/**
 * Reassigned by every startTab call, so it always holds the most recent activity.
 */
lateinit var controller: ActivityController<MainActivity>

/** Starts MainActivity as the launcher does, with the nav item as its extras, and returns its tab. */
fun startTab(type: String, content: String, title: String = "", originSpm: String = ""): NavWebFragment {
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra("type", type).putExtra("content", content).putExtra("title", title).putExtra("originSpm", originSpm)
    controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    // The tab is the fragment in the activity's content view, and the cast fails if anything else
    // is there.
    return controller.get().fragmentManager.findFragmentById(android.R.id.content) as NavWebFragment
}

/** The system WebView that X5 wraps here. */
fun NavWebFragment.systemWebView(): android.webkit.WebView = getWebView()!!.view as android.webkit.WebView

fun NavWebFragment.web(): ShadowWebView = shadowOf(systemWebView())

fun NavWebFragment.bridge(): NavWebFragment.JsBridge = web().getJavascriptInterface("dramerexApp") as NavWebFragment.JsBridge

/** What the user's login stored (the login screen is another module's). */
fun storeUser(vararg values: Pair<String, Any>) {
    val editor = UserPreferences.getInstance().getPreferences().edit()
    // Long values are stored as longs, and every other value as its toString text.
    for ((key, value) in values) if (value is Long) editor.putLong(key, value) else editor.putString(key, value.toString())
    // commit writes synchronously, so the values are in place before the tab starts.
    editor.commit()
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, for at most ten seconds; answers whether it held. */
fun waitFor(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10000
    // done is checked once more after the loop, so a deadline passing just as it becomes true
    // still answers true.
    while (!done() && System.currentTimeMillis() < end) {
        idle()
        Thread.sleep(20)
    }
    return done()
}

/** The router's destinations are other modules' screens: this records each path asked for that no module here serves. */
class LostRoutes : DegradeService {
    companion object {
        val lost = ArrayList<Postcard>()

        fun install() {
            lost.clear()
            val warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse")
            // Reads one of Warehouse's static maps by field name, opening access to the field
            // first.
            fun map(name: String) = warehouse.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
            val meta = RouteMeta.build(RouteType.PROVIDER, LostRoutes::class.java, "/test/lost", "test", null, -1, 0)
            // Registering this class both as the DegradeService provider and as the /test/lost
            // route makes the router hand unmatched navigations to onLost.
            map("providersIndex")[DegradeService::class.java.name] = meta
            map("routes")["/test/lost"] = meta
        }

        fun last(): Pair<String, Bundle> = lost.last().let { it.path to it.extras }
    }

    override fun onLost(context: Context?, postcard: Postcard) {
        lost.add(postcard)
    }

    override fun init(context: Context?) {}
}
