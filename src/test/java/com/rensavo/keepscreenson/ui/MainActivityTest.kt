/*
 * Robolectric tests that drive MainActivity through its settings switches and check the effects.
 * They cover night mode, KeepScreenOnService starting and stopping, the wake lock recorded by the
 * shadow PowerManager, the banner size and Back handling. Each test launches the activity and
 * flips preferences through SettingsFragment. It then reads started or stopped service intents
 * from the shadow application. reset clears night mode and the interstitial flag because both live
 * in static state that outlasts a single test.
 */
package com.rensavo.keepscreenson.ui

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.os.PowerManager
import androidx.appcompat.app.AppCompatDelegate.*
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.ads.common.AdManager
import app.theme.power.NightModeManager
import com.rensavo.keepscreenson.R
import com.rensavo.keepscreenson.services.KeepScreenOnService
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new test instance for each test, so each test gets its own controller and
     * only static state needs resetting.
     */
    val controller = Robolectric.buildActivity(MainActivity::class.java)

    @Before
    fun reset() {
        setDefaultNightMode(MODE_NIGHT_UNSPECIFIED)
        // AdManager.instance is one static object, so a showing flag left set by the Back test
        // would leak into later tests.
        AdManager.instance!!.interstitialAd.isShowing = false
    }

    fun launch(): SettingsFragment {
        controller.setup()
        // Idling the main looper runs posted work, such as fragment transactions, before the
        // settings fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get().supportFragmentManager.findFragmentById(R.id.settings) as SettingsFragment
    }

    fun SettingsFragment.turn(key: String, on: Boolean) {
        // Setting isChecked stores the value in shared preferences, just as a user tap would, and
        // the activity reacts to that change.
        findPreference<SwitchPreference>(key)!!.isChecked = on
    }

    fun adView() = (controller.get().supportFragmentManager.findFragmentById(R.id.ads) as AdsFragment).adView

    fun startedService(): KeepScreenOnService {
        // nextStartedService takes the intent off the shadow's queue, so each call sees the next
        // start, and an empty queue makes this throw.
        val intent = shadowOf(app).nextStartedService
        assertEquals(KeepScreenOnService::class.java.name, intent.component!!.className)
        // Robolectric only records startService, so the service is built from the same intent and
        // created here.
        return Robolectric.buildService(KeepScreenOnService::class.java, intent).create().get()
    }

    /**
     * The shadow keeps only the most recently created wake lock, so this must be called after the
     * service's onCreate.
     */
    fun lock() = ShadowPowerManager.getLatestWakeLock()

    /**
     * Prints the screen's titles and the banner size for inspection; only the version summary and
     * the theme list are asserted.
     */
    @Test
    fun launchShowsSettingsAboveBanner() {
        val screen = launch().preferenceScreen
        for (i in 0 until screen.preferenceCount) {
            println("${screen.getPreference(i).title}: ${screen.getPreference(i).summary ?: ""}")
        }
        println("Banner: ${adView().adUnitId}, ${adView().adSize?.width} x ${adView().adSize?.height} dp")

        assertEquals("version: 9", screen.findPreference<Preference>("version")!!.summary)
        val theme = screen.findPreference<ListPreference>("theme")!!
        assertArrayEquals(arrayOf<CharSequence>("Light", "Dark", "System default"), theme.entries)
        assertArrayEquals(arrayOf<CharSequence>("light", "dark", "system"), theme.entryValues)
    }

    @Test
    @Config(qualifiers = "notnight")
    fun launchAppliesStoredThemeWhenSystemModeDisagrees() {
        launch()
        // With the device in light mode through "notnight", launching still sets MODE_NIGHT_YES,
        // so the stored or default theme wins over the system.
        assertEquals(MODE_NIGHT_YES, getDefaultNightMode())
        for ((theme, mode) in listOf("light" to MODE_NIGHT_NO, "system" to MODE_NIGHT_FOLLOW_SYSTEM, "battery" to MODE_NIGHT_AUTO_BATTERY)) {
            // commit writes synchronously, so the call that follows reads the new value.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("theme", theme).commit()
            NightModeManager().applyDefaultNightMode(app)
            // The theme string is the assert message, naming whichever case fails.
            assertEquals(theme, mode, getDefaultNightMode())
        }
    }

    @Test
    fun darkThemeSwitchSetsNightMode() {
        val settings = launch()
        settings.turn("dark_theme", false)
        assertEquals(MODE_NIGHT_NO, getDefaultNightMode())
        settings.turn("dark_theme", true)
        assertEquals(MODE_NIGHT_YES, getDefaultNightMode())
    }

    @Test
    fun startServiceSwitchKeepsTheScreenOnUntilTurnedOff() {
        val settings = launch()
        settings.turn("start_service", true)
        val service = startedService()
        val lock = lock()
        assertTrue(lock.isHeld)
        assertNotNull(shadowOf(service).lastForegroundNotification)

        settings.turn("start_service", false)
        // Turning the switch off only requests a stop, so the test calls onDestroy itself to check
        // that the lock is released.
        assertNotNull(shadowOf(app).nextStoppedService)
        service.onDestroy()
        assertFalse(lock.isHeld)
    }

    @Test
    fun startAndCloseFinishesTheActivity() {
        val settings = launch()
        settings.turn("start_and_close", true)
        settings.turn("start_service", true)
        // With start_and_close on, starting the service also finishes the activity, and the
        // service start is still checked afterwards.
        assertTrue(controller.get().isFinishing)
        startedService()
    }

    @Test
    fun powerConnectedOnlyHoldsTheLockWhileCharging() {
        val settings = launch()
        settings.turn("power_connected_only", true)
        settings.turn("start_service", true)
        val service = startedService()
        val lock = lock()
        // No sticky battery intent has been sent yet, so the plug state reads as unplugged and the
        // lock starts out released.
        assertFalse(lock.isHeld)
        for ((action, held) in listOf(Intent.ACTION_POWER_CONNECTED to true, Intent.ACTION_POWER_DISCONNECTED to false)) {
            app.sendBroadcast(Intent(action))
            // Broadcasts are delivered on the main looper, so it must idle before the lock is
            // checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(held, lock.isHeld)
        }
        service.onDestroy()

        // power_connected_only is still on, so a new service reads EXTRA_PLUGGED 1 from this
        // sticky intent and holds its lock right away.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 1))
        Robolectric.buildService(KeepScreenOnService::class.java).create()
        assertTrue(lock().isHeld)
    }

    @Test
    fun brightnessPicksTheLockAndRestartsOnlyARunningService() {
        val settings = launch()
        settings.turn("brightness", false)
        // While the service is off, a brightness change starts nothing.
        assertNull(shadowOf(app).nextStartedService)

        settings.turn("brightness", true)
        settings.turn("start_service", true)
        startedService()
        // mFlags is read by reflection to see which lock level onCreate chose.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, ReflectionHelpers.getField<Int>(lock(), "mFlags"))

        settings.turn("brightness", false)
        // While the service is running, a brightness change stops it and starts it again, so a new
        // onCreate builds a lock of the new level.
        assertNotNull(shadowOf(app).nextStoppedService)
        startedService()
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, ReflectionHelpers.getField<Int>(lock(), "mFlags"))
    }

    @Test
    fun changesWhilePausedAreNotHandled() {
        launch()
        controller.pause()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("start_service", true).commit()
        // Nothing starts because changes made while the activity is paused are not acted on.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun bannerGetsUnitIdAndAdaptiveWidthInDp() {
        launch()
        assertEquals(app.getString(R.string.admob_bannerUnitID), adView().adUnitId)
        // w411dp at xxhdpi gives 1233 px at density 3, which converts back to 411 dp, and AdSize
        // keeps that dp width.
        assertEquals(411, adView().adSize!!.width)
    }

    @Test
    fun backHidesAShowingInterstitialElseCloses() {
        launch()
        val interstitial = AdManager.instance!!.interstitialAd
        interstitial.isShowing = true
        // The first Back clears a showing interstitial without finishing; the second, with none
        // showing, finishes the activity.
        controller.get().onBackPressed()
        assertFalse(interstitial.isShowing)
        assertFalse(controller.get().isFinishing)

        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)
    }
}
