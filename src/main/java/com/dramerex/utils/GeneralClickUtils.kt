package com.dramerex.utils

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.lib_coremodel.bean.JumpUrlBean

object GeneralClickUtils {
    /** Opens what a configured button points at: its link, else its image. */
    @JvmStatic
    fun buttonClick(activity: Activity, type: String, imgUrl: String, linkUrl: String, jumpUrlBean: JumpUrlBean, extras: Bundle?) {
        val postcard = if (!TextUtils.isEmpty(linkUrl)) {
            ARouter.getInstance().build("/app/arouter/filter")
                .withString("linkUrl", linkUrl)
                .withSerializable("jumpUrlBean", jumpUrlBean)
        } else if (!TextUtils.isEmpty(imgUrl)) {
            ARouter.getInstance().build("/coremodel/imageshow")
                .withInt("image_index", 0)
                .withStringArrayList("image_urls", arrayListOf(imgUrl))
                .withBoolean("local", false)
        } else {
            return
        }
        if (extras != null) postcard.with(extras)
        postcard.navigation(activity)
    }
}
