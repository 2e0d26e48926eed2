/*
 * Converts a pixel width to dp using the given density, turns it into an anchored adaptive AdSize
 * for the current orientation, and loads a fresh request into the AdsFragment's adView.
 */
package app.theme.common.banner

import android.util.DisplayMetrics
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.rensavo.keepscreenson.ui.AdsFragment

/**
 * Sizes the banner to the view's width, or the screen's while the view has none yet, and loads an ad.
 */
class BannerSizeRunnable(
    val view: View,
    val displayMetrics: DisplayMetrics,
    val density: Float,
    val adsFragment: AdsFragment
) : Runnable {

    override fun run() {
        var width = view.width
        // DEFAULT_VALUE marks a view that has no width yet, so the screen width in pixels is used
        // instead.
        if (width == AdsFragment.DEFAULT_VALUE) {
            width = displayMetrics.widthPixels
        }
        val adView = adsFragment.adView
        // For example, 1233 px at density 3.0 gives 411 dp, and toInt drops any fraction.
        adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(view.context, (width / density).toInt())
        adView.loadAd(AdRequest.Builder().build())
    }
}
