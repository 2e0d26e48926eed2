/*
 * Shows the settings screen from root_preferences and acts on preference changes while the
 * fragment is resumed. The listener is added in onResume and removed in onPause, so changes made
 * while paused are not acted on. Turning start_service on or off starts or stops
 * KeepScreenOnService, dark_theme sets the app-wide night mode, and power_connected_only or
 * brightness restart the service only when it is running.
 */
package com.rensavo.keepscreenson.ui

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.rensavo.keepscreenson.R
import com.rensavo.keepscreenson.services.KeepScreenOnService

/**
 * The SettingsFragment Class is responsible for
 * managing settings and its logics in Settings Menu
 */
class SettingsFragment : PreferenceFragmentCompat(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Built lazily once a context exists; the same Intent is used for every start and stop call.
     */
    val serviceIntent by lazy { Intent(context, KeepScreenOnService::class.java) }
    val preferences by lazy { preferenceManager.sharedPreferences }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey)
    }

    /**
     * Does nothing when the fragment has no context; otherwise stops the service, then starts it
     * again.
     */
    fun restartService() {
        val context = this.context ?: return
        context.stopService(serviceIntent)
        context.startService(serviceIntent)
    }

    override fun onPause() {
        super.onPause()
        preferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val version = findPreference<Preference>("version")
        version?.summary = "version: 9"

        // On API 26 and above the third choice is stored as "system", below it as "battery";
        // MainActivity treats both the same as "light".
        val systemModeSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        val theme = findPreference<ListPreference>("theme")
        theme?.entries = arrayOf("Light", "Dark", if (systemModeSupported) "System default" else "Set by Battery Saver")
        theme?.entryValues = arrayOf("light", "dark", if (systemModeSupported) "system" else "battery")
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if (preferences == null) {
            return
        }

        // Read before the key check because both the start_service and restart branches use it;
        // false when unset.
        val serviceRunning = preferences.getBoolean("start_service", false)
        val context = this.context ?: return
        // A null key ends the handler, and keys not listed here are ignored.
        when (key ?: return) {
            "start_service" -> {
                val preference = findPreference<SwitchPreference>(key)
                // Sets the switch to the stored value so the shown state matches it.
                preference?.isChecked = serviceRunning

                if (serviceRunning) {
                    context.startService(serviceIntent)

                    val closeOnStart = preferences.getBoolean("start_and_close", false)
                    // With start_and_close on, the activity is finished right after the service
                    // starts; with no activity the handler just returns.
                    if (closeOnStart) {
                        val fragmentActivity = this.activity ?: return
                        fragmentActivity.finish()
                        return
                    }
                } else {
                    context.stopService(serviceIntent)
                }
            }
            "dark_theme" -> {
                val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                AppCompatDelegate.setDefaultNightMode(
                    if (defaultPreferences.getBoolean("dark_theme", true)) {
                        AppCompatDelegate.MODE_NIGHT_YES
                    } else {
                        AppCompatDelegate.MODE_NIGHT_NO
                    }
                )
            }
            "power_connected_only", "brightness" -> {
                // When start_service is off, the new value is only stored and no service is
                // started.
                if (serviceRunning) {
                    restartService()
                }
            }
        }
    }
}
