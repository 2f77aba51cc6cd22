/*
 * Request body adding permission names and the place they were requested from, plus install and
 * last-update times read from SharePManager when the object is built.
 */
package com.jalredex.laolaikan.net.request;

import com.jalredex.laolaikan.manager.SharePManager;

public class PermissionRequest extends BaseRequest {

    /**
     * The array is stored by reference and returned as is, so later changes to the caller's array
     * show up in this request.
     */
    private String []permissionName;
    private String permissionPlace;

    private long firstInstallTime = SharePManager.getInstance().getAppinstalltime();
    private long lastUpdateTime = SharePManager.getInstance().getAppupdatetime();

    public void setPermissionName(String[] permissionName) {
        this.permissionName = permissionName;
    }

    public void setPermissionPlace(String permissionPlace) {
        this.permissionPlace = permissionPlace;
    }

    public String[] getPermissionName() {
        return permissionName;
    }

    public String getPermissionPlace() {
        return permissionPlace;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }
}
