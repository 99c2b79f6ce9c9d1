/*
 * The part of a swipe that GestureCallback draws after the first stroke.
 */
package app.overlay

class GestureLine(val startX: Float, val startY: Float, val endX: Float, val endY: Float)
