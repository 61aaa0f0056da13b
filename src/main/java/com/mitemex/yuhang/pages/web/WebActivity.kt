/*
 * Opens a web page inside a hosted WebFragment. Callers build an Intent through createIntent or
 * start, and initView copies its extras into the fragment's arguments before swapping the fragment
 * into the layout. While the activity is alive it listens on the bus for a back event. Activity
 * results go to the fragment, and the window switches to full screen in landscape.
 */
package com.mitemex.yuhang.pages.web

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import com.mitemex.base.BaseActivity
import com.mitemex.yuhang.App
import com.mitemex.yuhang.R
import com.jeremyliao.liveeventbus.LiveEventBus
import lib.app.core.common.util.StatusBarHelper

class WebActivity : BaseActivity() {
    companion object {
        const val CODE = 2
        const val KEY_URL = "KEY_URL"
        const val KEY_SHARE_BEAN = "KEY_SHARE_BEAN"
        const val KEY_GT_POINT = "KEY_GT_POINT"
        const val KEY_COLLECTION = "KEY_COLLECTION"
        const val KEY_IS_LIVE = "KEY_IS_LIVE"
        const val EVENT_WEB_BACK = "EVENT_WEB_BACK"

        fun createIntent(
            context: Context,
            url: String = "https://demo.example:11180/sdk-demo/#/",
            bean: ShareBean? = null,
            gtPoint: ShareGTInFoBean? = null,
            collection: String? = null,
            isLive: Boolean? = false
        ): Intent? {
            // An empty URL gives no Intent, so start silently does nothing.
            if (url == "") return null
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(KEY_URL, url)
            // The GT point is attached only together with a share bean; a point passed without a
            // bean is dropped.
            bean?.let {
                intent.putExtra(KEY_SHARE_BEAN, it)
                gtPoint?.let { point ->
                    intent.putExtra(KEY_GT_POINT, point)
                }
            }
            collection?.let {
                intent.putExtra(KEY_COLLECTION, it)
            }
            // A null isLive is stored as false, so the extra is always present.
            intent.putExtra(KEY_IS_LIVE, isLive == true)
            return intent
        }

        fun start(
            context: Context,
            url: String = "https://demo.example:11180/sdk-demo/#/",
            bean: ShareBean? = null,
            gtPoint: ShareGTInFoBean? = null,
            collection: String? = null,
            isLive: Boolean? = false
        ) {
            val i = createIntent(
                context = context,
                url = url,
                bean = bean,
                gtPoint = gtPoint,
                collection = collection,
                isLive = isLive
            ) ?: return
            // Because createIntent adds no task flags, a non-activity context may need them before
            // this call.
            context.startActivity(i)
        }
    }

    /**
     * Created once with the activity, so onActivityResult and initView both refer to the same
     * instance.
     */
    private val webFragment = WebFragment()
    /**
     * Registered during construction, which is before the activity is started, as the result API
     * requires. The callback ignores the grant results.
     */
    var permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Permission results are not handled here
        }


    override fun initEvent() {
        super.initEvent()
        // The observer is bound to this activity's lifecycle. Only a message whose string equals
        // this page's pageUUID triggers back handling, so other open WebActivity pages ignore it.
        LiveEventBus.get(EVENT_WEB_BACK, String::class.java).observe(this) {
            if (pageUUID == it) {
                onBackPressed()
            }
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initView() {
        super.initView()
        val url = intent.getStringExtra(KEY_URL) ?: ""
        val arguments = bundleOf(KEY_URL to url)
        // The GT point is read only when a share bean exists, matching how createIntent writes
        // them.
        val shareBean = intent.getSerializableExtra(KEY_SHARE_BEAN) as ShareBean?
        if (shareBean != null) {
            arguments.putSerializable(KEY_SHARE_BEAN, shareBean)
            val gtPoint = intent.getSerializableExtra(KEY_GT_POINT) as ShareGTInFoBean?
            if (gtPoint != null) {
                arguments.putSerializable(KEY_GT_POINT, gtPoint)
            }
        }
        val collection = intent.getStringExtra(KEY_COLLECTION)
        // Skips both a null and an empty collection, so the fragment sees the key only when it has
        // a value.
        if (collection != null && collection != "") arguments.putString(KEY_COLLECTION, collection)
        arguments.putBoolean(KEY_IS_LIVE, intent.getBooleanExtra(KEY_IS_LIVE, false))

        // The arguments are set before replace, while the fragment is still unattached.
        supportFragmentManager.commit {
            webFragment.arguments = arguments
            replace(R.id.web_content, webFragment)
            setReorderingAllowed(true)
        }
    }

    override fun initWindow() {
        super.initWindow()
        StatusBarHelper.setLightStatusBar(this, true)
        // Runtime permission checks exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val url = intent.getStringExtra(KEY_URL)
            // The authentication page needs the coarse location permission
            if (url != null && url.startsWith("https://smkmp.96225.com/exthtml/auth/auth-kyh.html") && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is answered in onRequestPermissionsResult, which only passes the
                // result on to super.
                ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 1
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards results directly, because the fragment instance is held in a field rather than
        // looked up.
        webFragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Clears the shared webTag on every back press, even when the back press only pops a
        // fragment.
        App.instance.webTag = ""
        // With one fragment or none there is nothing to pop, so the activity closes.
        if (supportFragmentManager.fragments.size <= 1) finish()
        else super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Full screen in landscape, status bar shown otherwise
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The opposite flag is cleared first so that the two flags are never set together.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
