/*
 * Checks and requests the WRITE_EXTERNAL_STORAGE permission for the given context or activity.
 */
package lib.update.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 下载到应用缓存目录以外时需要的存储权限
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The request is asynchronous: the answer arrives later in the activity's
     * onRequestPermissionsResult with the same requestCode, so callers check it there and not
     * right after this call.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
