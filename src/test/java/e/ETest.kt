/*
 * Unit tests for Version packing, order and text, Pair equality and text, and SynchronizedLazy
 * running its initializer only once.
 */
package e

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ETest {
    @Test
    fun versionPacksOrdersAndPrints() {
        assertEquals(66826, Version.a.packed)
        assertEquals("1.5.10", Version.a.toString())
        // 1.5.9 packs to 66825 and 1.6.0 to 67072, so they sit on either side of 66826.
        assertTrue(Version(1, 5, 9) < Version.a && Version.a < Version(1, 6, 0))
        assertEquals(Version(1, 5, 10), Version.a)
    }

    @Test(expected = IllegalArgumentException::class)
    fun versionRefusesAPartOutOfRange() {
        // 256 does not fit in the minor byte, so init throws.
        Version(1, 256, 0)
    }

    @Test
    fun pairPrintsAndComparesByParts() {
        assertEquals("(1, b)", Pair(1, "b").toString())
        assertEquals(Pair(1, "b"), Pair(1, "b"))
        assertEquals(Pair(1, "b").hashCode(), Pair(1, "b").hashCode())
        // The same parts in swapped order are not equal.
        assertFalse(Pair(1, 2) == Pair(2, 1))
    }

    @Test
    fun lazyComputesOnceOnFirstRead() {
        var runs = 0
        // The initializer returns its own run count, so the value itself shows how many runs
        // happened.
        val lazy = SynchronizedLazy({ ++runs })
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertFalse(lazy.isInitialized())
        assertEquals(1, lazy.value)
        assertEquals(1, lazy.value)
        assertTrue(lazy.isInitialized())
        assertEquals(1, runs)
    }
}
