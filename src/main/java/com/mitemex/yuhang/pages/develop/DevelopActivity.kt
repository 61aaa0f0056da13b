/*
 * Shows a developer screen that reports which server environment the stored base URL points to and
 * lets the user toggle between the production and staging URL pairs. The toggle writes both keys
 * to KeyValueStore, and the new values take effect at the next launch.
 */
package com.mitemex.yuhang.pages.develop

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mitemex.yuhang.R

import base.lib.common.core.util.DevelopParams
import shared.mobile.core.util.tool.KeyValueStore

/**
 * 开发者模式
 */
class DevelopActivity : AppCompatActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop)

        val currentEnv = findViewById<TextView>(R.id.current_env)
        val nextEnv = findViewById<TextView>(R.id.next_env)
        // Only the exact staging base URL counts as the test environment. Any other stored value,
        // including none at all, is labelled production. This label is set once and does not
        // change after a toggle.
        currentEnv.text = "当前环境：${
            if (KeyValueStore.getString("BASE_URL") == "https://api.staging.example:11180/")
                "测试环境"
            else "正式环境"
        }"
        nextEnv.text = "下一次启动时的环境：未指定"


        // 在正式环境与测试环境之间切换，下次启动时生效
        findViewById<Button>(R.id.change_server).setOnClickListener {
            // Any value other than the production base URL switches to production. From an empty
            // store, the first tap selects production and the second tap selects staging.
            if (KeyValueStore.getString("BASE_URL") != "https://api.production.example/") {
                KeyValueStore.putString("BASE_URL", "https://api.production.example/")
                KeyValueStore.putString("STATIC_URL", "https://cdn.production.example/")
            } else {
                KeyValueStore.putString("BASE_URL", "https://api.staging.example:11180/")
                KeyValueStore.putString("STATIC_URL", "https://cdn.staging.example/")
            }

            // The label is re-read from the store right after the write, so it shows the value
            // that the next launch will use.
            nextEnv.text = "下一次启动时的环境：${
                if (KeyValueStore.getString("BASE_URL") == "https://api.staging.example:11180/")
                    "测试环境"
                else "正式环境"
            }"
        }
        // Fills the parameter panel with whatever text DevelopParams.describe builds for this
        // activity.
        findViewById<TextView>(R.id.develop_param).text = DevelopParams.describe(this)
    }
}
