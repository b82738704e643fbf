/*
 * Splits a non-negative count of seconds into years, months, weeks, days, hours, minutes and
 * seconds using fixed-length calendar units. It can also build that split from the time between
 * two instants. The total properties rebuild counts from the parts with the same unit lengths, so
 * a value from fromSeconds converts back to its input.
 */
package com.galtezo.app.model

import kotlinx.datetime.Instant

data class ElapsedTime(
    val years: Int,
    val months: Int,
    val weeks: Int,
    val days: Int,
    val hours: Int,
    val minutes: Int,
    val seconds: Int
) {
    companion object {
        fun fromSeconds(totalSeconds: Long): ElapsedTime {
            // A negative input, such as a start after the end, yields all zeros instead of
            // negative parts.
            if (totalSeconds < 0) return ElapsedTime(0, 0, 0, 0, 0, 0, 0)
            
            val secondsInMinute = 60
            val secondsInHour = 3600
            val secondsInDay = 86400
            val secondsInWeek = 604800
            // The fixed 365-day year and 30-day month ignore real calendar lengths.
            val secondsInMonth = 2592000 // 30 days
            val secondsInYear = 31536000 // 365 days
            
            var remaining = totalSeconds
            // The units are taken largest first, each from the remainder of the one before: 90061
            // gives 0 years, months and weeks, then 1 day, 1 hour, 1 minute and 1 second.
            val y = (remaining / secondsInYear).toInt()
            remaining %= secondsInYear
            
            val m = (remaining / secondsInMonth).toInt()
            remaining %= secondsInMonth
            
            val w = (remaining / secondsInWeek).toInt()
            remaining %= secondsInWeek
            
            val d = (remaining / secondsInDay).toInt()
            remaining %= secondsInDay
            
            val h = (remaining / secondsInHour).toInt()
            remaining %= secondsInHour
            
            val min = (remaining / secondsInMinute).toInt()
            remaining %= secondsInMinute
            
            val s = remaining.toInt()
            
            return ElapsedTime(y, m, w, d, h, min, s)
        }

        /**
         * inWholeSeconds drops any fraction of a second.
         */
        fun fromInstant(startInstant: Instant, currentInstant: Instant): ElapsedTime {
            val duration = currentInstant - startInstant
            return fromSeconds(duration.inWholeSeconds)
        }
    }

    /**
     * Uses the same unit lengths as fromSeconds.
     */
    val totalDays: Int get() = years * 365 + months * 30 + weeks * 7 + days
    val totalHours: Long get() = totalDays.toLong() * 24 + hours
    val totalMinutes: Long get() = totalHours * 60 + minutes
    val totalSeconds: Long get() = totalMinutes * 60 + seconds
}
