/*
 * Stand-in for CameraX's ImageProxy (see CameraX.java): one frame, handed over as a Bitmap.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public final class ImageProxy {
    private final Bitmap frame;

    ImageProxy(Bitmap frame) {
        this.frame = frame;
    }

    public Bitmap toBitmap() {
        return frame;
    }
}
