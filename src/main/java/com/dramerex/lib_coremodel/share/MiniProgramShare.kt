package com.dramerex.lib_coremodel.share

import android.content.Context
import android.graphics.Bitmap
import com.dramerex.lib_coremodel.share.bean.MiniProgramShareBean
import com.dramerex.lib_coremodel.util.WxApiUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

object MiniProgramShare {
    private const val MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_GH_ID"

    /** Shares the mini program page in a WeChat chat. */
    @JvmStatic
    fun share(context: Context?, bean: MiniProgramShareBean) {
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = bean.webpageUrl
        miniProgram.userName = MINI_PROGRAM_ID
        miniProgram.path = bean.path
        val message = WXMediaMessage(miniProgram)
        message.title = bean.title
        message.description = bean.description
        bean.bitmap?.let { message.setThumbImage(Bitmap.createScaledBitmap(it, 120, 96, true)) }
        val req = SendMessageToWX.Req()
        req.transaction = "miniProgram${System.currentTimeMillis()}"
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        WxApiUtils.getWxApi()?.sendReq(req)
    }
}
