// Stand-in for the IronSource mediation adapter, which is not served here: it takes pause and resume and does nothing.
package com.google.ads.mediation.ironsource

class IronSourceAdapter {
    fun onPause() {}

    fun onResume() {}
}
