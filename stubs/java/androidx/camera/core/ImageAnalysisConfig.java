/*
 * Stand-in for CameraX's ImageAnalysisConfig (see CameraX.java): which lens the analysis reads.
 */
package androidx.camera.core;

/**
 * Builder keeps only the lens, back by default, while the CameraX builder also takes settings such
 * as target resolution.
 */
public final class ImageAnalysisConfig {
    final CameraX.LensFacing lensFacing;

    private ImageAnalysisConfig(CameraX.LensFacing lensFacing) {
        this.lensFacing = lensFacing;
    }

    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public ImageAnalysisConfig build() {
            return new ImageAnalysisConfig(lensFacing);
        }
    }
}
