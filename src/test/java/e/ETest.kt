package e

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ETest {
    @Test
    fun versionPacksOrdersAndPrints() {
        assertEquals(66826, a_2.a.b)
        assertEquals("1.5.10", a_2.a.toString())
        assertTrue(a_2(1, 5, 9) < a_2.a && a_2.a < a_2(1, 6, 0))
        assertEquals(a_2(1, 5, 10), a_2.a)
    }

    @Test(expected = IllegalArgumentException::class)
    fun versionRefusesAPartOutOfRange() {
        a_2(1, 256, 0)
    }

    @Test
    fun pairPrintsAndComparesByParts() {
        assertEquals("(1, b)", c_2(1, "b").toString())
        assertEquals(c_2(1, "b"), c_2(1, "b"))
        assertEquals(c_2(1, "b").hashCode(), c_2(1, "b").hashCode())
        assertFalse(c_2(1, 2) == c_2(2, 1))
    }

    @Test
    fun lazyComputesOnceOnFirstRead() {
        var runs = 0
        val lazy = d_2({ ++runs })
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertFalse(lazy.isInitialized())
        assertEquals(1, lazy.value)
        assertEquals(1, lazy.value)
        assertTrue(lazy.isInitialized())
        assertEquals(1, runs)
    }
}
