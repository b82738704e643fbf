/*
 * Shows a BudgetNotification as an Android notification on one high-importance channel. The
 * constructor creates the channel, so it exists before any notification is posted.
 * showBudgetWarning sets the priority from the alert type. It derives the notification id from the
 * type and the percentage.
 */
package com.galtezo.app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

/**
 * Android için bütçe bildirim servisi
 */
class BudgetNotificationService(private val context: Context) {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        /**
         * Channel creation and the notification builder must use this same id, or the notification
         * has no channel on Android 8.0 and later.
         */
        const val CHANNEL_ID = "budget_warning_channel"
    }

    init {
        // Runs during construction, so the channel exists before showBudgetWarning can be called.
        createNotificationChannel()
    }

    /**
     * Notification kanalını oluşturur (Android 8.0+)
     */
    fun createNotificationChannel() {
        // Notification channels exist only from API 26. On older versions nothing is created, and
        // the builder's priority decides how the notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Bütçe Uyarıları",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Bütçe limiti aşıldığında veya yaklaşıldığında uyarı bildirimleri"
                enableVibration(true)
                enableLights(true)
            }
            // Registering an id that already exists does not reset the importance the user may
            // have changed, so calling this again is harmless.
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Bütçe uyarı bildirimini gösterir
     */
    fun showBudgetWarning(notification: BudgetNotification) {
        // Priority takes effect only below API 26. From API 26 on, the channel's importance
        // applies instead.
        val priority = when (notification.type) {
            BudgetNotificationType.EXCEEDED -> NotificationCompat.PRIORITY_MAX
            BudgetNotificationType.CRITICAL -> NotificationCompat.PRIORITY_HIGH
            BudgetNotificationType.WARNING -> NotificationCompat.PRIORITY_DEFAULT
        }

        val androidNotification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle("${notification.emoji} ${notification.title}")
            .setContentText(notification.message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(notification.message))
            .setPriority(priority)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 300, 100, 300))
            .build()

        // The ordinals are WARNING=0, CRITICAL=1 and EXCEEDED=2, so a CRITICAL alert at 92% gets
        // id 1092. An alert with the same type and percentage replaces the earlier one, while
        // other combinations appear as separate notifications.
        val notificationId = notification.type.ordinal * 1000 + notification.percentage
        notificationManager.notify(notificationId, androidNotification)
    }
}
