/*
 * Shows a banner AdView as the fragment's entire view. The ads SDK is initialized when the view is
 * requested, the ad unit id is set once the view exists, and a BannerSizeRunnable is then posted
 * with the view, display metrics and this fragment.
 */
package com.rensavo.keepscreenson.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.theme.common.banner.BannerSizeRunnable
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.rensavo.keepscreenson.R

/**
 * This AdsFragment Class is responsible for
 * holding AdView.
 */
class AdsFragment : Fragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Created on first access, which needs an attached context; onCreateView is the first access,
     * so the same instance is then used as the root view.
     */
    val adView: AdView by lazy { AdView(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        MobileAds.initialize(requireContext())
        return adView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adView.adUnitId = resources.getString(R.string.admob_bannerUnitID)

        resources.displayMetrics.run {
            // Inside run, this is the DisplayMetrics, so the fragment is passed as
            // this@AdsFragment; posting runs the runnable after the current main-thread work.
            view.post(BannerSizeRunnable(view = view, displayMetrics = this, density = density, adsFragment = this@AdsFragment))
        }
    }
}
