/*
 * Holds MainActivity's binding once it has been inflated.
 */
package delegate

class ContentViewDelegate {
    var value: Any? = null
}
