/*
 * A closed integer range with step 1 whose equality and hashing treat every empty range as the
 * same value.
 */
package ranges

class IntRange(first: Int, last: Int) : IntProgression(first, last, 1) {
    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // Two empty ranges are equal whatever their bounds.
            if (!this.isEmpty() || !other.isEmpty()) {
                return this.first == other.first && this.last == other.last
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // All empty ranges share -1 so that hashing agrees with equals; otherwise 2..5 hashes to
        // 2*31+5 = 67.
        return if (this.isEmpty()) -1 else this.first * 31 + this.last;
    }

    override fun isEmpty(): Boolean {
        return this.first > this.last
    }

    override fun toString(): String {
        return this.first.toString() + ".." + this.last
    }

    companion object {
        /**
         * Any range whose first is greater than its last is empty, and 1..0 is the shared
         * instance.
         */
        val EMPTY = IntRange(1, 0);
    }
}
