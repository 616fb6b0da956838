/*
 * Reads the nav item from system properties and starts the tab through startTab. For an
 * activityDetail item, it runs the main looper until the enroll button's label changes. It then
 * prints the loaded URL, the extra headers, any HTML data and each of the three buttons with its
 * resource name and visibility.
 */
package com.example.cifnews

import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: MainActivity launched under Robolectric (this project's Android host) with the nav item given as
 * -Dnav.type, -Dnav.content, -Dnav.title and -Dnav.originSpm; prints what the tab then shows. Not a test: run with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun start() {
        val nav = { key: String -> System.getProperty("nav.$key", "") }
        val tab = startTab(nav("type"), nav("content"), nav("title"), nav("originSpm"))
        val web = tab.web()
        // waitFor gives up after ten seconds without failing, so a label that never changes still
        // gets printed.
        if (nav("type") == "activityDetail") waitFor { tab.getButtonText()!!.text != tab.getString(R.string.enroll) }
        println("URL: ${web.lastLoadedUrl}\nheaders: ${web.lastAdditionalHttpHeaders}")
        println("HTML: ${web.lastLoadDataWithBaseURL?.data}")
        for (button in listOf(tab.getButtonText(), tab.getButtonLeftText(), tab.getButtonRightText())) {
            val shown = button!!.isShown
            println("button ${tab.resources.getResourceEntryName(button.id)}: \"${button.text}\" ${if (shown) "shown" else "hidden"}")
        }
    }
}
