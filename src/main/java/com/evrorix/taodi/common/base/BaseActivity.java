/*
 * Wraps the runtime permission flow. It checks what is already granted, asks the system for the
 * rest under one request code, and turns the answer into a single callback. Only one pending
 * callback is kept, so a second call made before the first answer replaces it.
 */
package com.evrorix.taodi.common.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private static final int PERMISSION_REQUEST_CODE = 1;
    private PermissionCallback permissionCallback;

    /**
     * Asks only for the permissions not granted yet; the answer reaches the callback.
     */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Nothing needs asking, so the no-argument onGranted runs at once and no callback is
        // stored.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        this.permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes belong to other requests made by the activity, so they are left
        // alone.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionCallback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant result counts as denied, which covers an answer whose results array
            // is shorter, such as a cancelled request.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        PermissionCallback callback = permissionCallback;
        // The field is cleared before the call, so a callback that starts a new request keeps its
        // new callback.
        permissionCallback = null;
        if (denied.isEmpty()) {
            // The list holds only the permissions asked for here: asking for CAMERA and
            // RECORD_AUDIO when RECORD_AUDIO was already granted passes just CAMERA.
            callback.onGranted(granted);
        } else {
            callback.onDenied(denied);
        }
    }
}
