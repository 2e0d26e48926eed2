// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad network is reached.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        /**
         * The height is always 50 here, unlike the SDK, which works it out from the device.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : View(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null

    fun loadAd(request: AdRequest) {}
}
