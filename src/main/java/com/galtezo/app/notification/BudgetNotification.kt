package com.galtezo.app.notification

/**
 * Bütçe bildirimi modeli
 */
data class BudgetNotification(
    val type: BudgetNotificationType,
    val title: String,
    val message: String,
    val emoji: String,
    val percentage: Int
)
