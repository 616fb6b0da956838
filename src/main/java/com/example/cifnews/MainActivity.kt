package com.example.cifnews

import android.app.Activity
import android.os.Bundle
import com.dramerex.data.message.response.MessageNavResponse
import com.dramerex.home.webview.NavWebFragment

/** Shows one navigation item, given as the intent's extras, as the visible tab. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val nav = MessageNavResponse()
        nav.type = intent.getStringExtra("type") ?: ""
        nav.content = intent.getStringExtra("content") ?: ""
        nav.title = intent.getStringExtra("title") ?: ""
        val fragment = NavWebFragment.newInstance(nav, intent.getStringExtra("originSpm") ?: "")
        fragment.userVisibleHint = true
        fragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
