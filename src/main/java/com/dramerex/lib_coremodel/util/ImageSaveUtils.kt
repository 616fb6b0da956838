package com.dramerex.lib_coremodel.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore

object ImageSaveUtils {
    /** Inserts a JPEG into the gallery and writes the bitmap through the Uri it gets. */
    @JvmStatic
    fun saveToGallery(context: Context?, bitmap: Bitmap) {
        val resolver = context?.contentResolver ?: return
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "dramerex_${System.currentTimeMillis()}.jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }
}
