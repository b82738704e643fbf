/*
 * Schedules a timed notification for each smoking-cessation milestone that is still ahead, counted
 * from the given start time. Each milestone gets an AlarmManager alarm whose broadcast
 * PendingIntent goes to MilestoneNotificationReceiver with the milestone's text as extras. Request
 * codes come from the area id and the milestone id. Because of this, cancelMilestones can rebuild
 * matching PendingIntents later, and scheduling again for the same pair replaces the old alarm.
 * The constructor creates the notification channel that the receiver posts to.
 */
package com.galtezo.app.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.galtezo.app.model.SmokingMilestone

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * Sigara birakma kilometre taslari icin zamanlanmis bildirimler
 * Android AlarmManager kullanarak her bir durumun zamaninda hatirlatma gonderir
 */
class MilestoneNotificationScheduler(private val context: Context) {

    private val alarmManager: AlarmManager =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Sigara Birakma Kilometre Taslari",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Sigara birakma surecindeki motivasyon bildirimleri"
                enableVibration(true)
                enableLights(true)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Birakma tarihinden itibaren gelecek tum kilometre taslari icin bildirim planlar
     */
    fun scheduleSmokingMilestones(
        savingsAreaId: Long,
        startInstant: Instant,
        areaName: String
    ) {
        val now = Clock.System.now()
        // Whole minutes since the start, truncated.
        val currentElapsedMinutes = (now - startInstant).inWholeMinutes

        // The trigger time of each result is checked again below, so anything already in the past
        // is skipped.
        val upcomingMilestones = SmokingMilestone.getUpcomingMilestones(currentElapsedMinutes)

        for (milestone in upcomingMilestones) {
            // Converts to Long before multiplying, so long durations cannot overflow Int. A
            // 20-minute milestone fires 1,200,000 ms after the start.
            val triggerTimeMillis = startInstant.toEpochMilliseconds() + (milestone.durationMinutes.toLong() * 60 * 1000L)

            // Sadece gelecekte olanlari planla
            if (triggerTimeMillis <= now.toEpochMilliseconds()) continue

            scheduleNotification(
                savingsAreaId = savingsAreaId,
                milestone = milestone,
                areaName = areaName,
                triggerTimeMillis = triggerTimeMillis
            )
        }
    }

    private fun scheduleNotification(
        savingsAreaId: Long,
        milestone: SmokingMilestone,
        areaName: String,
        triggerTimeMillis: Long
    ) {
        // These keys are the ones MilestoneNotificationReceiver reads. Changing a key here without
        // changing it there makes the receiver use its fallback values.
        val intent = Intent(context, MilestoneNotificationReceiver::class.java).apply {
            putExtra(EXTRA_SAVINGS_AREA_ID, savingsAreaId)
            putExtra(EXTRA_MILESTONE_ID, milestone.id)
            putExtra(EXTRA_AREA_NAME, areaName)
            putExtra(EXTRA_TITLE, milestone.title)
            putExtra(EXTRA_MESSAGE, milestone.motivationMessage)
            putExtra(EXTRA_EMOJI, milestone.emoji)
        }

        // cancelMilestones computes the same code from the same pair, so it can find this
        // PendingIntent later.
        val requestCode = generateRequestCode(savingsAreaId, milestone.id)
        // FLAG_UPDATE_CURRENT makes a repeat call for the same area and milestone replace the
        // extras of the existing PendingIntent. Setting an alarm with an equal PendingIntent
        // replaces the earlier alarm, so scheduling again does not create duplicates.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        try {
            // From API 31, exact alarms need the user's permission. Without it, the inexact
            // variant is used, and that alarm may fire later than triggerTimeMillis.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTimeMillis,
                        pendingIntent
                    )
                } else {
                    alarmManager.setAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTimeMillis,
                        pendingIntent
                    )
                }
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerTimeMillis,
                    pendingIntent
                )
            }
        } catch (e: SecurityException) {
            // If scheduling throws SecurityException, this falls back to a plain alarm, which is
            // not guaranteed to fire while the device is idle.
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                triggerTimeMillis,
                pendingIntent
            )
        }
    }

    /**
     * Belirli bir birakma alanina ait tum planlanmis kilometre taslarini iptal eder
     */
    fun cancelMilestones(savingsAreaId: Long) {
        // Goes through every milestone, not only the upcoming ones, so alarms left from earlier
        // schedules are also removed.
        for (milestone in SmokingMilestone.ALL_MILESTONES) {
            // Has no extras because PendingIntent matching ignores extras. Only the component and
            // request code must match the scheduled intent.
            val intent = Intent(context, MilestoneNotificationReceiver::class.java)
            val requestCode = generateRequestCode(savingsAreaId, milestone.id)
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this loop
            // never creates one just to cancel it.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_NO_CREATE
            )
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent)
                // Also cancels the PendingIntent itself, so later FLAG_NO_CREATE lookups return
                // null.
                pendingIntent.cancel()
            }
        }
    }

    /**
     * Uygulamanin gosterilen tum bildirimlerini temizler
     */
    fun cancelAllNotifications() {
        // Clears every notification this app is showing, including budget and celebration
        // notifications on other channels.
        notificationManager.cancelAll()
    }

    /**
     * Benzersiz request code uretir
     */
    private fun generateRequestCode(savingsAreaId: Long, milestoneId: String): Int {
        // MilestoneNotificationReceiver uses the same format for its notification id.
        return "$savingsAreaId:$milestoneId".hashCode()
    }

    companion object {
        /**
         * Public because MilestoneNotificationReceiver posts to this channel.
         */
        const val CHANNEL_ID = "smoking_milestone_channel"
        /**
         * These extra keys connect the intents built here with what MilestoneNotificationReceiver
         * reads.
         */
        const val EXTRA_SAVINGS_AREA_ID = "savings_area_id"
        const val EXTRA_MILESTONE_ID = "milestone_id"
        const val EXTRA_AREA_NAME = "area_name"
        const val EXTRA_TITLE = "title"
        const val EXTRA_MESSAGE = "message"
        const val EXTRA_EMOJI = "emoji"
    }
}
