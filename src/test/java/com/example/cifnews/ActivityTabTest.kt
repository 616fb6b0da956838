package com.example.cifnews

import com.dramerex.lib_coremodel.CoreConfig
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The activity tab, its detail from the API server, its buttons and ad-click tracking. */
@RunWith(RobolectricTestRunner::class)
class ActivityTabTest {
    private val server = MockWebServer()
    private val baseUrl = CoreConfig.API_BASE_URL

    @Before
    fun setUp() {
        LostRoutes.install()
        CoreConfig.API_BASE_URL = server.url("/").toString()
    }

    @After
    fun tearDown() {
        CoreConfig.API_BASE_URL = baseUrl
        server.shutdown()
    }

    private fun tracked(text: String) = waitFor { ShadowLog.getLogs().any { "AdClick" in it.msg && text in it.msg } }

    @Test
    fun activityTabShowsRichTextAndRoutesItsButtons() {
        server.enqueue(MockResponse().setBody("""{"data":[{"enrollButtonText":"立即报名","templateKey":"ccee",
            "modules":[{"isShow":true,"type":"RichText","param":{"contentM":"<p>rich</p>"}}],
            "detailButton":[{"channel":"APP","title":"详情","type":"link","linkUrl":"https://example.com/d"}]}]}"""))
        val tab = startTab("activityDetail", """{"id":7,"img":""}""", title = "活动")
        waitFor { tab.getButtonRightText()!!.text == "立即报名" }
        assertEquals("/activity/detail?id=7", server.takeRequest().path)
        val web = tab.web()
        assertEquals("<p>rich</p>", web.lastLoadDataWithBaseURL.data)
        web.webViewClient.onPageFinished(tab.systemWebView(), null)
        assertTrue(web.lastLoadedUrl.startsWith("javascript:(function() {var imgs"))
        assertTrue(tab.getButtonLayout()!!.isShown)
        assertFalse(tab.getButtonText()!!.isShown)

        tab.getButtonLeftText()!!.performClick()
        var (path, extras) = LostRoutes.last()
        assertEquals("/app/arouter/filter", path)
        assertEquals("https://example.com/d", extras.getString("linkUrl"))
        assertEquals("yggw_app_home_nav.p1.b5.导航_活动页", (extras.getSerializable("jumpUrlBean") as JumpUrlBean).origin_spm)
        assertTrue(tracked("营销按钮"))

        tab.getButtonRightText()!!.performClick()
        extras = LostRoutes.last().second
        assertTrue(extras.getString("linkUrl")!!.startsWith("cifnewsapp://openwith?miniLink=pages%2Factive%2Factive%3FitemId%3D7%26"))
        assertTrue(tracked("活动报名_展会活动"))
    }

    @Test
    fun imageActivityWithoutAppButtonKeepsTheSingleButton() {
        server.enqueue(MockResponse().setBody("""{"data":[{"enrollButtonText":"立即报名","templateKey":"common"}]}"""))
        val tab = startTab("activityDetail", """{"id":1,"img":"https://example.com/a.png"}""")
        waitFor { tab.getButtonText()!!.text == "立即报名" }
        assertTrue(tab.web().lastLoadDataWithBaseURL.data.startsWith("<img src=\"https://example.com/a.png\""))
        assertTrue(tab.getButtonText()!!.isShown)
        assertFalse(tab.getButtonLayout()!!.isShown)
    }

    @Test
    fun unknownIdOrFailedCallLeavesTheEnrollButtonAsItWas() {
        server.enqueue(MockResponse().setBody("""{"data":[]}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        for (id in 1..2) {
            val tab = startTab("activityDetail", """{"id":$id,"img":"https://example.com/a.png"}""")
            server.takeRequest()
            Thread.sleep(300)
            idle()
            assertEquals(tab.getString(R.string.enroll), tab.getButtonText()!!.text)
            assertTrue(tab.getButtonText()!!.isShown)
        }
    }
}
