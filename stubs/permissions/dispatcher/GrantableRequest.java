// Stand-in for PermissionsDispatcher's runtime part: a request that also runs the guarded call.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
