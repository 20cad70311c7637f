/*
 * Two flags per use case; CameraImplementation puts a use case in the session only when both are
 * true.
 */
package androidx.camera.core.impl;

/** A use case's state in a camera: d active, c attached. */
public class k0_2 {
    public boolean d;
    public boolean c;
}
