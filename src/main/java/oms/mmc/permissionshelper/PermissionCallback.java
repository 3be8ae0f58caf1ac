/*
 * Empty subinterface of PermissionsListener that PermissionHelper.setPermissionCallback accepts;
 * it adds no methods of its own.
 */
package oms.mmc.permissionshelper;

public interface PermissionCallback extends PermissionsListener {
}
