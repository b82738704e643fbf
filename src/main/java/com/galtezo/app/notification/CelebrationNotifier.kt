/*
 * Shows a notification for progress on a savings goal, on its own high-importance channel that the
 * constructor creates. showCelebration puts the caller's title and goal name in the heading, the
 * percentage in the short text and the full message in the expanded view.
 */
package com.galtezo.app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

/**
 * Birikim hedeflerinde kutlama bildirimleri gonderir
 */
class CelebrationNotifier(private val context: Context) {

    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        /**
         * Private, so only this class posts to the celebration channel.
         */
        private const val CHANNEL_ID = "celebration_channel"
    }

    init {
        // Creates the channel at construction, before showCelebration can post anything to it.
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Birikim Kutlamalari",
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Birikim hedeflerindeki basarilariniz icin kutlama bildirimleri"
                enableVibration(true)
                enableLights(true)
            }
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The percentage appears only in the short text, and the expanded style shows the message
     * instead.
     */
    fun showCelebration(goalName: String, percent: Int, title: String, message: String) {
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.star_big_on)
            .setContentTitle("$title - $goalName")
            .setContentText("%$percent tamamlandi!")
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 250, 100, 250))
            .build()

        // The same goal name and percentage give the same id, so the new notification replaces the
        // old one rather than stacking. Different percentages for one goal produce separate
        // notifications.
        val notificationId = goalName.hashCode() + percent
        notificationManager.notify(notificationId, notification)
    }
}
