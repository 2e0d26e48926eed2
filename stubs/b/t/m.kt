// Stand-in for the ad layer's check that Back may close its in-app ad: here it always may.
package b.t

object m {
    @JvmStatic
    fun i() = true
}
