/*
 * Wraps one search target string in a value class with a companion object.
 */
package app.upnp

data class SearchTarget(
    val target: String
) {
    companion object
}
