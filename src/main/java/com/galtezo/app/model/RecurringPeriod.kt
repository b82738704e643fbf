/*
 * Lists recurrence intervals, each with a display label.
 */
package com.galtezo.app.model

enum class RecurringPeriod(val displayName: String) {
    DAILY("Günlük"),
    WEEKLY("Haftalık"),
    MONTHLY("Aylık"),
    YEARLY("Yıllık")
}
