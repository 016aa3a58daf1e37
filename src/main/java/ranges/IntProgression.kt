package ranges

/** An arithmetic progression of ints; first, last and the iteration are kotlin's for the same bounds. */
open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    private val progression = kotlin.ranges.IntProgression.fromClosedRange(start, endInclusive, step)

    val first: Int = progression.first

    val last: Int = progression.last

    open fun isEmpty(): Boolean = progression.isEmpty()

    override fun iterator(): IntIterator = progression.iterator()
}
