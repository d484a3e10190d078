package com.renrador.sdk.Defines;

/**
 * One entry of ApplyPermissions' JSON array: a permission id and whether the game needs it.
 */
public class PermissionConfig {
    public String id;
    public boolean necessary;
}
