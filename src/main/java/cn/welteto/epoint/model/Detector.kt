/*
 * Kotlin entry points into the native tnn_wrapper library, which loads on first use of the object.
 * init must run before detect, which returns FrameInfo results for a bitmap.
 */
package cn.welteto.epoint.model

import android.graphics.Bitmap

object Detector {

    init {
        System.loadLibrary("tnn_wrapper")
    }

    external fun init(
        detsModel: String,
        poseModel: String,
        root: String,
        modelType: Int,
        numThread: Int,
        useGPU: Boolean
    )

    external fun detect(bitmap: Bitmap, scoreThresh: Float, iouThresh: Float, poseThresh: Float): Array<FrameInfo>

}
