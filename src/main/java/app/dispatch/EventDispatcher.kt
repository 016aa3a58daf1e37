package app.dispatch

/** Dispatches a renderer's events to its [listener], the player's component listener. */
class EventDispatcher(val listener: Any?)
