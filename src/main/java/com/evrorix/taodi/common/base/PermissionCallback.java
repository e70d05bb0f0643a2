package com.evrorix.taodi.common.base;

import java.util.List;

public interface PermissionCallback {
    /**
     * Every permission was granted already, so nothing was asked.
     */
    void onGranted();

    /**
     * The user granted every permission that was asked for.
     */
    void onGranted(List<String> grantedPermission);

    /**
     * Gets only the permissions refused in this answer; it is called instead of onGranted(List)
     * whenever any permission is refused.
     */
    void onDenied(List<String> deniedPermission);
}
