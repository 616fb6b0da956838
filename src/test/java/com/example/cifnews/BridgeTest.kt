package com.example.cifnews

import android.app.NotificationManager
import android.content.Intent
import android.provider.CalendarContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import com.diytype.PdfPreviewActivity
import com.dramerex.lib_common.util.sp.UserPreferences
import com.dramerex.lib_coremodel.bean.OriginData
import com.dramerex.lib_coremodel.bean.WebFileBean
import com.dramerex.lib_coremodel.dialog.PushSwitchDialog
import com.dramerex.lib_coremodel.dialog.WebPayDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** What the page asks of the app through its bridge. */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun started(): Intent? = shadowOf(controller.get()).nextStartedActivity

    @Before
    fun setUp() = LostRoutes.install()

    @Test
    fun identityAnswersWhatTheLoginStored() {
        storeUser("userId" to "u1", "openid" to "o1", "token" to "t1", "loginToken" to "l1", "vipId" to 9L, "phone" to "138")
        val bridge = startTab("page", "https://example.com/").bridge()
        assertEquals("u1", bridge.getAppUserId())
        assertEquals("1.0.0", bridge.getAppVersion())
        assertEquals(bridge.getDeviceId(), bridge.getNeedId("device"))
        assertEquals(36, bridge.getDeviceId()!!.length)
        assertEquals("o1", bridge.getNeedId("openid"))
        assertEquals("t1", bridge.getNeedId("token"))
        assertEquals("l1", bridge.getNeedId("loginToken"))
        assertEquals("", bridge.getNeedId("other"))
        assertEquals("138", bridge.getUnionId())
        storeUser("unionid" to "un1")
        assertEquals("un1", bridge.getUnionId())
        assertEquals(9L, bridge.getVipId())
        assertEquals("{}", bridge.getSkipLink())
    }

    @Test
    fun navigationRoutesAndLoads() {
        storeUser("token" to "t1", "unionid" to "u1")
        val tab = startTab("page", "https://example.com/p")
        val bridge = tab.bridge()
        bridge.goUrl("https://example.com/x")
        idle()
        assertEquals("/app/arouter/filter" to "https://example.com/x", LostRoutes.last().let { it.first to it.second.getString("linkUrl") })
        bridge.goSearch("shoes")
        idle()
        assertEquals("/app/homesearch" to "shoes", LostRoutes.last().let { it.first to it.second.getString("searchcontent") })
        bridge.showImage("""{"index":"1","urls":["a.png","b.png"]}""")
        idle()
        var (path, extras) = LostRoutes.last()
        assertEquals("/coremodel/imageshow", path)
        assertEquals(1, extras.getInt("image_index"))
        assertEquals(listOf("a.png", "b.png"), extras.getStringArrayList("image_urls"))
        bridge.showImage("""{"index":"","urls":["a.png"]}""")
        idle()
        assertEquals(0, LostRoutes.last().second.getInt("image_index"))
        bridge.downloadFile("""{"fileType":"pdf","name":"n","url":"https://example.com/f.pdf"}""")
        idle()
        extras = LostRoutes.last().second
        assertEquals("/personal/download", LostRoutes.last().first)
        assertEquals("https://example.com/f.pdf", (extras.getSerializable("downloadData") as WebFileBean).url)
        bridge.downloadFile("""{"fileType":"pdf","name":"","url":"https://example.com/f.pdf"}""")
        idle()
        assertEquals(5, LostRoutes.lost.size)

        bridge.getPdf("""{"url":"https://example.com/f.pdf","pdf":"f.pdf","size":"1 MB","intSize":1024}""")
        idle()
        val pdf = started()!!
        assertEquals(PdfPreviewActivity::class.java.name, pdf.component!!.className)
        assertEquals("https://example.com/f.pdf", pdf.getStringExtra("pdfUrl"))
        assertEquals(1024, pdf.getIntExtra("intSize", 0))

        bridge.redirect("https://example.com/r")
        idle()
        assertEquals("https://example.com/r", tab.web().lastLoadedUrl)
        assertEquals(mapOf("unionid" to "u1", "token" to "t1"), tab.web().lastAdditionalHttpHeaders)
        bridge.redirect("https://other.example/r")
        idle()
        assertEquals("https://other.example/r", tab.web().lastLoadedUrl)
        assertEquals(emptyMap<String, String>(), tab.web().lastAdditionalHttpHeaders)
        bridge.reload()
        idle()
        assertEquals("https://example.com/p", tab.web().lastLoadedUrl)
    }

    @Test
    fun loginOpensTheLoginPageWithItsOrigin() {
        val bridge = startTab("page", "https://example.com/").bridge()
        bridge.login("""{"spm":"a%2Bb+c%zz"}""")
        idle()
        var (path, extras) = LostRoutes.last()
        assertEquals("/user/login", path)
        assertEquals("a+b+c%zz", (extras.getSerializable("OriginData") as OriginData).origin_spm)
        bridge.login("""{"spm":"a%2Bb","origin_spm":"kept"}""")
        idle()
        assertEquals("kept", (LostRoutes.last().second.getSerializable("OriginData") as OriginData).origin_spm)

        storeUser("token" to "t1", "deviceId" to "d1")
        bridge.noLogin()
        idle()
        assertFalse(UserPreferences.getInstance().isLogin())
        assertEquals("d1", UserPreferences.getInstance().getDeviceId())
        assertEquals("/user/login", LostRoutes.last().first)
    }

    @Test
    fun oldVersionOpensTheStorePage() {
        startTab("page", "https://example.com/").bridge().oldVersion("{}")
        idle()
        assertEquals("market://details?id=com.example.cifnews", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun pushFollowsNotificationsAndThePreference() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val bridge = startTab("page", "https://example.com/").bridge()
        assertTrue(bridge.pushState())
        assertTrue(bridge.pushSwitch("m"))
        assertNull(ShadowDialog.getLatestDialog())

        UserPreferences.getInstance().getPreferences().edit().putBoolean("OpenPushMessage", false).commit()
        assertFalse(bridge.pushState())
        bridge.openPush()
        assertEquals("/account/information", LostRoutes.last().first)

        notifications.setNotificationsEnabled(false)
        var answer: Any? = null // the page's calls come on the bridge's own thread
        thread { answer = runCatching { bridge.pushSwitch("m") }.getOrElse { it } }.join()
        assertEquals(false, answer)
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is PushSwitchDialog)
        bridge.openPush()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started()!!.action)
    }

    @Test
    fun payCancelAnswersThePage() {
        val tab = startTab("page", "https://example.com/")
        tab.bridge().pay("""{"orderNo":"N1","title":"课程","price":"9.90"}""")
        idle()
        val dialog = ShadowDialog.getLatestDialog() as WebPayDialog
        dialog.findViewById<View>(R.id.cancelimage).performClick()
        assertFalse(dialog.isShowing)
        val notice = """{"Type":"pay","Data":{"Result":false,"OrderNo":"N1"}}"""
        assertEquals("javascript:OnDramerexAppNotice($notice)", tab.web().lastLoadedUrl)
    }

    @Test
    fun calendarReminderOpensTheNewEventUnlessItsTimeIsUnreadable() {
        val bridge = startTab("page", "https://example.com/").bridge()
        bridge.addCalendarReminder("""{"title":"t","content":"c","startTime":"2026-12-20 10:00:00"}""")
        idle()
        val event = started()!!
        assertEquals(Intent.ACTION_INSERT, event.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, event.data)
        assertEquals("t", event.getStringExtra(CalendarContract.Events.TITLE))
        assertTrue(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) > 0)
        bridge.addCalendarReminder("""{"title":"t","content":"c","startTime":"tomorrow"}""")
        idle()
        assertNull(started())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun saveOnlinePictureSavesToTheGallery() {
        val bridge = startTab("page", "https://example.com/").bridge()
        bridge.saveOnlinePicture(PNG)
        val inserts = shadowOf(app.contentResolver).insertStatements
        waitFor { inserts.isNotEmpty() }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.single().uri)
        assertEquals("image/jpeg", inserts.single().contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        bridge.saveOnlinePicture("data:image/webp;base64,UklGRoQAAABXRUJQVlA4WAoAAAACAAAAAwAAAwAAQU5JTQYAAAD/////AABBTk1GKAAAAAAAAAAAAAMAAAMAAGQAAAJWUDhMDwAAAC8DwAAABxBFjv4HIqL/AQBBTk1GKAAAAAAAAAAAAAMAAAMAAGQAAABWUDhMDwAAAC8DwAAABxBR5P4HIqL/AQA=")
        assertTrue(waitFor { inserts.size == 2 })
    }
}
