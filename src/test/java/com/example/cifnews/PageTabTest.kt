/*
 * Checks NavWebFragment through the shadow of its system WebView. Each test stores login values
 * and starts MainActivity via startTab. It then drives the WebViewClient, the visibility hint or
 * the dramerexApp bridge, and reads back the URL, headers or reload count that the shadow
 * recorded. setUp reinstalls LostRoutes before every test, so the lost list holds only that test's
 * routes.
 */
package com.example.cifnews

import android.os.Looper
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.WebSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The page and HTML tabs, link taps, the page's life and scrolling. */
@RunWith(RobolectricTestRunner::class)
class PageTabTest {

    @Before
    fun setUp() = LostRoutes.install()

    @Test
    fun pageTabLoadsUrlWithTokenAndOriginSpm() {
        storeUser("token" to "t1")
        val tab = startTab("page", "https://example.com/a?x=1", originSpm = "home.nav")
        val web = tab.web()
        // originSpm is appended as an spm parameter after the existing x=1, and the stored token
        // is sent as a header.
        assertEquals("https://example.com/a?x=1&spm=home.nav", web.lastLoadedUrl)
        assertEquals(mapOf("token" to "t1"), web.lastAdditionalHttpHeaders)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, tab.systemWebView().settings.mixedContentMode)
    }

    @Test
    fun pageTabKeepsTheSpmOfItsUrl() {
        val web = startTab("page", "https://example.com/a?spm=own", originSpm = "home.nav").web()
        // An spm already in the URL wins over originSpm, so nothing is appended.
        assertEquals("https://example.com/a?spm=own", web.lastLoadedUrl)
    }

    @Test
    fun htmlTabLoadsContentAsHtml() {
        val html = startTab("html", "<p>hi</p>").web().lastLoadDataWithBaseURL
        assertEquals("<p>hi</p>", html.data)
        assertEquals("text/html", html.mimeType)
    }

    @Test
    fun questionLinksReloadInPlaceAndOtherLinksRouteWhileVisible() {
        storeUser("token" to "t1", "unionid" to "u1")
        val tab = startTab("page", "https://example.com/")
        val web = tab.web()
        val view = tab.systemWebView()
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "https://example.com/yuke/myquestion?id=3"))
        assertEquals("https://example.com/yuke/myquestion?id=3", web.lastLoadedUrl)
        // A myquestion link loads inside the tab rather than through the router, and it carries
        // the stored unionid as well as the token.
        assertEquals(mapOf("unionid" to "u1", "token" to "t1"), web.lastAdditionalHttpHeaders)
        assertTrue(LostRoutes.lost.isEmpty())

        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "https://example.com/news/1"))
        // Any other link becomes a route to /app/arouter/filter with the link as linkUrl; no
        // module here serves that path, so LostRoutes records it.
        val (path, extras) = LostRoutes.last()
        assertEquals("/app/arouter/filter", path)
        assertEquals("https://example.com/news/1", extras.getString("linkUrl"))

        // A link tapped while the tab is hidden adds no route, so the count stays at one.
        tab.userVisibleHint = false
        web.webViewClient.shouldOverrideUrlLoading(view, "https://example.com/news/2")
        assertEquals(1, LostRoutes.lost.size)
    }

    @Test
    fun pageLifeCallsThePageAndReloadsWhenShown() {
        val tab = startTab("page", "https://example.com/")
        val web = tab.web()
        val view = tab.systemWebView()
        web.webViewClient.onPageStarted(view, "https://example.com/", null)
        assertEquals("javascript:OnDramerexAppOpen()", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(view, "https://example.com/")
        assertEquals("javascript:OnDramerexAppReady()", web.lastLoadedUrl)

        // Becoming visible reloads the page once.
        tab.userVisibleHint = true
        assertEquals(1, web.reloadInvocations)

        // Asking the bridge to log in, then pausing and resuming the activity, ends with a noLogin
        // notice whose Data is false.
        tab.bridge().login("""{"spm":"a"}""")
        idle()
        controller.pause().resume()
        assertEquals("""javascript:OnDramerexAppNotice({"Type":"noLogin","Data":false})""", web.lastLoadedUrl)
    }

    @Test
    fun canScrollKeepsTheDragFromTheParentUntilTheFingerLifts() {
        val tab = startTab("page", "https://example.com/")
        val view = tab.getWebView()!!.view
        val webView = shadowOf(tab.getWebView()!! as ViewGroup)
        tab.bridge().canScroll()
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1f, 1f, 0))
        // After canScroll and a move, the parent may not intercept the drag once the looper has
        // run 20 ms; the ACTION_UP below releases it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue(webView.disallowInterceptTouchEvent)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertFalse(webView.disallowInterceptTouchEvent)
    }
}
