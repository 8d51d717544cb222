package permission;

/**
 * The answer to a permission request: whether the permission is now granted.
 */
public interface PermissionCallback {
    void onResult(boolean success);
}
