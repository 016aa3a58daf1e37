/*
 * Identifies work by spec id and generation; equality compares both.
 */
package workmodel

data class WorkId(val workSpecId: String, val generation: Int)
