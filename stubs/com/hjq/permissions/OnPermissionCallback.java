// Stand-in for the permission library com.hjq.permissions: the outcome of one request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /**
     * At least one permission was granted; all tells whether every one was.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * None was granted; never tells whether the platform will no longer ask for one of them.
     */
    void onDenied(List<String> permissions, boolean never);
}
