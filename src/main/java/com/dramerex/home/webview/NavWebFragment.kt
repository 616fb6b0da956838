/*
 * Shows one navigation tab's content in an X5 WebView and gives the page a JavaScript bridge for
 * calling back into the app. newInstance packs a MessageNavResponse and an origin spm into the
 * arguments, and onCreate reads them back. initViews then configures the WebView and, by nav type,
 * loads a URL with a token header, an activity image plus fetched activity detail, or raw HTML.
 * JsBridge methods run on a WebView worker thread and mostly hop to the UI thread with
 * webView.post; they answer the page by calling global functions such as OnDramerexAppNotice.
 * Shared fields (shareBean, shareBitmap, userVisible, canScroll, pendingNoLogin) link bridge
 * calls, page events and fragment lifecycle.
 */
package com.dramerex.home.webview

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import beans.AllShareBean
import beans.ShareConfigBean

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dramerex.api.request.ActivityRequest
import com.dramerex.data.activity.response.ActivityDetailListResponse
import com.dramerex.data.message.response.HtmlCalendarBean
import com.dramerex.data.message.response.MessageNavResponse
import com.dramerex.lib_common.base.fragment.BaseFragment
import com.dramerex.lib_common.glide.GlideApp
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack
import com.dramerex.lib_common.json.JsonUtils
import com.dramerex.lib_common.util.AppUtils
import com.dramerex.lib_common.util.NetworkUtils
import com.dramerex.lib_common.util.sp.UserPreferences
import com.dramerex.lib_coremodel.CoreConfig
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.OriginData
import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.dramerex.lib_coremodel.bean.WebFileBean
import com.dramerex.lib_coremodel.bean.WebJsCommonData
import com.dramerex.lib_coremodel.bean.WebPayInfoBean
import com.dramerex.lib_coremodel.dialog.PushSwitchDialog
import com.dramerex.lib_coremodel.dialog.WebPayDialog
import com.dramerex.lib_coremodel.sensors.SensorsTrackManager
import com.dramerex.lib_coremodel.share.MiniProgramShare
import com.dramerex.lib_coremodel.share.bean.MiniProgramShareBean
import com.dramerex.lib_coremodel.util.CalendarUtils
import com.dramerex.lib_coremodel.util.DateUtils
import com.dramerex.lib_coremodel.util.ImageSaveUtils
import com.dramerex.lib_coremodel.util.LinkTypeUtils
import com.dramerex.lib_coremodel.util.NotificationSettingUtils
import com.dramerex.lib_coremodel.util.NotificationUtils
import com.dramerex.lib_coremodel.util.SpmUtils
import com.dramerex.lib_coremodel.util.WxApiUtils
import com.dramerex.utils.GeneralClickUtils
import com.diytype.PdfPreviewActivity
import com.example.cifnews.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import org.json.JSONException
import org.json.JSONObject

import utils.JsonHelper
import utils.ShareApp

/**
 * Most page-driven navigation and dialogs are dropped unless userVisible is true, so a tab that is
 * off screen stays passive even while its page keeps running scripts.
 */
class NavWebFragment : BaseFragment() {

