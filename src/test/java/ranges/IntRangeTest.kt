/*
 * Checks the package's own IntRange against IntProgression: its bounds, step 1, contents, text,
 * hashing and equality, including empty ranges.
 */
package ranges

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IntRangeTest {

    @Test
    fun rangeOverProgression() {
        val range = IntRange(2, 5)
        assertEquals(listOf(2, 5, 1), listOf(range.first, range.last, range.step))
        assertFalse(range.isEmpty())
        assertEquals(listOf(2, 3, 4, 5), range.toList())
        assertEquals("2..5", range.toString())
        // The hash is 31 times first plus last: 31 × 2 + 5 = 67.
        assertEquals(2 * 31 + 5, range.hashCode())
        assertEquals(IntRange(2, 5), range)
        assertNotEquals(IntRange(2, 6), range)
        assertNotEquals(IntRange(1, 0), IntProgression(1, 0, 1))
    }

    @Test
    fun emptyRangesAreEqualWhateverTheirBounds() {
        assertTrue(IntRange.EMPTY.isEmpty())
        assertEquals(IntRange.EMPTY, IntRange(9, 3))
        // Bounds 9 and 3 give an empty range, which must equal EMPTY and hash to -1 rather than 31
        // × 9 + 3.
        assertEquals(-1, IntRange(9, 3).hashCode())
        assertEquals(emptyList<Int>(), IntRange(9, 3).toList())
    }
}
