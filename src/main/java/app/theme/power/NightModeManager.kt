/*
 * Maps the stored theme string to an AppCompatDelegate night mode and sets it as the app-wide
 * default.
 */
package app.theme.power

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

/**
 * Applies the night mode that the stored "theme" asks for.
 */
class NightModeManager {

    fun applyDefaultNightMode(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key reads as "dark", and it falls to MODE_NIGHT_YES along with any unknown
        // string.
        AppCompatDelegate.setDefaultNightMode(
            when (preferences.getString("theme", "dark")) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "system" -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                "battery" -> AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                else -> AppCompatDelegate.MODE_NIGHT_YES
            }
        )
    }
}
