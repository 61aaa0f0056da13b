/*
 * Asks for storage permission as soon as it is created, using request code 1997, and acts on the
 * answer. A grant starts DownloadService. A refusal shows a hint and, when the system will no
 * longer show the prompt, opens this app's settings page. The activity sets no content view and
 * finishes once the 1997 result arrives, whatever the result was.
 */
package com.library.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.library.download.R;
import com.library.service.DownloadService;

import lib.update.util.LogUtil;
import lib.update.util.PermissionUtil;

public class PermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //未获得权限，申请读写存储权限
        PermissionUtil.requestPermission(this, 1997);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  @NonNull String[] permissions,  @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1997) {
            // An empty result array means the request was interrupted, so nothing is started.
            // Otherwise only the first entry decides the outcome.
            if (grantResults.length == 0) {
                LogUtil.log("AppUpdate.PermissionActivity", "权限请求回调：grantResults.length = 0");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意，开启后台下载更新服务
                startDownloadService();
            } else {
                Toast.makeText(this, R.string.permission_hint, Toast.LENGTH_LONG).show();
                //用户选择了"不再提醒"
                // 之前的权限请求可能被关闭了，直接在应用设置页面打开权限
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //保证android 6.0 以上版本
                    // After a refusal, false here means the prompt will not be shown again, so the
                    // settings page is the only way left to grant the permission.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openAppSettings(PermissionActivity.this);
                    }
                }
            }
            finish();
        }
    }

    public final void startDownloadService() {
        startService(new Intent(this, DownloadService.class));
    }

    public final void openAppSettings(Context context) {
        //启动当前应用设置页面
        Intent intent = new Intent();
        // This flag is needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
