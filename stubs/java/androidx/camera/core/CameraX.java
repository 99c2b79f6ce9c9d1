/*
 * Stand-in for CameraX (the alpha API the app was written for, not served by any registry): only the
 * members the app calls. There is no camera here: whoever plays the device hands frames in through
 * deliverFrame, and each one goes to the analyzers bound for that lens.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class CameraX {
    public enum LensFacing { FRONT, BACK }

    private static final List<ImageAnalysis> bound = new ArrayList<>();

    private CameraX() {
    }

    public static synchronized void bindToLifecycle(LifecycleOwner owner, ImageAnalysis... useCases) {
        for (ImageAnalysis useCase : useCases) {
            bound.add(useCase);
        }
    }

    public static synchronized void unbindAll() {
        bound.clear();
    }

    /** The device's part: a frame the given lens took, rotated rotationDegrees from upright. */
    public static void deliverFrame(LensFacing lens, Bitmap frame, int rotationDegrees) {
        List<ImageAnalysis> receivers;
        synchronized (CameraX.class) {
            receivers = new ArrayList<>(bound);
        }
        for (ImageAnalysis analysis : receivers) {
            if (analysis.lensFacing == lens && analysis.analyzer != null) {
                analysis.analyzer.analyze(new ImageProxy(frame), rotationDegrees);
            }
        }
    }
}
