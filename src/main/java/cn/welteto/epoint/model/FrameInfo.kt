/*
 * One detection as the native detector builds it: the box (x1, y1)-(x2, y2) in frame pixels, its
 * score, its gesture label 0–5, and key points as x, y, confidence triples.
 */
package cn.welteto.epoint.model

class FrameInfo(
    val x1: Float,
    val y1: Float,
    val x2: Float,
    val y2: Float,
    val score: Float,
    val label: Int,
    val keyPoints: FloatArray
)
