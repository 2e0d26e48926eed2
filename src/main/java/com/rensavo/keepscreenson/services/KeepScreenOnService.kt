/*
 * onCreate builds a screen wake lock whose level depends on "brightness". It then posts the
 * ongoing notification that startForeground needs. Finally it either holds the lock at once or
 * hands it to a power receiver that toggles it. setLockHeld is the only path that acquires or
 * releases the lock. onDestroy unregisters the receiver before releasing the lock and leaving the
 * foreground.
 */
package com.rensavo.keepscreenson.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.preference.PreferenceManager
import com.rensavo.keepscreenson.R

/**
 * Keeps the screen on with a wake lock, in the foreground so that it outlives the activity; with
 * "power_connected_only" the lock is held only while power is connected.
 */
class KeepScreenOnService : Service() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var wakeLock: PowerManager.WakeLock

    /**
     * Non-null only when "power_connected_only" was on at creation, which is what onDestroy checks
     * before unregistering.
     */
    var powerReceiver: BroadcastReceiver? = null

    /**
     * Returning null refuses binding, so the service runs only when started.
     */
    override fun onBind(intent: Intent?) = null

    override fun onCreate() {
        super.onCreate()
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val level = if (preferences.getBoolean("brightness", true)) {
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK
        } else {
            PowerManager.SCREEN_DIM_WAKE_LOCK
        }
        wakeLock = (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(level, "KeepScreenOn:screen")
        // Without reference counting, one release undoes any number of acquire calls from repeated
        // power events.
        wakeLock.setReferenceCounted(false)

        // Notification channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel("keep_screen_on", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        startForeground(
            1,
            NotificationCompat.Builder(this, "keep_screen_on")
                .setSmallIcon(android.R.drawable.ic_lock_idle_lock)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build()
        )

        if (preferences.getBoolean("power_connected_only", false)) {
            val filter = IntentFilter(Intent.ACTION_POWER_CONNECTED)
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
            powerReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    setLockHeld(intent.action == Intent.ACTION_POWER_CONNECTED)
                }
            }
            registerReceiver(powerReceiver, filter)
            // Registering a null receiver just returns the last sticky ACTION_BATTERY_CHANGED
            // intent, which gives the plug state before any connect or disconnect arrives.
            val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // EXTRA_PLUGGED is 0 when unplugged, and a missing intent also counts as unplugged.
            setLockHeld((battery?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0) != 0)
        } else {
            setLockHeld(true)
        }
    }

    /**
     * acquire has no timeout, so the lock stays on until a release here, either from a disconnect
     * or from onDestroy.
     */
    fun setLockHeld(held: Boolean) {
        if (held) {
            wakeLock.acquire()
        } else if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    override fun onDestroy() {
        powerReceiver?.let { unregisterReceiver(it) }
        setLockHeld(false)
        // STOP_FOREGROUND_REMOVE also takes down the ongoing notification.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
