/*
 * Compares this month's expense transactions with each budget limit in two ways.
 * budgetWarningCheck shows an in-app message through SelmaManager and remembers which keys were
 * shown in a caller-held state set. budgetNotificationCheck sends a notification and keeps the
 * last notified percentage for each limit and month in app settings. Both keep EXPENSE
 * transactions dated in the current year and month of the system time zone, then sum them per
 * limit, where a null category means all expenses.
 */
package com.galtezo.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.model.SelmaContext
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import com.galtezo.app.notification.BudgetNotificationChecker
import com.galtezo.app.notification.BudgetNotificationService
import com.galtezo.app.util.SelmaManager
import kotlinx.coroutines.flow.first
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

// Bütçe uyarı kontrolü ve gösterimi
fun budgetWarningCheck(
    selmaManager: SelmaManager?,
    budgetLimits: State<List<BudgetLimit>>,
    transactions: State<List<Transaction>>,
    lastShownBudgetWarnings: MutableState<Set<String>>
) {
    // With no manager or no limits there is nothing to show, so the transactions are not even
    // filtered.
    if (selmaManager == null || budgetLimits.value.isEmpty()) return

    val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    val thisMonthExpenses = transactions.value.filter { txn ->
        txn.type == TransactionType.EXPENSE &&
        txn.date.year == today.year &&
        txn.date.monthNumber == today.monthNumber
    }

    // Her bütçe limiti için kontrol et
    budgetLimits.value.forEach { limit ->
        val categoryExpenses = if (limit.category == null) {
            // Genel bütçe - tüm harcamalar
            thisMonthExpenses.sumOf { it.amount }
        } else {
            // Kategori bazlı bütçe
            thisMonthExpenses.filter { it.category == limit.category }.sumOf { it.amount }
        }

        // A zero or negative limit is skipped here, before the division below would use it.
        if (limit.monthlyLimit <= 0) return@forEach

        // toInt truncates, so 450 spent against a limit of 500 gives 90, and 499.9 gives 99 rather
        // than 100.
        val percentage = (categoryExpenses / limit.monthlyLimit * 100).toInt()
        val categoryName = limit.category?.displayName ?: "Genel Bütçe"
        // The key includes the whole percentage, so once a limit is past its threshold, each new
        // percentage value in the same month yields a new key and another message.
        val warningKey = "${limit.id}_${today.year}_${today.monthNumber}_$percentage"

        // Bu uyarı daha önce gösterildiyse atla
        if (warningKey in lastShownBudgetWarnings.value) return@forEach

        // Hangi uyarıyı göstereceğimize karar ver
        val context = when {
            percentage >= 100 -> SelmaContext.BUDGET_EXCEEDED
            // warningThreshold is a fraction: with 0.8 the cut is 80, so 90 percent gives
            // BUDGET_WARNING and 79 percent gives no message.
            percentage >= (limit.warningThreshold * 100).toInt() -> SelmaContext.BUDGET_WARNING
            else -> null
        }

        if (context != null) {
            // Assigning a new set, rather than changing the old one in place, is what writes the
            // state.
            lastShownBudgetWarnings.value = lastShownBudgetWarnings.value + warningKey
            val params = mapOf(
                "categoryName" to categoryName,
                "percentage" to percentage
            )
            selmaManager.showMessage(context, params, 1000L)
        }
    }
}

// Bütçe bildirimi: her limitin bu ayki son bildirilen yüzdesi ayarlarda tutulur, böylece her
// seviye (uyarı, kritik, aşım) ayda bir kez bildirilir.
suspend fun budgetNotificationCheck(
    notificationService: BudgetNotificationService,
    appSettingsRepository: AppSettingsRepository,
    budgetLimits: List<BudgetLimit>,
    transactions: List<Transaction>
) {
    val today = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    val thisMonthExpenses = transactions.filter { txn ->
        txn.type == TransactionType.EXPENSE &&
        txn.date.year == today.year &&
        txn.date.monthNumber == today.monthNumber
    }
    budgetLimits.forEach { limit ->
        val spending = thisMonthExpenses
            .filter { limit.category == null || it.category == limit.category }
            .sumOf { it.amount }
        val key = "budget_notified_${limit.id}_${today.year}_${today.monthNumber}"
        // A missing or non-numeric setting counts as 0, meaning nothing has been notified yet this
        // month.
        val lastNotified = appSettingsRepository.getSetting(key).first()?.toIntOrNull() ?: 0
        BudgetNotificationChecker.checkBudgetStatus(spending, limit, lastNotified)?.let { notification ->
            appSettingsRepository.setSetting(key, notification.percentage.toString())
            notificationService.showBudgetWarning(notification)
        }
    }
}
