// Stand-in for PermissionsUtil of grantor (com.github.dfqin.grantor); the published library is
// built on the old support library, which cannot load beside androidx here. Built on androidx core:
// granted permissions are reported at once; otherwise the system dialog is opened on the given
// activity and the listener hears that they are not granted (the user taps again afterwards).
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionsUtil {

    private static final int REQUEST_CODE = 0x4750;

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        if (hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
        }
        listener.permissionDenied(permissions);
    }
}
