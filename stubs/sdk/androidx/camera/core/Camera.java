// Stand-in for CameraX's Camera (androidx.camera.core, not served): the camera use cases were bound to.
package androidx.camera.core;

public interface Camera {
}
