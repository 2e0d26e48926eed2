// Stand-in for the app's ad layer, which is not part of this source: its interstitial shows only when the ad layer shows it.
package app.ads.common

class AdManager {
    val interstitialAd = InterstitialAd()

    class InterstitialAd {
        var isShowing = false

        fun hide() {}
    }

    companion object {
        @JvmStatic
        val instance: AdManager? = AdManager()
    }
}
