package com.dramerex.lib_coremodel.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.lib_coremodel.util.NotificationSettingUtils
import com.example.cifnews.R

/** Shows the page's message and a button that turns push on. */
class PushSwitchDialog(context: Context?, message: String, pushEnable: Boolean) : Dialog(context) {
    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val text = TextView(context)
        text.text = message
        val button = Button(context)
        button.setText(R.string.push_open)
        button.setOnClickListener {
            dismiss()
            if (!pushEnable) {
                NotificationSettingUtils.openSettings(context)
            } else {
                ARouter.getInstance().build("/account/information").navigation(context)
            }
        }
        layout.addView(text)
        layout.addView(button)
        setContentView(layout)
    }
}
