/*
 * Runs on a Timer thread: steps the counter through the three levels of the indicator drawable and
 * shows the new level on the main thread.
 */
package app.overlay

import android.widget.ImageView
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class ImageLevelTask(private val counter: Ref.IntRef, private val imageView: ImageView) : TimerTask() {
    override fun run() {
        counter.element = (counter.element + 1) % 3
        val level = counter.element
        imageView.post { imageView.setImageLevel(level) }
    }
}
