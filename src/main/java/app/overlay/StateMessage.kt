/*
 * The EventBus event between the main screen and OverlayService; type names what changed.
 */
package app.overlay

class StateMessage(val type: String)
