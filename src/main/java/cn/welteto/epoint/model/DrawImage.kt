/*
 * Draws the detections into a copy of the frame for the overlay's preview. cameraPos 0 is the front
 * camera, whose preview is mirrored like a mirror image; actionMode 0 is gesture mode, 1 mouse
 * mode; isMinimized is 1 while the main screen is not in front.
 */
package cn.welteto.epoint.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint

object DrawImage {
    var isMinimized = 0
    var cameraPos = 0
    var actionMode = 0

    private val boxPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.GREEN
    }
    private val pointPaint = Paint().apply { color = Color.RED }

    fun draw(frame: Bitmap, results: Array<FrameInfo>): Bitmap {
        val preview = frame.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(preview)
        for (result in results) {
            canvas.drawRect(result.x1, result.y1, result.x2, result.y2, boxPaint)
            for (i in 0 until result.keyPoints.size / 3) {
                canvas.drawCircle(result.keyPoints[3 * i], result.keyPoints[3 * i + 1], 6f, pointPaint)
            }
        }
        if (cameraPos != 0) return preview
        val mirror = Matrix().apply { preScale(-1f, 1f) }
        return Bitmap.createBitmap(preview, 0, 0, preview.width, preview.height, mirror, false)
    }
}
