/*
 * Turns the month's spending and budget limit into at most one alert each time it is called, and
 * formats the remaining or overspent amount as text. checkBudgetStatus finds the highest tier
 * crossed since the last reported percentage: 100%, then 90%, then the limit's warning threshold.
 * The caller keeps lastNotifiedPercentage and passes it back in, which stops the same alert from
 * repeating. The notification it returns is what BudgetNotificationService displays.
 */
package com.galtezo.app.notification

import com.galtezo.app.model.BudgetLimit

/**
 * Bütçe durumunu kontrol edip bildirim oluşturan yardımcı sınıf
 */
object BudgetNotificationChecker {

    /**
     * Harcama bütçe eşiğini aştığında bildirim oluşturur
     * @param currentSpending Mevcut ay harcamaları
     * @param budgetLimit Bütçe limiti
     * @param lastNotifiedPercentage Son bildirilen yüzde (tekrar bildirim engellemek için)
     * @return Bildirim veya null
     */
    fun checkBudgetStatus(
        currentSpending: Double,
        budgetLimit: BudgetLimit,
        lastNotifiedPercentage: Int
    ): BudgetNotification? {
        // A zero or negative limit produces no alert, and this check also stops the division below
        // from dividing by zero.
        if (budgetLimit.monthlyLimit <= 0) return null

        // Truncates toward zero, so spending 855.9 against a limit of 1000 gives 85.
        val percentage = ((currentSpending / budgetLimit.monthlyLimit) * 100).toInt()
        // warningThreshold is a fraction of the limit, so 0.8 becomes 80.
        val warningPercentage = (budgetLimit.warningThreshold * 100).toInt()

        // Aynı yüzde için tekrar bildirim gönderme
        if (percentage <= lastNotifiedPercentage) return null

        // Tiers are tested from most to least severe, so a jump that crosses several tiers returns
        // only the top one. With last=70 and percentage=105 the result is EXCEEDED, with no
        // CRITICAL or WARNING alert. With last=85, percentage=87 and a warning level of 80, no
        // branch matches and the result is null.
        return when {
            percentage >= 100 && lastNotifiedPercentage < 100 -> {
                BudgetNotification(
                    type = BudgetNotificationType.EXCEEDED,
                    title = "Bütçe Aşıldı!",
                    message = "Aylık bütçenizi aştınız. Harcamalarınızı gözden geçirin.",
                    emoji = "🚨",
                    percentage = percentage
                )
            }
            percentage >= 90 && lastNotifiedPercentage < 90 -> {
                BudgetNotification(
                    type = BudgetNotificationType.CRITICAL,
                    title = "Bütçe Kritik Seviyede",
                    message = "Bütçenizin %${percentage}'ini kullandınız. Dikkatli olun!",
                    emoji = "⚠️",
                    percentage = percentage
                )
            }
            // If the warning level is 90 or above, a value that reaches 90 matches the CRITICAL
            // branch first.
            percentage >= warningPercentage && lastNotifiedPercentage < warningPercentage -> {
                BudgetNotification(
                    type = BudgetNotificationType.WARNING,
                    title = "Bütçe Uyarısı",
                    message = "Bütçenizin %${percentage}'ine ulaştınız.",
                    emoji = "💡",
                    percentage = percentage
                )
            }
            else -> null
        }
    }

    /**
     * Kalan bütçeyi formatlayıp döndürür
     */
    fun formatRemainingBudget(currentSpending: Double, budgetLimit: BudgetLimit): String {
        // A negative remainder means the limit was passed, so its absolute value is shown with the
        // overspend wording.
        val remaining = budgetLimit.monthlyLimit - currentSpending
        return if (remaining >= 0) {
            "₺${formatAmount(remaining)} kaldı"
        } else {
            "₺${formatAmount(-remaining)} aşım"
        }
    }

    /**
     * Drops the fraction and puts a dot between each group of three digits. For 1234567.89 the
     * digits "1234567" are reversed to "7654321", split into "765", "432" and "1", joined as
     * "765.432.1" and reversed back to "1.234.567".
     */
    private fun formatAmount(amount: Double): String {
        val wholeNumber = amount.toLong()
        return wholeNumber.toString().reversed().chunked(3).joinToString(".").reversed()
    }
}
