/*
 * Stand-in for CameraX's ImageAnalysis use case (see CameraX.java): it hands frames to its analyzer.
 */
package androidx.camera.core;

public final class ImageAnalysis {
    public interface Analyzer {
        void analyze(ImageProxy image, int rotationDegrees);
    }

    final CameraX.LensFacing lensFacing;
    Analyzer analyzer;

    public ImageAnalysis(ImageAnalysisConfig config) {
        lensFacing = config.lensFacing;
    }

    public void setAnalyzer(Analyzer analyzer) {
        this.analyzer = analyzer;
    }
}
