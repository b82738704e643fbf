/*
 * Runs when an alarm set by MilestoneNotificationScheduler fires. It reads the extras the
 * scheduler attached to the intent and builds a notification on the scheduler's channel. The
 * notification id comes from the savings area id and the milestone id. If the milestone id is
 * missing, it returns without showing anything.
 */
package com.galtezo.app.notification

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

/**
 * AlarmManager tarafindan tetiklenen BroadcastReceiver
 * Kilometre tasi bildirimini gosterir
 */
class MilestoneNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without an area id gets -1, and that value still goes into the notification
        // id.
        val savingsAreaId = intent.getLongExtra(MilestoneNotificationScheduler.EXTRA_SAVINGS_AREA_ID, -1L)
        // Only the milestone id is required. Every other extra has a fallback.
        val milestoneId = intent.getStringExtra(MilestoneNotificationScheduler.EXTRA_MILESTONE_ID) ?: return
        val areaName = intent.getStringExtra(MilestoneNotificationScheduler.EXTRA_AREA_NAME) ?: "Sigara"
        val title = intent.getStringExtra(MilestoneNotificationScheduler.EXTRA_TITLE) ?: "Tebrikler!"
        val message = intent.getStringExtra(MilestoneNotificationScheduler.EXTRA_MESSAGE) ?: ""
        // Falls back to a fixed emoji when the intent carries none.
        val emoji = intent.getStringExtra(MilestoneNotificationScheduler.EXTRA_EMOJI) ?: "\uD83C\uDF89"

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Uses the channel that MilestoneNotificationScheduler creates when it is constructed, so
        // a scheduler must have been built at least once for the channel to exist.
        val notification = NotificationCompat.Builder(context, MilestoneNotificationScheduler.CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("$emoji $title")
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText("$areaName: $message"))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 500, 200, 500))
            .build()

        // Uses the same key string as the scheduler's request code. A notification for the same
        // area and milestone replaces the earlier one.
        val notificationId = "$savingsAreaId:$milestoneId".hashCode()
        notificationManager.notify(notificationId, notification)
    }
}
