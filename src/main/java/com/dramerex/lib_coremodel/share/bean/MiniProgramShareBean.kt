package com.dramerex.lib_coremodel.share.bean

import android.graphics.Bitmap

class MiniProgramShareBean(
    val path: String,
    val title: String,
    val webpageUrl: String,
    val imgUrl: String,
    val description: String,
    val bitmap: Bitmap?
)
