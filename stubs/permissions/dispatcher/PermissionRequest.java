// Stand-in for PermissionsDispatcher's runtime part: a request the rationale UI resumes or drops.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
