/*
 * Hosts the main layout and lines up the app's night mode with the stored theme choice when
 * created. Back presses first close a showing interstitial from AdManager before normal back
 * handling. Pause and resume events are forwarded to a new IronSourceAdapter each time.
 */
package com.rensavo.keepscreenson.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.ads.common.AdManager
import app.theme.power.NightModeManager
import b.t.m
import com.google.ads.mediation.ironsource.IronSourceAdapter
import com.rensavo.keepscreenson.R

/**
 * The MainActivity class is used to host the main layout
 */
class MainActivity : AppCompatActivity() {

    override fun onBackPressed() {
        var adDismissed = false
        val manager = AdManager.instance
        if (manager != null) {
            val inAppAd = manager.interstitialAd
            // Both m.i() and isShowing must be true; then the ad is hidden and the press is
            // consumed, so super is skipped and the activity stays open.
            if (m.i() && inAppAd.isShowing) {
                inAppAd.isShowing = false
                inAppAd.hide()
                adDismissed = true
            }
        }
        if (adDismissed) {
            return
        }

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // With nothing stored this is "dark"; only the exact value "dark" counts as dark, so
        // "light", "system" or "battery" all give false.
        val darkTheme = preferences.getString("theme", "dark") == "dark"
        val nightModeManager = NightModeManager()
        // The night-mode manager is called only when system mode and preference disagree, e.g.
        // system night on while the preference is "light"; an undefined night mode matches neither
        // branch and changes nothing.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                if (!darkTheme) {
                    nightModeManager.applyDefaultNightMode(this)
                }
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                if (darkTheme) {
                    nightModeManager.applyDefaultNightMode(this)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        IronSourceAdapter().onPause()
    }

    override fun onResume() {
        super.onResume()
        IronSourceAdapter().onResume()
    }
}
