package com.galtezo.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.data.BudgetLimitRepository
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.CustomSavingsCategoryRepository
import com.galtezo.app.data.RecurringTransactionRepository
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.data.SelmaSettingsRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.import_.FullImportResult
import com.galtezo.app.model.TransactionViewMode
import com.galtezo.app.notification.MilestoneNotificationScheduler
import com.galtezo.app.ui.theme.BudgetAppTheme
import com.galtezo.app.ui.theme.ThemeMode

/**
 * Every dependency is optional, so the app composes with no repositories at all.
 */
@Composable
fun App(
    transactionRepository: TransactionRepository? = null,
    budgetLimitRepository: BudgetLimitRepository? = null,
    recurringTransactionRepository: RecurringTransactionRepository? = null,
    savingsGoalRepository: SavingsGoalRepository? = null,
    savingsAreaRepository: SavingsAreaRepository? = null,
    customCategoryRepository: CustomCategoryRepository? = null,
    customSavingsCategoryRepository: CustomSavingsCategoryRepository? = null,
    appSettingsRepository: AppSettingsRepository? = null,
    selmaSettingsRepository: SelmaSettingsRepository? = null,
    milestoneNotificationScheduler: MilestoneNotificationScheduler? = null,
    onSaveImage: ((ByteArray, String) -> String?)? = null,
    onSaveReceiptImage: ((ByteArray, String) -> String?)? = null,
    onSendFeedbackEmail: () -> Unit = {},
    onExportData: () -> Unit = {},
    onImportData: ((FullImportResult) -> Unit) -> Unit = {},
    onPurchasePremium: () -> Unit = {},
    onRestorePurchases: () -> Unit = {},
    premiumPrice: String? = null,
    isPurchaseLoading: Boolean = false
) {
    // Until the repository flow emits, the initial "system" is used, so the first frame can show
    // the system theme before a stored choice arrives. Without a repository the value stays in
    // local state at its default.
    val themeModeState = if (appSettingsRepository != null) {
        appSettingsRepository.themeMode.collectAsState(initial = "system")
    } else {
        remember { mutableStateOf("system") }
    }
    val themeModeValue = themeModeState.value
    // Any value other than "light" or "dark", including the initial "system", resolves to SYSTEM.
    val themeMode = when (themeModeValue) {
        "light" -> ThemeMode.LIGHT
        "dark" -> ThemeMode.DARK
        else -> ThemeMode.SYSTEM
    }
    // Same pattern as the theme: CARD is shown until the stored mode emits, or always when no
    // settings repository is given.
    val transactionViewModeState = if (appSettingsRepository != null) {
        appSettingsRepository.transactionViewMode.collectAsState(initial = TransactionViewMode.CARD)
    } else {
        remember { mutableStateOf(TransactionViewMode.CARD) }
    }
    BudgetAppTheme(themeMode = themeMode) {
        // themeMode here is the raw stored string, not the resolved enum, so BudgetApp receives
        // unrecognised values unchanged while the theme above has already fallen back to SYSTEM.
        BudgetApp(
            transactionRepository = transactionRepository,
            budgetLimitRepository = budgetLimitRepository,
            recurringTransactionRepository = recurringTransactionRepository,
            savingsGoalRepository = savingsGoalRepository,
            savingsAreaRepository = savingsAreaRepository,
            customCategoryRepository = customCategoryRepository,
            customSavingsCategoryRepository = customSavingsCategoryRepository,
            appSettingsRepository = appSettingsRepository,
            selmaSettingsRepository = selmaSettingsRepository,
            milestoneNotificationScheduler = milestoneNotificationScheduler,
            transactionViewMode = transactionViewModeState.value,
            onSaveImage = onSaveImage,
            onSaveReceiptImage = onSaveReceiptImage,
            onSendFeedbackEmail = onSendFeedbackEmail,
            onExportData = onExportData,
            onImportData = onImportData,
            onPurchasePremium = onPurchasePremium,
            onRestorePurchases = onRestorePurchases,
            premiumPrice = premiumPrice,
            isPurchaseLoading = isPurchaseLoading,
            themeMode = themeModeValue
        )
    }
}
