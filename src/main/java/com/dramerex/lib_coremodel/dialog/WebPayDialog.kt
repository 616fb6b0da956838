package com.dramerex.lib_coremodel.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.dramerex.lib_coremodel.bean.WebPayInfoBean
import com.example.cifnews.R

/** Shows the page's order; its cancel image is wired by the caller. No payment is made here. */
class WebPayDialog(context: Context?, cancelable: Boolean) : Dialog(context) {
    init {
        setTitle(R.string.pay_title)
        setContentView(R.layout.dialog_web_pay)
        setCancelable(cancelable)
    }

    fun showPayInfo(bean: WebPayInfoBean): Dialog {
        findViewById<TextView>(R.id.tvPayTitle).text = bean.title
        findViewById<TextView>(R.id.tvPayPrice).text = bean.price
        show()
        return this
    }
}