    companion object {
        /**
         * The argument keys "navData" and "originSpm" must match the ones onCreate reads;
         * otherwise messageNav stays null and initViews loads nothing.
         */
        @JvmStatic
        fun newInstance(messageNav: MessageNavResponse, originSpm: String): NavWebFragment {
            return NavWebFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("navData", messageNav)
                    putString("originSpm", originSpm)
                }
            }
        }
    }

    /**
     * Null when the arguments carry no navData; initViews and the bridge's reload then leave the
     * WebView empty.
     */
    private var messageNav: MessageNavResponse? = null
    private var webView: WebView? = null
    /**
     * Filled only by JsBridge.Config; both share actions return early while it is null.
     */
    private var shareBean: AllShareBean? = null
    /**
     * Set asynchronously by loadShareImage once the share image downloads; the share actions fall
     * back to the default post image while it is still null.
     */
    private var shareBitmap: Bitmap? = null
    private var wxApi: IWXAPI? = null

    private var buttonLayout: LinearLayout? = null
    private var buttonText: TextView? = null     // 报名按钮
    private var buttonLeftText: TextView? = null
    private var buttonRightText: TextView? = null

    /**
     * Set just before a login screen opens from the page; onResume consumes it once to tell the
     * page the resulting login state.
     */
    private var pendingNoLogin = false
    private var pushRequested = false
    /**
     * Mirrors setUserVisibleHint and starts false, so link taps and most bridge actions are
     * ignored until the hint first reports the tab as visible.
     */
    private var userVisible = false
    /**
     * Raised by the page through the bridge's canScroll and cleared at the end of every touch
     * gesture, so the page must raise it again for each drag.
     */
    private var canScroll = false
    /**
     * When true, onPageFinished injects a script that stretches every image to full width;
     * showActivityDetail turns it on after loading a RichText module.
     */
    private var imageFit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getSerializable yields null when the key is absent, and the nullable cast keeps that
        // null instead of throwing.
        arguments?.let { args ->
            messageNav = args.getSerializable("navData") as MessageNavResponse?
            val originSpm = args.getString("originSpm", "")
            // An empty originSpm is not copied, so it never overwrites an spm the nav object may
            // already carry.
            if (messageNav != null && !originSpm.isNullOrEmpty()) {
                messageNav?.originSpm = originSpm
            }
        }
        // The API object is kept in wxApi for the share calls; registration is skipped when
        // getWxApi returns null.
        val api = WxApiUtils.getWxApi()
        wxApi = api
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_webview, container, false)
        // initViews also starts the first load, so content is fetched again every time the
        // fragment's view is recreated.
        initViews(root)
        return root
    }

    /**
     * Wires the views, configures the WebView, picks the first load from messageNav.type and
     * installs the touch handling that lets the page keep horizontal drags.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initViews(rootView: View) {
        val rlContent = rootView.findViewById<RelativeLayout>(R.id.rlActivityContent)
        buttonLayout = rootView.findViewById(R.id.lyButton)
        buttonText = rootView.findViewById(R.id.tvButton)
        buttonLeftText = rootView.findViewById(R.id.tvButtonLeft)
        buttonRightText = rootView.findViewById(R.id.tvButtonRight)
        webView = rootView.findViewById(R.id.webview)

        SensorsDataAPI.sharedInstance().showUpX5WebView(webView, true)
        // The non-null assertion throws if the layout has no R.id.webview, and every later step
        // assumes the view exists.
        val settings = webView!!.settings
        settings.allowFileAccess = true
        settings.defaultTextEncodingName = "utf-8"
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(false)
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(true)
        val userAgentString = settings.userAgentString
        // A user agent "X" becomes "X dramerexApp/<versionName>", so pages can tell they run
        // inside the app and which version it is.
        settings.userAgentString = "$userAgentString dramerexApp/${AppUtils.getVersionName(activity)}"

        // The cache mode is chosen once, when the view is created. When offline, cached copies are
        // served even if stale, and the network is tried only for pages missing from the cache.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
        // With MIXED_CONTENT_NEVER_ALLOW, an https page never loads http subresources.
        settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        if (CoreConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Exposes the bridge to page scripts as window.dramerexApp; only methods marked
        // @JavascriptInterface are callable, and they run off the main thread.
        webView?.addJavascriptInterface(JsBridge(), "dramerexApp")

        // These flags are set before any load below, so the first page already has scripts, DOM
        // storage and the bridge.
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true

        webView?.webChromeClient = WebChromeClient()

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Called after every finished load, including in-page redirects, so the page may
                // receive OnDramerexAppReady more than once.
                webView?.loadUrl("javascript:OnDramerexAppReady()")
                if (isImageFit()) {
                    // Only img elements present when loading finishes are resized; images the page
                    // adds later keep their own size.
                    webView?.loadUrl("javascript:(function() {var imgs = document.getElementsByTagName('img');for (var i = 0; i < imgs.length; i++) {imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}})()")
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webView?.loadUrl("javascript:OnDramerexAppOpen()")
            }

            // Question links reload in place, with auth headers on the tab's own hosts; other links go through the router.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The link must be non-empty, the fragment must be attached, the URL must contain
                // "yuke/myquestion" and LinkTypeUtils must classify it as 5. Only then is the load
                // stopped and reissued here, with the unionid and token headers only when
                // isOwnHost accepts the URL.
                if (!TextUtils.isEmpty(url) && activity != null
                    && url!!.contains("yuke/myquestion")
                    && LinkTypeUtils.getLinkType(activity, url) == 5
                ) {
                    webView!!.stopLoading()
                    val webHeaders = HashMap<String, String>()
                    webHeaders["unionid"] = UserPreferences.getInstance().unionId
                    webHeaders["token"] = UserPreferences.getInstance().token
                    webView!!.loadUrl(url, if (isOwnHost(url)) webHeaders else emptyMap())
                    return true
                }
                // Every other link is handed to the filter route. Because true is returned in both
                // cases, the WebView never follows such links itself, so taps on an off-screen tab
                // do nothing.
                if (isUserVisible()) {
                    ARouter.getInstance().build("/app/arouter/filter")
                        .withString("linkUrl", url)
                        .navigation(activity)
                }
                return true
            }
        }

        // The first load sends only the token header, whereas redirect, reload and question links
        // also send unionid.
        val webHeaders: MutableMap<String, String> = HashMap()
        val token = UserPreferences.getInstance().token
        webHeaders["token"] = token

        // For "page", content is a URL. For "activityDetail", it is a JSON object with id and img.
        // For anything else, it is HTML text.
        messageNav?.let { nav ->
            if ("page" == nav.type) {
                var requestUrl = nav.content
                try {
                    val uriBuilder = Uri.parse(requestUrl).buildUpon()
                    if (!TextUtils.isEmpty(nav.originSpm)) {
                        // An existing spm is kept: content "…/x?a=1" with originSpm "s1" becomes
                        // "…/x?a=1&spm=s1", while "…/x?spm=abc" is unchanged.
                        // getBooleanQueryParameter also treats a value of "0" or "false" as
                        // absent.
                        if (!uriBuilder.build().getBooleanQueryParameter("spm", false)) {
                            uriBuilder.appendQueryParameter("spm", nav.originSpm)
                        }
                    }
                    // If parsing or building throws, the catch below leaves requestUrl as the raw
                    // content string.
                    requestUrl = uriBuilder.toString()
                } catch (ignored: Exception) {
                }
                webView?.loadUrl(requestUrl, webHeaders)
            } else if ("activityDetail" == nav.type) {
                // getInt("id") and getString("img") throw JSONException for missing or mistyped
                // keys, and nothing in initViews catches it.
                val imgString = nav.content
                if (!TextUtils.isEmpty(imgString)) {
                    val obj = JSONObject(imgString)
                    showActivityDetail(obj.getInt("id"), obj.getString("img"))
                    // The content container is made visible only for activity detail; the other
                    // types use the layout's default visibility.
                    rlContent.visibility = View.VISIBLE
                }
            } else {
                // The base URL is null, so relative links and resources in the HTML have no origin
                // to resolve against.
                webView?.loadDataWithBaseURL(null, nav.content, "text/html", "UTF-8", null)
            }
        }

        // Keep the parent from intercepting drags while the page allows scrolling.
        webView?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                // The 10 ms delay gives the page time to call canScroll during the move; if the
                // flag is then true, the parent (such as a pager) stops intercepting the drag.
                // Returning false leaves the touch to the WebView.
                webView?.postDelayed({ if (canScroll) webView?.requestDisallowInterceptTouchEvent(true) }, 10)
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // The end of a gesture hands interception back to the parent and clears the flag,
                // so the next drag starts unclaimed.
                webView?.requestDisallowInterceptTouchEvent(false)
                canScroll = false
            }
            false
        }
    }

    /**
     * Each time the tab becomes visible, the current page reloads. On hide, only the flag changes,
     * which then gates the bridge and link handling.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.userVisible = isVisibleToUser
        if (isVisibleToUser) {
            webView?.reload()
        }
    }

    override fun onResume() {
        super.onResume()
        // After a login screen opened via login or noLogin, the page receives
        // {"Type":"noLogin","Data":true} or false, depending on whether a user is now logged in.
        if (pendingNoLogin) {
            val jsonObject = JSONObject()
            jsonObject.put("Type", "noLogin")
            if (UserPreferences.getInstance().isLogin()) {
                jsonObject.put("Data", true)
            } else {
                jsonObject.put("Data", false)
            }
            // The JSONObject's string form is inlined as a JavaScript object literal in the call.
            webView?.loadUrl("javascript:OnDramerexAppNotice($jsonObject)")
            pendingNoLogin = false
        }
    }

    /**
     * The image, if any, shows at once and the single enroll button is the default. The detail
     * request then fills the button texts, loads RichText modules when there is no image, and
     * switches to the two-button layout when an APP-channel button exists.
     */
    private fun showActivityDetail(activityId: Int, imgUrl: String) {
        if (!TextUtils.isEmpty(imgUrl)) {
            val img = "<img src=\"$imgUrl\" style=\"width: 100%; height: auto;\">"
            webView?.loadDataWithBaseURL(null, img, "text/html", "UTF-8", null)
        }
        buttonLayout?.visibility = View.GONE
        buttonText?.visibility = View.VISIBLE

        ActivityRequest.getInstance().getActivityDetail(
            activityId.toString(),
            object : HttpCallBack<ActivityDetailListResponse>() {
                override fun onResponse(response: ActivityDetailListResponse?, code: Int) {
                    // A null or empty response leaves the single button with its layout text and
                    // no click listener.
                    if (response != null && response.data != null && response.data.isNotEmpty()) {
                        val activity = response.data[0]
                        if (!TextUtils.isEmpty(activity.enrollButtonText)) {
                            buttonRightText?.text = activity.enrollButtonText
                            buttonText?.text = activity.enrollButtonText
                        }
                        // Each qualifying module replaces the previous load, so with several
                        // visible RichText modules the last one is what remains shown.
                        if (TextUtils.isEmpty(imgUrl)) {
                            if (activity.modules != null && activity.modules.isNotEmpty()) {
                                for (module in activity.modules) {
                                    if (module.isShow && "RichText" == module.type && module.param != null && !TextUtils.isEmpty(
                                            module.param.contentM
                                        )
                                    ) {
                                        webView?.loadDataWithBaseURL(
                                            null,
                                            module.param.contentM,
                                            "text/html",
                                            "UTF-8",
                                            null
                                        )
                                        setImageFit(true)
                                    }
                                }
                            }
                        }
                        // The first button whose channel is "APP" wins, because of the break. The
                        // left text takes its title and the right text keeps the enroll text.
                        if (activity.detailButton != null && activity.detailButton.isNotEmpty()) {
                            for (button in activity.detailButton) {
                                if (button.channel == "APP") {
                                    buttonLayout?.visibility = View.VISIBLE
                                    buttonText?.visibility = View.GONE
                                    buttonLeftText?.text = button.title
                                    buttonLeftText?.setOnClickListener {
                                        // The click follows the button's own type, image and link,
                                        // then reports an ad click with fixed module, page and
                                        // item-type codes, the activity id and the button title.
                                        GeneralClickUtils.buttonClick(
                                            requireActivity(),
                                            button.type,
                                            button.imgUrl,
                                            button.linkUrl,
                                            buildJumpUrlBean(),
                                            null
                                        )
                                        val bean = SystemAdBean()
                                        bean.business_module = "b5"
                                        bean.page_type = "p1"
                                        bean.item_id = activityId.toString()
                                        bean.item_type = "t19"
                                        bean.`$title` = "首页_${messageNav?.title}"
                                        bean.`$element_name` = button.title
                                        bean.`$element_position` = "营销按钮"
                                        SensorsTrackManager.getInstance().trackAdClick(bean)
                                    }
                                    break
                                }
                            }
                        }
                        // Listeners go on both the single button and the right-hand button;
                        // whichever is visible handles taps, and each passes its current label as
                        // the tracked element name.
                        buttonText?.setOnClickListener {
                            runActivityJump(
                                activityId,
                                activity.templateKey,
                                buttonText!!.text.toString()
                            )
                        }
                        buttonRightText?.setOnClickListener {
                            runActivityJump(
                                activityId,
                                activity.templateKey,
                                buttonRightText!!.text.toString()
                            )
                        }
                    }
                }
            })
    }

    /**
     * For activityId 42, the encoded miniLink decodes to
     * pages/active/active?itemId=42&trigger=signup. Origin and spm come from buildJumpUrlBean. The
     * link goes through the filter route, and then an ad click is tracked. A templateKey outside
     * the three known keys leaves element_position unset.
     */
    private fun runActivityJump(activityId: Int, templateKey: String?, text: String?) {
        val jumpUrlBean = buildJumpUrlBean()
        val url =
            "cifnewsapp://openwith?miniLink=pages%2Factive%2Factive%3FitemId%3D$activityId%26trigger%3Dsignup&ghId=YOUR_MINI_PROGRAM_GH_ID&origin=${jumpUrlBean.origin}&spm=${jumpUrlBean.origin_spm}"
        ARouter.getInstance().build("/app/arouter/filter")
            .withString("linkUrl", url)
            .navigation(context)
        val bean = SystemAdBean()
        bean.business_module = "b5"
        bean.page_type = "p1"
        bean.item_id = activityId.toString()
        bean.item_type = "t19"
        bean.`$title` = "首页_${messageNav?.title}"
        bean.`$element_name` = text
        if (templateKey != null) {
            when (templateKey) {
                "common" -> bean.`$element_position` = "活动报名_普通活动"
                "ccee" -> bean.`$element_position` = "活动报名_展会活动"
                "summit" -> bean.`$element_position` = "活动报名_峰会活动"
            }
        }
        SensorsTrackManager.getInstance().trackAdClick(bean)
    }

    /**
     * The download is asynchronous and tied to the activity. Only BitmapDrawable results are kept,
     * so other drawable types leave shareBitmap as it was.
     */
    private fun loadShareImage(simpleUrl: String) {
        if (activity != null) {
            GlideApp.with(requireActivity())
                .load(simpleUrl)
                .dontAnimate()
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        if (resource is BitmapDrawable) {
                            shareBitmap = resource.bitmap
                        }
                    }
                })
        }
    }

    fun getButtonText(): TextView? = buttonText

    fun getButtonLayout(): LinearLayout? = buttonLayout

    fun getButtonLeftText(): TextView? = buttonLeftText

    fun getButtonRightText(): TextView? = buttonRightText

    fun getWebView(): WebView? = webView

    fun getShareBean(): AllShareBean? = shareBean

    fun getShareBitmap(): Bitmap? = shareBitmap

    fun getWxApi(): IWXAPI? = wxApi

    fun isUserVisible(): Boolean = userVisible

    fun setPendingNoLogin(pending: Boolean) {
        pendingNoLogin = pending
    }

    fun setPushRequested(requested: Boolean) {
        pushRequested = requested
    }

    fun setShareBean(shareBean: AllShareBean?) {
        this.shareBean = shareBean
    }

    fun setShareBitmap(bitmap: Bitmap?) {
        shareBitmap = bitmap
    }

    /**
     * Written from the bridge's worker thread and read by the touch listener on the UI thread.
     */
    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    fun isImageFit(): Boolean = imageFit

    fun setImageFit(imageFit: Boolean) {
        this.imageFit = imageFit
    }

    // Login headers go only to this tab's own page host or the API server, never to a host the page names.
    private fun isOwnHost(url: String?): Boolean {
        // The URL's host must equal the API base host exactly or, for a "page" tab, the host of
        // its configured URL. Scheme, port and path are ignored, subdomains do not match, and a
        // null or hostless URL gives false.
        val host = Uri.parse(url ?: "").host ?: return false
        return host == Uri.parse(CoreConfig.API_BASE_URL).host
                || ("page" == messageNav?.type && host == Uri.parse(messageNav!!.content).host)
    }

    /**
     * Each call builds a fresh bean with fixed origin codes; its spm is derived by SpmUtils from
     * those fields, so it is the same every time.
     */
    private fun buildJumpUrlBean(): JumpUrlBean {
        val jumpUrlBean = JumpUrlBean()
        jumpUrlBean.origin_module = "b5"
        jumpUrlBean.origin_page = "p1"
        jumpUrlBean.origin_terms = "导航_活动页"
        jumpUrlBean.origin = "yggw_app_home_nav"
        val spm = SpmUtils.buildSpm(jumpUrlBean)
        jumpUrlBean.origin_spm = spm
        return jumpUrlBean
    }

    /**
     * The method names are the names page scripts call, so renaming one breaks pages silently.
     * Calls arrive on a WebView worker thread, so anything touching views or navigation is posted
     * to the WebView.
     */
    inner class JsBridge {

        /**
         * The content is parsed into ShareConfigBean, its share part is stored, the page is told
         * the config is complete, and the share image download starts. Bad JSON or a null parse
         * result (an exception on .share) sends {"Data": message} through OnDramerexAppNotice.
         * When the message is null, put drops the key and the page gets {}.
         */
        @JavascriptInterface
        fun Config(content: String) {
            android.util.Log.i("Config", "------------------$content")
            webView?.post {
                try {
                    val shareConfigBean = JSON.parseObject(
                        content,
                        ShareConfigBean::class.java
                    )
                    setShareBean(shareConfigBean.share)
                    webView?.loadUrl("javascript:OnDramerexAppCofigComplete()")
                    if (getShareBean() != null
                        && !TextUtils.isEmpty(getShareBean()!!.imgUrl)
                        && activity != null
                    ) {
                        loadShareImage(getShareBean()!!.imgUrl)
                    }
                } catch (e: Exception) {
                    android.util.Log.e("Config", "Exception------------------" + e.message)
                    val jsonObject = JSONObject().put("Data", e.message)
                    webView?.loadUrl("javascript:OnDramerexAppNotice($jsonObject)")
                    e.printStackTrace()
                }
            }
        }

        // No-op.
        @JavascriptInterface
        fun Share(title: String?) {
        }

        // No-op.
        @JavascriptInterface
        fun StartConnect() {
        }

        /**
         * The JSON is parsed into HtmlCalendarBean, startTime is converted to millis by DateUtils,
         * and an event is added with no end time. A null bean returns quietly, and every exception
         * is swallowed, so the page gets no result either way.
         */
        @JavascriptInterface
        fun addCalendarReminder(jsonStr: String) {
            android.util.Log.e("addCalendarReminder", "------------------$jsonStr")
            webView?.post {
                try {
                    val htmlCalendarBean = JSON.parseObject(jsonStr, HtmlCalendarBean::class.java)
                    if (htmlCalendarBean == null) return@post
                    val startTime = DateUtils.parseToMillis(htmlCalendarBean.startTime)
                    CalendarUtils.addCalendarEvent(
                        activity,
                        htmlCalendarBean.title,
                        htmlCalendarBean.content,
                        startTime,
                        null
                    )
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Only raises the flag; the touch listener's delayed check turns it into disallowing
         * parent interception.
         */
        @JavascriptInterface
        fun canScroll() {
            setCanScroll(true)
            android.util.Log.e("canScroll", "------------------------")
        }

        /**
         * Runs only with a shareBean and a visible tab. Without a loaded bitmap, it shares only
         * when imgUrl is set, using the default post image, which also stays in shareBitmap. When
         * it shares, the page receives {"Type":"shareOutPutCahnnel","Data":"friend_circle"}. The
         * early return sends no notice.
         */
        @JavascriptInterface
        fun clickFrenedshare() {
            android.util.Log.e("clickFrenedshare", "----------")
            val shareApp = ShareApp()
            if (shareBean == null || !isUserVisible()) return
            webView?.post {
                if (shareBitmap == null) {
                    if (!TextUtils.isEmpty(shareBean!!.imgUrl)) {
                        shareBitmap =
                            BitmapFactory.decodeResource(resources, R.mipmap.ic_default_post)
                        shareApp.share2weixin(
                            wxApi,
                            0,
                            activity,
                            shareBean!!.title,
                            shareBean!!.content,
                            shareBitmap,
                            0,
                            shareBean!!.linkUrl
                        )
                    } else return@post
                } else {
                    shareApp.share2weixin(
                        wxApi,
                        0,
                        activity,
                        shareBean!!.title,
                        shareBean!!.content,
                        shareBitmap,
                        0,
                        shareBean!!.linkUrl
                    )
                }
                val jsonObject = JSONObject()
                jsonObject.put("Type", "shareOutPutCahnnel")
                jsonObject.put("Data", "friend_circle")
                webView!!.loadUrl("javascript:OnDramerexAppNotice($jsonObject)")
            }
        }

        /**
         * Also requires an attached fragment. A missing bitmap is always replaced by the default
         * post image. A non-empty wxMiniProgramUrl shares as a mini program; otherwise
         * share2weixin runs with the second argument 1. Afterwards the page is told the channel
         * was "weixin".
         */
        @JavascriptInterface
        fun clickWxshare() {
            android.util.Log.e("clickWxshare", "----------")
            val shareApp = ShareApp()
            if (shareBean == null || activity == null || !isAdded || !isUserVisible()) return
            webView?.post {
                if (shareBitmap == null) {
                    shareBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_default_post)
                    if (!TextUtils.isEmpty(shareBean!!.wxMiniProgramUrl)) {
                        val miniProgramBean = MiniProgramShareBean(
                            shareBean!!.wxMiniProgramUrl,
                            shareBean!!.title,
                            shareBean!!.linkUrl,
                            shareBean!!.imgUrl,
                            shareBean!!.content,
                            shareBitmap
                        )
                        MiniProgramShare.share(activity, miniProgramBean)
                    } else {
                        shareApp.share2weixin(
                            wxApi,
                            1,
                            activity,
                            shareBean!!.title,
                            shareBean!!.content,
                            shareBitmap,
                            0,
                            shareBean!!.linkUrl
                        )
                    }
                } else {
                    if (!TextUtils.isEmpty(shareBean!!.wxMiniProgramUrl)) {
                        val miniProgramBean = MiniProgramShareBean(
                            shareBean!!.wxMiniProgramUrl,
                            shareBean!!.title,
                            shareBean!!.linkUrl,
                            shareBean!!.imgUrl,
                            shareBean!!.content,
                            shareBitmap
                        )
                        MiniProgramShare.share(activity, miniProgramBean)
                    } else {
                        shareApp.share2weixin(
                            wxApi,
                            1,
                            activity,
                            shareBean!!.title,
                            shareBean!!.content,
                            shareBitmap,
                            0,
                            shareBean!!.linkUrl
                        )
                    }
                }
                val jsonObject = JSONObject()
                jsonObject.put("Type", "shareOutPutCahnnel")
                jsonObject.put("Data", "weixin")
                webView!!.loadUrl("javascript:OnDramerexAppNotice($jsonObject)")
            }
        }

        /**
         * Only logs; the page stays open.
         */
        @JavascriptInterface
        fun close() {
            android.util.Log.e("close", "------------------------")
        }

        /**
         * The JSON becomes a WebFileBean. Only when fileType, name and url are all non-empty does
         * the download route open with that bean. Parse errors are swallowed.
         */
        @JavascriptInterface
        fun downloadFile(json: String) {
            android.util.Log.e("downloadFile", "------------------------$json")
            webView?.post {
                try {
                    if (!TextUtils.isEmpty(json)) {
                        val bean = JsonUtils.fromJson(
                            json,
                            WebFileBean::class.java
                        )
                        if (!TextUtils.isEmpty(bean.fileType)
                            && !TextUtils.isEmpty(bean.name)
                            && !TextUtils.isEmpty(bean.url)
                        ) {
                            ARouter.getInstance().build("/personal/download")
                                .withSerializable("downloadData", bean)
                                .navigation(activity)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Bridge getters like this return synchronously on the worker thread and never touch
         * views.
         */
        @JavascriptInterface
        fun getAppUserId(): String? = UserPreferences.getInstance().getUserId()

        @JavascriptInterface
        fun getAppVersion(): String? {
            val currentVersion = AppUtils.getVersionName(activity)
            android.util.Log.e("getAppVersion", "------------------$currentVersion")
            return currentVersion
        }

        @JavascriptInterface
        fun getDeviceId(): String? {
            android.util.Log.e("getDeviceId", "------------------------")
            return UserPreferences.getInstance().getDeviceId()
        }

        /**
         * Maps "device", "openid", "token" and "loginToken" to stored values. A null or unknown
         * type returns an empty string, not null.
         */
        @JavascriptInterface
        fun getNeedId(type: String?): String? {
            android.util.Log.e("getNeedId", "------------------$type")
            var needId: String? = ""
            if (type != null) {
                when (type) {
                    "device" -> needId = UserPreferences.getInstance().getDeviceId()
                    "openid" -> needId = UserPreferences.getInstance().getOpenId()
                    "token" -> needId = UserPreferences.getInstance().token
                    "loginToken" -> needId = UserPreferences.getInstance().getLoginToken()
                }
            }
            return needId
        }

        /**
         * Needs string keys url, pdf and size plus an integer intSize. A missing key or a
         * non-numeric intSize throws JSONException, which is only printed. Empty url, name or size
         * opens nothing.
         */
        @JavascriptInterface
        fun getPdf(json: String?) {
            if (!TextUtils.isEmpty(json) && isUserVisible()) {
                webView?.post {
                    try {
                        val jsonObject = JSONObject(json)
                        val pdfUrl = jsonObject.getString("url")
                        val pdfName = jsonObject.getString("pdf")
                        val pdfsize = jsonObject.getString("size")
                        val pdfInt = jsonObject.getInt("intSize")
                        if (pdfUrl.isNotEmpty() && pdfName.isNotEmpty() && pdfsize.isNotEmpty()) {
                            val intent = Intent(activity, PdfPreviewActivity::class.java)
                            intent.putExtra("pdfName", pdfName)
                            intent.putExtra("pdfUrl", pdfUrl)
                            intent.putExtra("pdfsize", pdfsize)
                            intent.putExtra("intSize", pdfInt)
                            startActivity(intent)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Serialises a freshly constructed WebJsCommonData, so the page always gets that type's
         * default values.
         */
        @JavascriptInterface
        fun getSkipLink(): String? {
            val link = WebJsCommonData()
            return JSON.toJSONString(link)
        }

        /**
         * Falls back to the stored "phone" value when no unionid is saved; the result can be empty
         * when neither is set.
         */
        @JavascriptInterface
        fun getUnionId(): String? {
            val unionid: String = UserPreferences.getInstance().getString("unionid", "")
            return if (unionid.isEmpty()) {
                UserPreferences.getInstance().getPreferences().getString("phone", "")
            } else {
                unionid
            }
        }

        @JavascriptInterface
        fun getVipId(): Long {
            return UserPreferences.getInstance().getVipId()
        }

        /**
         * The search text may be null; it is passed to the search screen as is.
         */
        @JavascriptInterface
        fun goSearch(content: String?) {
            if (isUserVisible()) {
                webView?.post {
                    ARouter.getInstance().build("/app/homesearch")
                        .withString("searchcontent", content)
                        .navigation(activity)
                }
            }
        }

        /**
         * Routes the URL through the same filter route as link taps; empty URLs and a detached
         * fragment are ignored.
         */
        @JavascriptInterface
        fun goUrl(url: String) {
            android.util.Log.e("goUrl", "-------------$url")
            if (isUserVisible()) {
                webView?.post {
                    if (activity != null && !TextUtils.isEmpty(url)) {
                        ARouter.getInstance().build("/app/arouter/filter")
                            .withString("linkUrl", url)
                            .navigation(activity)
                    }
                }
            }
        }

        /**
         * The flag is set before the login screen opens, so the following onResume reports the
         * login outcome to the page.
         */
        @JavascriptInterface
        fun login(jsonStr: String) {
            android.util.Log.e("login", "-------------$jsonStr")
            if (TextUtils.isEmpty(jsonStr) || activity == null || !isUserVisible()) return
            webView?.post {
                setPendingNoLogin(true)
                openLoginWithOrigin(jsonStr)
            }
        }

        @JavascriptInterface
        fun message(result: String) {
            android.util.Log.e("message", "------------------------$result")
        }

        /**
         * Any current login is cleared before the login screen opens, so if the user backs out,
         * onResume reports Data false.
         */
        @JavascriptInterface
        fun noLogin() {
            android.util.Log.e("noLogin", "------------------")
            if (isUserVisible()) {
                webView?.post {
                    if (activity != null) {
                        if (UserPreferences.getInstance().isLogin()) {
                            UserPreferences.getInstance().clearLoginInfo()
                        }
                        ARouter.getInstance().build("/user/login").navigation(activity)
                        setPendingNoLogin(true)
                    }
                }
            }
        }

        /**
         * The JSON is only checked for validity and its content is unused. A malformed string
         * skips the update check.
         */
        @JavascriptInterface
        fun oldVersion(result: String?) {
            if (isUserVisible()) {
                webView?.post {
                    try {
                        JSONObject(result)
                        JsonHelper.checkUpdate()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * If system notifications are off, the settings screen opens. Otherwise, if the app
         * preference OpenPushMessage (default true) is off, the account information page opens.
         * When both are on, nothing happens.
         */
        @JavascriptInterface
        fun openPush() {
            android.util.Log.e("openPush", "-------------")
            if (isUserVisible()) {
                setPushRequested(true)
                val pushEnable = NotificationUtils.isEnabled(activity)
                val pushSetting =
                    UserPreferences.getInstance().getBoolean("OpenPushMessage", true)
                if (!pushEnable) {
                    NotificationSettingUtils.openSettings(activity)
                } else if (!pushSetting) {
                    ARouter.getInstance().build("/account/information").navigation(activity)
                }
            }
        }

        @JavascriptInterface
        fun pay(payInfoJson: String) {
            android.util.Log.e("pay", "------------------------$payInfoJson")
            if (isUserVisible()) {
                webView?.post {
                    val payInfoBean = JSON.parseObject(
                        payInfoJson,
                        WebPayInfoBean::class.java
                    )
                    if (payInfoBean != null) {
                        val dialog = WebPayDialog(activity, true).showPayInfo(payInfoBean)
                        bindCancelClick(dialog, payInfoBean)
                    }
                }
            }
        }

        /**
         * True only when system notifications and the OpenPushMessage preference (default true)
         * are both on.
         */
        @JavascriptInterface
        fun pushState(): Boolean {
            android.util.Log.e("pushState", "-------------")
            val pushEnable = NotificationUtils.isEnabled(activity)
            val pushSetting =
                UserPreferences.getInstance().getBoolean("OpenPushMessage", true)
            return pushEnable && pushSetting
        }

        /**
         * The return value reflects only the system notification setting. The dialog appears on a
         * visible tab when either setting is off, and it is told which one via pushEnable.
         */
        @JavascriptInterface
        fun pushSwitch(message: String): Boolean {
            android.util.Log.e("pushSwitch", "-------------$message")
            val pushEnable = NotificationUtils.isEnabled(activity)
            val pushSetting =
                UserPreferences.getInstance().getBoolean("OpenPushMessage", true)
            if ((!pushEnable || !pushSetting) && isUserVisible()) {
                webView?.post { PushSwitchDialog(activity, message, pushEnable).show() }
            }
            return pushEnable
        }

        /**
         * Loads a page-chosen URL in this WebView. The unionid and token headers go only to hosts
         * isOwnHost accepts; any other host gets no headers.
         */
        @JavascriptInterface
        fun redirect(url: String?) {
            android.util.Log.e("redirect", "------------------------")
            if (isUserVisible()) {
                webView?.post {
                    val webHeaders = HashMap<String, String>()
                    webHeaders["unionid"] = UserPreferences.getInstance().unionId
                    webHeaders["token"] = UserPreferences.getInstance().token
                    webView!!.loadUrl(url, if (isOwnHost(url)) webHeaders else emptyMap())
                }
            }
        }

        /**
         * Rebuilds content from messageNav rather than the current page, so in-page navigation is
         * lost. A "page" tab reloads its original URL with unionid and token and without the spm
         * query. An activityDetail tab shows only its image again, and malformed content there
         * throws on the UI thread.
         */
        @JavascriptInterface
        fun reload() {
            android.util.Log.e("reload", "------------------------")
            if (isUserVisible()) {
                webView?.post {
                    val webHeaders = HashMap<String, String>()
                    webHeaders["unionid"] = UserPreferences.getInstance().unionId
                    webHeaders["token"] = UserPreferences.getInstance().token
                    if (messageNav != null) {
                        if ("page" == messageNav!!.type) {
                            webView?.loadUrl(messageNav!!.content, webHeaders)
                        } else if ("activityDetail" == messageNav!!.type) {
                            val imgString = messageNav!!.content
                            if (!TextUtils.isEmpty(imgString)) {
                                val img = "<img src=\"" + JSONObject(imgString).getString("img") + "\" style=\"width: 100%; height: auto;\">"
                                webView?.loadDataWithBaseURL(null, img, "text/html", "UTF-8", null)
                            }
                        } else {
                            webView?.loadDataWithBaseURL(
                                null,
                                messageNav!!.content,
                                "text/html",
                                "UTF-8",
                                null
                            )
                        }
                    }
                }
            }
        }

        /**
         * The bitmap downloads asynchronously, and ImageSaveUtils writes it to the gallery once
         * ready. A failed download saves nothing and tells the page nothing.
         */
        @JavascriptInterface
        fun saveOnlinePicture(imageurl: String) {
            if (TextUtils.isEmpty(imageurl) || activity == null || !isUserVisible()) return
            android.util.Log.e("saveOnlinePicture", "------------------------$imageurl")
            webView?.post {
                GlideApp.with(activity!!).asBitmap().load(imageurl)
                    .dontAnimate()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            ImageSaveUtils.saveToGallery(activity, resource)
                        }
                    })
            }
        }

        /**
         * Expects {"index":"2","urls":[…]}: the index as a string, parsed to an int and falling
         * back to 0 when it is not numeric. A missing key throws JSONException, which is caught.
         * The viewer opens when the index is non-empty or the list is not empty.
         */
        @JavascriptInterface
        fun showImage(json: String) {
            if (!isUserVisible()) return
            android.util.Log.e("showImage", "------------------------$json")
            val imageUrls = ArrayList<String>()
            webView?.post {
                try {
                    imageUrls.clear()
                    val jsonObject = JSONObject(json)
                    val index = jsonObject.getString("index")
                    val urls = jsonObject.getJSONArray("urls")
                    if (!TextUtils.isEmpty(index) || urls.length() > 0) {
                        for (i in 0 until urls.length()) {
                            imageUrls.add(urls.getString(i))
                        }
                        android.util.Log.e(
                            "bitmapList",
                            "------------------------" + imageUrls.size
                        )
                        val intIndex = index.toIntOrNull() ?: 0
                        ARouter.getInstance().build("/coremodel/imageshow")
                            .withInt("image_index", intIndex)
                            .withStringArrayList("image_urls", imageUrls)
                            .withBoolean("local", false)
                            .navigation(activity)
                    }
                } catch (e: JSONException) {
                    android.util.Log.e("JSONException", "------------------------" + e.message)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The dialog layout must contain R.id.cancelimage. Cancelling dismisses the dialog and sends
     * the page a failed pay result for that order number.
     */
    private fun bindCancelClick(dialog: Dialog, payInfoBean: WebPayInfoBean) {
        dialog.findViewById<View>(R.id.cancelimage)
            .setOnClickListener {
                dialog.dismiss()
                val orderNo = payInfoBean.orderNo
                val jsonObject = buildPayResultJson(orderNo, false)
                webView?.loadUrl("javascript:OnDramerexAppNotice($jsonObject)")
            }
    }

    /**
     * For orderNo "A1" and false, this builds
     * {"Type":"pay","Data":{"Result":false,"OrderNo":"A1"}}.
     */
    private fun buildPayResultJson(orderNo: String, result: Boolean): JSONObject {
        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject()
            jsonObject.apply {
                put("Type", "pay")
                put("Data", JSONObject().apply {
                    put("Result", result)
                    put("OrderNo", orderNo)
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject!!
    }

    /**
     * The page's JSON becomes OriginData. When origin_spm is empty and spm is set, spm is decoded
     * into origin_spm before the login screen opens. Malformed JSON opens no login screen, even
     * though login has already set pendingNoLogin.
     */
    private fun openLoginWithOrigin(jsonStr: String) {
        try {
            val jsonObject = JSONObject(jsonStr)
            val originData = JsonUtils.fromJson(
                jsonObject.toString(),
                OriginData::class.java
            )
            if (originData != null) {
                var spm = originData.spm
                if (TextUtils.isEmpty(originData.origin_spm) && !TextUtils.isEmpty(spm)) {
                    try {
                        // A "%" not followed by two hex digits becomes "%25" and a "+" becomes
                        // "%2B", so decoding keeps them literal: "a%2Eb+c%" becomes "a.b+c%"
                        // instead of throwing or turning "+" into a space.
                        spm = spm.replace(Regex("%(?![0-9a-fA-F]{2})"), "%25")
                        spm = spm.replace(Regex("\\+"), "%2B")
                        spm = URLDecoder.decode(spm, "UTF-8")
                    } catch (e1: UnsupportedEncodingException) {
                        e1.printStackTrace()
                    }
                    originData.origin_spm = spm
                }
                ARouter.getInstance().build("/user/login")
                    .withSerializable("OriginData", originData)
                    .navigation(activity)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
