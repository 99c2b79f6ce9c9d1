/*
 * Each method returns a two-option label with the selected option colored amber_900 and bold. As a
 * side effect, each records the choice in DrawImage's cameraPos or actionMode, so building a label
 * also changes drawing state. Span starts are read before the append inside the same call, because
 * Kotlin evaluates arguments left to right. Each span therefore covers exactly the appended option
 * text.
 */
package app.overlay

import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.camera.core.CameraX
import androidx.core.content.ContextCompat
import cn.welteto.epoint.MainActivity
import cn.welteto.epoint.R

// Builds the mode labels with the active option shown bold and colored.
object ModeLabels {
    /**
     * The choice comes from comparing currentUsedCamera with MainActivity.frontLens: a match sets
     * cameraPos 0, anything else sets 1.
     */
    fun cameraLabel(currentUsedCamera: CameraX.LensFacing, wrapper: ContextWrapper): SpannableStringBuilder {
        return if (currentUsedCamera == MainActivity.frontLens) {
            cn.welteto.epoint.model.DrawImage.cameraPos = 0
            val spannableStringBuilder = SpannableStringBuilder()
            val styleSpan = StyleSpan(Typeface.BOLD)
            val length = spannableStringBuilder.length
            // The builder is empty, so the color span runs from 0 to 1 over 前.
            spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(wrapper, R.color.amber_900)), spannableStringBuilder.length, spannableStringBuilder.append("前").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // length was captured as 0 before the append, so bold covers the same range.
            // SPAN_INCLUSIVE_EXCLUSIVE keeps later appended text unstyled.
            spannableStringBuilder.setSpan(styleSpan, length, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // append returns the same builder, which becomes the value of the if-expression.
            spannableStringBuilder.append("/后摄像头")
        } else {
            cn.welteto.epoint.model.DrawImage.cameraPos = 1
            val spannableStringBuilder2 = SpannableStringBuilder().append("前/")
            val styleSpan2 = StyleSpan(Typeface.BOLD)
            val length2 = spannableStringBuilder2.length
            // The builder already holds 前/ (length 2), so color and bold cover [2,3), the
            // character 后.
            spannableStringBuilder2.setSpan(ForegroundColorSpan(ContextCompat.getColor(wrapper, R.color.amber_900)), spannableStringBuilder2.length, spannableStringBuilder2.append("后").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder2.setSpan(styleSpan2, length2, spannableStringBuilder2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder2.append("摄像头")
        }
    }

    /**
     * active selects 鼠标 and sets actionMode 1; otherwise 手势 is selected and actionMode becomes 0.
     */
    fun actionModeLabel(active: Boolean, wrapper: ContextWrapper): SpannableStringBuilder {
        return if (active) {
            cn.welteto.epoint.model.DrawImage.actionMode = 1
            val spannableStringBuilder = SpannableStringBuilder().append("手势/")
            val styleSpan = StyleSpan(Typeface.BOLD)
            val length = spannableStringBuilder.length
            // After 手势/ (length 3), appending 鼠标 brings the length to 5, so both spans cover
            // [3,5).
            spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(wrapper, R.color.amber_900)), spannableStringBuilder.length, spannableStringBuilder.append("鼠标").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(styleSpan, length, spannableStringBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder
        } else {
            cn.welteto.epoint.model.DrawImage.actionMode = 0
            val spannableStringBuilder3 = SpannableStringBuilder()
            val styleSpan3 = StyleSpan(Typeface.BOLD)
            val length2 = spannableStringBuilder3.length
            // Starting empty, 手势 gets the spans over [0,2) before /鼠标 is added unstyled.
            spannableStringBuilder3.setSpan(ForegroundColorSpan(ContextCompat.getColor(wrapper, R.color.amber_900)), spannableStringBuilder3.length, spannableStringBuilder3.append("手势").length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder3.setSpan(styleSpan3, length2, spannableStringBuilder3.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder3.append("/鼠标")
        }
    }
}
