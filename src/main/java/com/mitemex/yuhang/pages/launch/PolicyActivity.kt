/*
 * Shows the privacy policy or the user agreement web page, chosen by the type extra, under the
 * title passed to launch. The page address is ApiConfig.baseUrl() plus a fixed path, and the back
 * icon closes the screen.
 */
package com.mitemex.yuhang.pages.launch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.mitemex.yuhang.R
import lib.app.core.config.ApiConfig

class PolicyActivity : AppCompatActivity() {

    companion object {
        fun launch(context: Context, type: String, title: String) {
            val intent = Intent(context, PolicyActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_policy)
        // JavaScript is turned on because both addresses use a #/ fragment route, which is read by
        // script in the page.
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        val type = intent.getStringExtra("type")
        val title = intent.getStringExtra("title")
        // Any type other than private or user, including a missing one, loads nothing and leaves
        // the page blank.
        if (type == "private") {
            findViewById<WebView>(R.id.web_view).loadUrl(ApiConfig.baseUrl() + "/media-h5/#/privacyPolicy")
        } else if (type == "user") {
            findViewById<WebView>(R.id.web_view).loadUrl(ApiConfig.baseUrl() + "/media-h5/#/userAgreement")
        }
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            finish()
        }
    }
}
