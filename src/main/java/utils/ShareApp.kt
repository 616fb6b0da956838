package utils

import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI

class ShareApp {

    /** Shares a web page through WeChat: [flag] 0 to Moments, 1 to a chat. */
    fun share2weixin(
        api: IWXAPI?, flag: Int, context: Context?, title: String, description: String, bitmap: Bitmap?, type: Int, url: String
    ) {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        if (bitmap != null) message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true))
        val req = SendMessageToWX.Req()
        req.transaction = "webpage${System.currentTimeMillis()}"
        req.message = message
        req.scene = if (flag == 0) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api?.sendReq(req)
    }
}
