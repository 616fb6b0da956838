package com.diytype

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.example.cifnews.R

/** Shows a PDF's name and size, and hands the PDF to the device's viewer (no PDF renderer is rebuilt here). */
class PdfPreviewActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pdfUrl = intent.getStringExtra("pdfUrl")
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val info = TextView(this)
        info.text = "${intent.getStringExtra("pdfName")}  ${intent.getStringExtra("pdfsize")}"
        val open = Button(this)
        open.setText(R.string.pdf_open)
        open.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(pdfUrl), "application/pdf"))
        }
        layout.addView(info)
        layout.addView(open)
        setContentView(layout)
    }
}
