/*
 * Feeds share configs to the dramerexApp bridge. It checks the WeChat activity intents that
 * clickWxshare and clickFrenedshare start, and the notices the page gets back. wechat takes the
 * next started activity from the application shadow, so each call sees only intents started since
 * the previous one. share builds a full config around the inline PNG and a variable mini program
 * path.
 */
package com.example.cifnews

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

const val PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mN4amkKRwzEcQAyMhUx4RYvKgAAAABJRU5ErkJggg=="

/** The page's share config and the WeChat shares. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    private fun wechat(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun share(miniProgram: String) =
        """{"share":{"title":"T","content":"C","imgUrl":"$PNG","linkUrl":"https://example.com/s","wxMiniProgramUrl":"$miniProgram"}}"""

    @Test
    fun configSharesToChatAndMoments() {
        val tab = startTab("page", "https://example.com/")
        val web = tab.web()
        tab.bridge().Config(share(""))
        idle()
        assertEquals("javascript:OnDramerexAppCofigComplete()", web.lastLoadedUrl)
        // The bitmap made from imgUrl appears later, so the shares wait until it exists.
        waitFor { tab.getShareBitmap() != null }

        tab.bridge().clickWxshare()
        idle()
        var intent = wechat()!!
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", intent.component!!.className)
        // Scene 0 is the chat share and scene 1 below is moments, and each is reported to the page
        // by its channel name.
        assertEquals(0, intent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        assertEquals("T", intent.getStringExtra("_wxobject_title"))
        assertEquals("https://example.com/s", intent.getStringExtra("_wxwebpageobject_webpageUrl"))
        assertEquals("""javascript:OnDramerexAppNotice({"Type":"shareOutPutCahnnel","Data":"weixin"})""", web.lastLoadedUrl)

        tab.bridge().clickFrenedshare()
        idle()
        assertEquals(1, wechat()!!.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        assertEquals("""javascript:OnDramerexAppNotice({"Type":"shareOutPutCahnnel","Data":"friend_circle"})""", web.lastLoadedUrl)

        tab.bridge().Config(share("pages/index?id=1"))
        idle()
        tab.bridge().clickWxshare()
        idle()
        intent = wechat()!!
        // A mini program path gets .html inserted before its query, and the intent then carries
        // the mini program fields.
        assertEquals("pages/index.html?id=1", intent.getStringExtra("_wxminiprogram_path"))
        assertEquals("YOUR_MINI_PROGRAM_GH_ID@app", intent.getStringExtra("_wxminiprogram_username"))
    }

    @Test
    fun configWithoutShareOrImageSharesNothing() {
        val tab = startTab("page", "https://example.com/")
        // An empty config still completes, but it leaves nothing to share, so no intent starts.
        tab.bridge().Config("{}")
        idle()
        assertEquals("javascript:OnDramerexAppCofigComplete()", tab.web().lastLoadedUrl)
        tab.bridge().clickWxshare()
        idle()
        assertNull(wechat())

        tab.bridge().Config("""{"share":{"title":"T","imgUrl":"","linkUrl":"https://example.com/s"}}""")
        idle()
        tab.bridge().clickFrenedshare()
        idle()
        // An empty imgUrl yields no bitmap, and without one the moments share starts nothing and
        // sends no notice.
        assertNull(tab.getShareBitmap())
        assertNull(wechat())
        assertEquals("javascript:OnDramerexAppCofigComplete()", tab.web().lastLoadedUrl)

        tab.bridge().Config("not json")
        idle()
        // Unparseable input is answered with a notice instead of the completion call.
        assertTrue(tab.web().lastLoadedUrl.startsWith("javascript:OnDramerexAppNotice("))
    }
}
