package com.galtezo.app

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.data.BudgetLimitRepository
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.CustomSavingsCategoryRepository
import com.galtezo.app.data.RecurringTransactionRepository
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.Deposit
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCalculation
import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.model.SavingsDeviation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.SelmaContext
import com.galtezo.app.model.SelmaSettings
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionViewMode
import com.galtezo.app.navigation.Screen
import com.galtezo.app.notification.MilestoneNotificationScheduler
import com.galtezo.app.ui.AboutScreen
import com.galtezo.app.ui.AddExpenseScreen
import com.galtezo.app.ui.CreateGoalScreen
import com.galtezo.app.ui.CreateSavingsAreaScreen
import com.galtezo.app.ui.GoalDetailScreen
import com.galtezo.app.ui.HomeScreen
import com.galtezo.app.ui.KVKKScreen
import com.galtezo.app.ui.OpenSourceLicensesScreen
import com.galtezo.app.ui.PrivacyPolicyScreen
import com.galtezo.app.ui.RecurringTransactionsScreen
import com.galtezo.app.ui.ReportsScreen
import com.galtezo.app.ui.SavingsAreaDetailScreen
import com.galtezo.app.ui.SavingsGoalsScreen
import com.galtezo.app.ui.SettingsScreen
import com.galtezo.app.ui.StatisticsScreen
import com.galtezo.app.ui.TermsScreen
import com.galtezo.app.util.CelebrationMessage
import com.galtezo.app.util.MilestoneCalculator
import com.galtezo.app.util.SavingsAreaCelebrationMessage
import com.galtezo.app.util.SavingsAreaCelebrationMessages
import com.galtezo.app.util.SelmaManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Ana uygulama ekranı (Screen sınıfı ile navigasyon)
 */
@Composable
@Preview
fun App(
    onExportData: () -> Unit = {},
    onImportData: (jsonString: String) -> Unit = {},
    onShareFile: ((filename: String, content: String, mimeType: String) -> Unit)? = null,
    onShareBinaryFile: ((filename: String, content: ByteArray, mimeType: String) -> Unit)? = null,
    onSaveReceiptImage: ((ByteArray, filename: String) -> String?)? = null, // Platform-specific fiş fotoğrafı kaydetme
    onPickReceiptImages: ((callback: (List<ByteArray>) -> Unit) -> Unit)? = null, // Platform-specific çoklu fotoğraf seçme
    onSaveImage: ((ByteArray, filename: String) -> String?)? = null, // Platform-specific hedef fotoğrafı kaydetme
    onSendFeedbackEmail: () -> Unit = {},
    onPurchasePremium: () -> Unit = {},
    onRestorePurchases: () -> Unit = {},
    premiumPrice: String = "â‚º 34.99",
    isPurchaseLoading: Boolean = false,
    transactionRepository: TransactionRepository? = null,
    customCategoryRepository: CustomCategoryRepository? = null,
    budgetLimitRepository: BudgetLimitRepository? = null,
    savingsGoalRepository: SavingsGoalRepository? = null,
    recurringTransactionRepository: RecurringTransactionRepository? = null,
    appSettingsRepository: AppSettingsRepository? = null,
    savingsAreaRepository: SavingsAreaRepository? = null,
    customSavingsCategoryRepository: CustomSavingsCategoryRepository? = null,
    milestoneNotificationScheduler: MilestoneNotificationScheduler? = null,
    selmaManager: SelmaManager? = null,
    initialScreen: Screen? = null
) {
    // Demo kullanıcıya özel ayarları oluştur
    LaunchedEffect(appSettingsRepository) {
        if (appSettingsRepository != null) {
            // This runs only in demo builds, once for each new appSettingsRepository instance
            // passed in.
            if (BuildConfig.DEMO_MODE) {
                // Demo modda demo kullanıcıya özel ayarlar
                val demoKey = "demo_premium_unlocked"
                // The flag is written only when getValue returns null for the key, so a value
                // already stored is left as it is.
                if (appSettingsRepository.getValue(demoKey, false) == null) {
                    appSettingsRepository.setValue(demoKey, true)
                }
            }
        }
    }

    // Holds transactions only when transactionRepository is null. It lives in remember, so it is
    // lost when App leaves the composition.
    var inMemoryTransactions by remember { mutableStateOf(listOf<Transaction>()) }
    var nextId by remember { mutableStateOf(1L) }
    // Initial screen'i kullan, yoksa Home ekranını göster
    var currentScreen by remember { mutableStateOf(initialScreen ?: Screen.Home as Screen) }

    // CoroutineScope - tüm screen callbacks için
    val coroutineScope = rememberCoroutineScope()

    // Canlı veri okuma
    val dbTransactions = if (transactionRepository != null) {
        // The database list is used when a repository is given; the in-memory list is used only
        // without one.
        transactionRepository.getAllTransactions().collectAsState(initial = emptyList()).value
    } else {
        emptyList()
    }
    val displayedTransactions = if (transactionRepository != null) dbTransactions else inMemoryTransactions

    // Each missing repository falls back to a one-shot empty flow, so the screens get an empty
    // list instead of null.
    val budgetLimits by (budgetLimitRepository?.getAllBudgetLimits() ?: flowOf(emptyList<BudgetLimit>()))
        .collectAsState(initial = emptyList())
    val customCategories by (customCategoryRepository?.getAllCustomCategories() ?: flowOf(emptyList<CustomCategory>()))
        .collectAsState(initial = emptyList())
    val savingsGoals by (savingsGoalRepository?.getAllGoals() ?: flowOf(emptyList<SavingsGoal>()))
        .collectAsState(initial = emptyList())
    val savingsAreas by (savingsAreaRepository?.getAllSavingsAreas() ?: flowOf(emptyList<SavingsArea>()))
        .collectAsState(initial = emptyList())
    val recurringTransactions by (recurringTransactionRepository?.getAllRecurringTransactions()
        ?: flowOf(emptyList<RecurringTransaction>()))
        .collectAsState(initial = emptyList())
    val customSavingsCategories by (customSavingsCategoryRepository?.getAllCustomSavingsCategories()
        ?: flowOf(emptyList<CustomSavingsCategory>()))
        .collectAsState(initial = emptyList())
    val transactionViewMode by (appSettingsRepository?.getTransactionViewMode() ?: flowOf(TransactionViewMode.DAILY))
        .collectAsState(initial = TransactionViewMode.DAILY)
    // Without a SelmaManager, default SelmaSettings are used. collectAsState takes the StateFlow's
    // current value as its starting value.
    val selmaSettings by (selmaManager?.selmaContext ?: MutableStateFlow(SelmaSettings())).collectAsState()

    // Stays 0.0 until the first emission, and permanently when there is no savingsAreaRepository.
    var totalMonthlySavings by remember { mutableStateOf(0.0) }
    var savingsCalculations by remember { mutableStateOf(emptyMap<Long, SavingsCalculation>()) }
    var selectedGoalDeposits by remember { mutableStateOf(emptyList<Deposit>()) }

    // Kutlama durumları
    var celebrationData by remember { mutableStateOf<CelebrationData?>(null) }
    var showCelebration by remember { mutableStateOf(false) }
    var savingsAreaCelebrationData by remember { mutableStateOf<SavingsAreaCelebrationData?>(null) }
    var showSavingsAreaCelebration by remember { mutableStateOf(false) }

    // These are two separate effects because collect suspends for as long as the flow stays open,
    // so a second collect after the first in one effect would not start. Both restart only when
    // the repository instance changes.
    LaunchedEffect(savingsAreaRepository) {
        savingsAreaRepository?.getTotalMonthlySavings()?.collect { totalMonthlySavings = it }
    }
    LaunchedEffect(savingsAreaRepository) {
        savingsAreaRepository?.getSavingsCalculations()?.collect { savingsCalculations = it }
    }

    // Seçili hedefin birikimlerini oku
    val selectedGoalId = (currentScreen as? Screen.GoalDetail)?.goalId
    // Keyed on the goal id, so opening another goal cancels the old collection and starts a new
    // one. Leaving the detail screen makes the id null and stops collecting. selectedGoalDeposits
    // is not reset here, so the previous goal's list stays until the new flow emits.
    LaunchedEffect(selectedGoalId, savingsGoalRepository) {
        if (selectedGoalId != null && savingsGoalRepository != null) {
            savingsGoalRepository.getDepositsForGoal(selectedGoalId).collect { selectedGoalDeposits = it }
        }
    }

    // Tema modu - appSettingsRepository'den al
    val themeMode by (appSettingsRepository?.getThemeMode() ?: flowOf("SYSTEM")).collectAsState(initial = "SYSTEM")

    // Font ölçeği
    val fontScale = if (appSettingsRepository != null) {
        // MEDIUM is used until the stored scale arrives, and whenever there is no settings
        // repository.
        appSettingsRepository.getFontScale().collectAsState(initial = "MEDIUM").value
    } else "MEDIUM"

    // Tema ve font seçimine göre MaterialTheme'i güncelle
    MaterialTheme(
        colorScheme = when (themeMode) {
            "BLACK" -> com.galtezo.app.ui.theme.BlackColorScheme
            "DARK" -> androidx.compose.material3.darkColorScheme(
                primary = androidx.compose.ui.graphics.Color(0xFF6200EE),
                secondary = androidx.compose.ui.graphics.Color(0xFF03DAC6),
                background = androidx.compose.ui.graphics.Color(0xFF121212),
                surface = androidx.compose.ui.graphics.Color(0xFF1E1E1E)
            )
            "LIGHT" -> androidx.compose.material3.lightColorScheme(
                primary = androidx.compose.ui.graphics.Color(0xFF6200EE),
                secondary = androidx.compose.ui.graphics.Color(0xFF03DAC6),
                background = androidx.compose.ui.graphics.Color(0xFFFFFFFF),
                surface = androidx.compose.ui.graphics.Color(0xFFFFFFFF)
            )
            else -> if (isSystemInDarkTheme()) {
                // Any theme value other than BLACK, DARK or LIGHT, including the default SYSTEM,
                // follows the platform dark mode setting.
                androidx.compose.material3.darkColorScheme(
                    primary = androidx.compose.ui.graphics.Color(0xFF6200EE),
                    secondary = androidx.compose.ui.graphics.Color(0xFF03DAC6),
                    background = androidx.compose.ui.graphics.Color(0xFF121212),
                    surface = androidx.compose.ui.graphics.Color(0xFF1E1E1E)
                )
            } else {
                androidx.compose.material3.lightColorScheme(
                    primary = androidx.compose.ui.graphics.Color(0xFF6200EE),
                    secondary = androidx.compose.ui.graphics.Color(0xFF03DAC6),
                    background = androidx.compose.ui.graphics.Color(0xFFFFFFFF),
                    surface = androidx.compose.ui.graphics.Color(0xFFFFFFFF)
                )
            }
        },
        typography = com.galtezo.app.ui.theme.ScaledTypography(fontScale)
    ) {
        Surface(modifier = Modifier.fillMaxSize()) {

            // Screen routing - Screen sınıfı kullan
            AnimatedContent(targetState = currentScreen) { screen ->
                when (screen) {
                    is Screen.Home -> HomeScreen(
                        transactions = displayedTransactions,
                        budgetLimits = budgetLimits,
                        customCategories = customCategories,
                        totalSavings = totalMonthlySavings,
                        activeSavingsGoalsCount = savingsGoals.count { !it.isCompleted },
                        activeSavingsAreasCount = savingsAreas.count { it.isActive },
                        onAddExpense = { currentScreen = Screen.AddExpense(isIncome = false) },
                        onAddIncome = { currentScreen = Screen.AddExpense(isIncome = true) },
                        onNavigateToSavings = { currentScreen = Screen.SavingsGoals() },
                        onNavigateToSavingsAreas = { currentScreen = Screen.SavingsGoals(initialTabIndex = 1) },
                        onNavigateToSettings = { currentScreen = Screen.Settings },
                        onDeleteTransaction = { transaction ->
                            if (transactionRepository != null) {
                                // The job runs in the composition scope, so it is cancelled if App
                                // leaves the composition before it finishes.
                                coroutineScope.launch {
                                    transactionRepository.deleteTransaction(transaction.id)
                                }
                            } else {
                                // Without a repository, delete and update act on the in-memory
                                // list by id, affecting every entry with that id.
                                inMemoryTransactions = inMemoryTransactions.filter { it.id != transaction.id }
                            }
                        },
                        onUpdateTransaction = { updatedTransaction ->
                            if (transactionRepository != null) {
                                coroutineScope.launch {
                                    transactionRepository.updateTransaction(updatedTransaction)
                                }
                            } else {
                                inMemoryTransactions = inMemoryTransactions.map {
                                    if (it.id == updatedTransaction.id) updatedTransaction else it
                                }
                            }
                        },
                        transactionViewMode = transactionViewMode,
                        onViewModeChanged = { mode ->
                            appSettingsRepository?.let { repo ->
                                repo.setTransactionViewMode(mode)
                            }
                        }
                    )
                    is Screen.AddExpense -> AddExpenseScreen(
                        isIncome = screen.isIncome,
                        onCancel = { currentScreen = Screen.Home },
                        onSave = { transaction, receiptPhotoBytes ->
                            if (transactionRepository != null) {
                                // This job is not awaited: currentScreen switches to Home right
                                // after launch, and the new row appears once the transactions flow
                                // emits. A failure is only printed, and the user is not told.
                                coroutineScope.launch {
                                    try {
                                        // Fiş fotoğrafı varsa kaydet
                                        val screenTransaction = transaction
                                        // The receipt is saved before the insert so the stored
                                        // transaction already carries its path. With no bytes or
                                        // no saver, the transaction is stored unchanged.
                                        val finalTransaction = if (receiptPhotoBytes != null && onSaveReceiptImage != null) {
                                            // The millisecond suffix keeps names distinct when the
                                            // same id is saved more than once. For id 42 the name
                                            // is receipt_42_, then the current epoch milliseconds,
                                            // then .jpg.
                                            val fileName = "receipt_${screenTransaction.id}_${System.currentTimeMillis()}.jpg"
                                            // The saver returns a nullable path, and a null result
                                            // is stored as a null receiptPhotoPath.
                                            val receiptPhotoPath = onSaveReceiptImage(receiptPhotoBytes, fileName)
                                            screenTransaction.copy(receiptPhotoPath = receiptPhotoPath)
                                        } else {
                                            screenTransaction
                                        }
                                        transactionRepository.insertTransaction(finalTransaction)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            } else {
                                nextId += 1
                                inMemoryTransactions = inMemoryTransactions + transaction
                            }
                            currentScreen = Screen.Home
                        },
                        customCategories = customCategories,
                        onAddCustomCategory = if (customCategoryRepository != null) {
                            { category: CustomCategory ->
                                coroutineScope.launch {
                                    try {
                                        // Failures are only printed. The category list changes
                                        // only through the repository flow.
                                        customCategoryRepository.insertCustomCategory(category)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else null,
                        onUpdateCustomCategory = if (customCategoryRepository != null) {
                            { id: Long, name: String, icon: String ->
                                coroutineScope.launch {
                                    try {
                                        customCategoryRepository.updateCustomCategory(id, name, icon)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else null,
                        onDeleteCustomCategory = if (customCategoryRepository != null && transactionRepository != null) {
                            { id: Long ->
                                coroutineScope.launch {
                                    try {
                                        customCategoryRepository.deleteCustomCategory(id)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else null,
                        getTransactionCountForCategory = if (transactionRepository != null) {
                            { categoryId: Long ->
                                // Bu kategoriye ait işlem sayısını döndür
                                transactionRepository.countByCustomCategoryId(categoryId).toInt()
                            }
                        } else null
                    )
                    is Screen.Statistics -> StatisticsScreen(
                        transactions = displayedTransactions
                    )
                    is Screen.Reports -> ReportsScreen(
                        transactions = displayedTransactions
                    )
                    is Screen.Settings -> SettingsScreen(
                        budgetLimits = budgetLimits,
                        onSetBudgetLimit = { limit ->
                            budgetLimitRepository?.let { repo ->
                                repo.setBudgetLimit(null, limit)
                            }
                        },
                        onClearAllTransactions = {
                            if (transactionRepository != null) {
                                // Only the database is cleared; with no repository the in-memory
                                // list is left untouched.
                                coroutineScope.launch {
                                    transactionRepository.deleteAllTransactions()
                                }
                            }
                        },
                        onNavigateToRecurring = {
                            currentScreen = Screen.RecurringTransactions
                        },
                        onNavigateToAbout = {
                            currentScreen = Screen.About
                        },
                        selectedAssistantId = selmaSettings.selectedAssistantId,
                        selmaEnabled = selmaSettings.enabled,
                        selmaPremiumUnlocked = selmaSettings.premiumUnlocked,
                        onAssistantSelected = { assistantId ->
                            selmaManager?.updateSelectedAssistantId(assistantId)
                        },
                        onSelmaEnabledChanged = { enabled ->
                            selmaManager?.setEnabled(enabled)
                        },
                        themeMode = themeMode,
                        onThemeModeChanged = { newThemeMode ->
                            appSettingsRepository?.setThemeMode(newThemeMode)
                        },
                        onNavigateToPrivacyPolicy = {
                            currentScreen = Screen.PrivacyPolicy
                        },
                        onNavigateToTerms = {
                            currentScreen = Screen.Terms
                        },
                        onNavigateToKvkk = {
                            currentScreen = Screen.KVKK
                        },
                        onNavigateToLicenses = {
                            currentScreen = Screen.OpenSourceLicenses
                        },
                        onSendFeedbackEmail = onSendFeedbackEmail,
                        onExportData = onExportData,
                        onImportData = onImportData,
                        onPurchasePremium = onPurchasePremium,
                        onRestorePurchases = onRestorePurchases,
                        premiumPrice = premiumPrice,
                        isPurchaseLoading = isPurchaseLoading
                    )
                    is Screen.About -> AboutScreen(
                        onNavigateBack = {
                            currentScreen = Screen.Settings
                        }
                    )
                    is Screen.PrivacyPolicy -> PrivacyPolicyScreen(
                        onNavigateBack = {
                            currentScreen = Screen.Settings
                        }
                    )
                    is Screen.Terms -> TermsScreen(
                        onNavigateBack = {
                            currentScreen = Screen.Settings
                        }
                    )
                    is Screen.KVKK -> KVKKScreen(
                        onNavigateBack = {
                            currentScreen = Screen.Settings
                        }
                    )
                    is Screen.OpenSourceLicenses -> OpenSourceLicensesScreen(
                        onNavigateBack = {
                            currentScreen = Screen.Settings
                        }
                    )
                    is Screen.RecurringTransactions -> RecurringTransactionsScreen(
                        recurringTransactions = recurringTransactions,
                        onNavigateBack = {
                            currentScreen = Screen.Settings
                        },
                        onAddRecurring = { recurring ->
                            recurringTransactionRepository?.let { repo ->
                                repo.insertRecurringTransaction(recurring)
                            }
                        },
                        onUpdateRecurringAmount = { id, newAmount ->
                            recurringTransactionRepository?.updateAmount(id, newAmount)
                        },
                        onToggleRecurring = { recurring ->
                            recurringTransactionRepository?.updateRecurringTransaction(
                                recurring.copy(isActive = !recurring.isActive)
                            )
                        },
                        onDeleteRecurring = { id ->
                            recurringTransactionRepository?.delete(id)
                        }
                    )
                    is Screen.SavingsGoals -> SavingsGoalsScreen(
                        goals = savingsGoals,
                        onGoalClick = { goal ->
                            currentScreen = Screen.GoalDetail(goal.id)
                        },
                        onCreateGoal = {
                            currentScreen = Screen.CreateGoal
                        },
                        savingsAreas = savingsAreas,
                        savingsCalculations = savingsCalculations,
                        totalMonthlySavings = totalMonthlySavings,
                        onSavingsAreaClick = { area ->
                            currentScreen = Screen.SavingsAreaDetail(area.id)
                        },
                        onCreateSavingsArea = {
                            currentScreen = Screen.CreateSavingsArea
                        },
                        onUpdateSavingsArea = { area ->
                            savingsAreaRepository?.updateSavingsArea(area)
                        },
                        onToggleSavingsArea = { area ->
                            savingsAreaRepository?.updateActiveStatus(area.id, !area.isActive)
                            // Sigara alanı toggle edildiğinde bildirimleri yeniden planla
                            if (area.isSmoking && milestoneNotificationScheduler != null) {
                                // area is the object captured before the toggle, so isActive true
                                // means it is being switched off and its milestone notifications
                                // are cancelled. False means it is being switched on, and they are
                                // scheduled again from its original startInstant.
                                if (area.isActive) {
                                    // Inactive yapılıyor - bildirimleri iptal et
                                    milestoneNotificationScheduler.cancelMilestones(area.id)
                                } else {
                                    // Active yapılıyor - bildirimleri planla
                                    milestoneNotificationScheduler.scheduleSmokingMilestones(
                                        savingsAreaId = area.id,
                                        startInstant = area.startInstant,
                                        areaName = area.name
                                    )
                                }
                            }
                        },
                        onDeleteSavingsArea = { area ->
                            // Sigara alanı siliniyorsa bildirimleri iptal et
                            if (area.isSmoking && milestoneNotificationScheduler != null) {
                                // Milestones are cancelled before deletion, and also when
                                // savingsAreaRepository is null.
                                milestoneNotificationScheduler.cancelMilestones(area.id)
                            }
                            savingsAreaRepository?.deleteSavingsArea(area.id)
                        },
                        initialTabIndex = screen.initialTabIndex
                    )
                    is Screen.CreateGoal -> CreateGoalScreen(
                        onNavigateBack = {
                            currentScreen = Screen.SavingsGoals()
                        },
                        onSave = { goal, imageBytes ->
                            if (savingsGoalRepository != null) {
                                // Resim varsa kaydet ve path'i al
                                var photoPath: String? = null
                                // The image is stored first so insertGoal receives the path.
                                // photoPath stays null when there is no image or no saver, and
                                // copy then writes that null over any path the goal already had.
                                if (imageBytes != null && onSaveImage != null) {
                                    // Unlike the photo edit below, this name carries no goal id,
                                    // only epoch milliseconds: goal_, the millis, then .jpg.
                                    val fileName = "goal_${System.currentTimeMillis()}.jpg"
                                    photoPath = onSaveImage(imageBytes, fileName)
                                }

                                // Goal'ü photoPath ile güncelle
                                val goalWithPhoto = goal.copy(photoPath = photoPath)
                                // The assistant message is shown only when a repository exists,
                                // after insertGoal returns, with a 500 ms delay.
                                savingsGoalRepository.insertGoal(goalWithPhoto)

                                // Selma hedef oluşturuldu mesajı göster
                                selmaManager?.showMessage(
                                    context = SelmaContext.GOAL_CREATED,
                                    metadata = mapOf("goalName" to goal.name),
                                    delayMillis = 500
                                )
                            }
                            currentScreen = Screen.SavingsGoals()
                        }
                    )
                    is Screen.GoalDetail -> {
                        val goalId = screen.goalId
                        val goal = savingsGoals.find { it.id == goalId }

                        // savingsGoals is an empty list until the goals flow first emits. Opening
                        // this screen before then, or after the goal was deleted, sends the user
                        // back to the goals list.
                        if (goal != null) {
                            GoalDetailScreen(
                                goal = goal,
                                deposits = selectedGoalDeposits,
                                onNavigateBack = {
                                    currentScreen = Screen.SavingsGoals()
                                },
                                onAddDeposit = { amount, note ->
                                    if (savingsGoalRepository != null) {
                                        // The deposit date is today's calendar date in the device
                                        // time zone, so a deposit near midnight is dated by local
                                        // time, not UTC.
                                        val today = Clock.System.now()
                                            .toLocalDateTime(TimeZone.currentSystemDefault())
                                            .date
                                        // The celebration is triggered only when the result
                                        // carries a non-null newMilestonePercent. Otherwise the
                                        // deposit is recorded without any celebration.
                                        val result = savingsGoalRepository.addDeposit(
                                            goalId = goalId,
                                            amount = amount,
                                            date = today,
                                            note = note
                                        )

                                        // Yeni kilometre taşına ulaşıldıysa kutlama göster
                                        result.newMilestonePercent?.let { milestone ->
                                            celebrationData = CelebrationData(
                                                message = MilestoneCalculator.getCelebrationMessage(milestone),
                                                goalName = goal.name,
                                                milestonePercent = milestone,
                                                photoPath = goal.photoPath
                                            )
                                            showCelebration = true
                                        }
                                    }
                                },
                                onDeleteGoal = {
                                    savingsGoalRepository?.deleteGoal(goalId)
                                    currentScreen = Screen.SavingsGoals()
                                },
                                onEditGoalName = { newName ->
                                    savingsGoalRepository?.updateGoalName(goalId, newName)
                                },
                                onEditGoalPhoto = { imageBytes ->
                                    if (imageBytes != null && onSaveImage != null) {
                                        // The name includes the goal id and the current time, so
                                        // each edit writes a new file instead of replacing the old
                                        // one. With no image bytes or no saver, nothing changes
                                        // and the existing photo is kept.
                                        val fileName = "goal_${goalId}_${System.currentTimeMillis()}.jpg"
                                        val photoPath = onSaveImage(imageBytes, fileName)
                                        // photoPath can be null when the saver cannot store the
                                        // image, and it is passed to updateGoalPhoto as is.
                                        savingsGoalRepository?.updateGoalPhoto(goalId, photoPath)
                                    }
                                },
                                onEditTargetAmount = { newAmount ->
                                    savingsGoalRepository?.updateGoalTargetAmount(goalId, newAmount)
                                },
                                onEditDeposit = { depositId, newAmount, newNote ->
                                    savingsGoalRepository?.updateDeposit(depositId, goalId, newAmount, newNote)
                                },
                                onDeleteDeposit = { depositId ->
                                    savingsGoalRepository?.deleteDeposit(depositId, goalId)
                                }
                            )
                        } else {
                            // Goal bulunamadı, geri dön
                            currentScreen = Screen.SavingsGoals()
                        }
                    }
                    is Screen.CreateSavingsArea -> CreateSavingsAreaScreen(
                        existingGoals = savingsGoals,
                        customSavingsCategories = customSavingsCategories,
                        onNavigateBack = {
                            currentScreen = Screen.SavingsGoals()
                        },
                        onSave = { area ->
                            // Tasarrufu kaydet ve ID'sini al
                            val savingsAreaId = savingsAreaRepository?.insertSavingsArea(area)

                            // Sigara bırakma planıysa bildirimleri planla
                            if (area.isSmoking && savingsAreaId != null && milestoneNotificationScheduler != null) {
                                // Scheduling needs the id returned by insertSavingsArea, so it is
                                // skipped when there is no repository. This callback does not
                                // change currentScreen; the creation celebration is raised on the
                                // current screen instead.
                                milestoneNotificationScheduler.scheduleSmokingMilestones(
                                    savingsAreaId = savingsAreaId,
                                    startInstant = area.startInstant,
                                    areaName = area.name
                                )
                            }

                            // Oluşturma kutlamasını göster
                            val celebrationMessage = SavingsAreaCelebrationMessages.getCreationMessage(
                                category = area.category,
                                customName = area.name
                            )
                            savingsAreaCelebrationData = SavingsAreaCelebrationData(
                                message = celebrationMessage,
                                category = area.category,
                                name = area.name
                            )
                            showSavingsAreaCelebration = true
                        },
                        onSaveCustomSavingsCategory = if (customSavingsCategoryRepository != null) {
                            { category: CustomSavingsCategory ->
                                customSavingsCategoryRepository.insertCustomSavingsCategory(category)
                            }
                        } else null
                    )
                    is Screen.SavingsAreaDetail -> {
                        val areaId = screen.areaId
                        val area = savingsAreas.find { it.id == areaId }
                        // This is null when savingsCalculations has no entry for the area yet, for
                        // example before the calculations flow emits. The null is passed to the
                        // screen as is.
                        val calculation = savingsCalculations[areaId]

                        // As with goals, savingsAreas is empty before its first emission. A
                        // missing area, whether deleted or not yet loaded, returns the user to the
                        // goals list.
                        if (area != null) {
                            // Bağlı hedef varsa bul
                            val linkedGoal = area.linkedGoalId?.let { goalId ->
                                savingsGoals.find { it.id == goalId }
                            }

                            // Arguments are positional: area, calculation, linked goal, then the
                            // back, add deviation, toggle and delete callbacks. Changing the order
                            // would bind lambdas of matching shape to the wrong actions.
                            SavingsAreaDetailScreen(
                                area,
                                calculation,
                                linkedGoal,
                                {
                                    currentScreen = Screen.SavingsGoals()
                                },
                                { amount, note ->
                                    if (savingsAreaRepository != null) {
                                        // The deviation is dated with the local calendar date of
                                        // the device, the same way goal deposits are dated.
                                        val today = Clock.System.now()
                                            .toLocalDateTime(TimeZone.currentSystemDefault())
                                            .date
                                        savingsAreaRepository.insertDeviation(
                                            SavingsDeviation(
                                                savingsAreaId = areaId,
                                                date = today,
                                                amount = amount,
                                                note = note
                                            )
                                        )
                                    }
                                },
                                {
                                    // The new status is the inverse of the area as last emitted by
                                    // the repository flow.
                                    savingsAreaRepository?.updateActiveStatus(areaId, !area.isActive)
                                    if (area.isSmoking && milestoneNotificationScheduler != null) {
                                        // Same rule as in the list toggle: area holds the state
                                        // from before updateActiveStatus. So isActive true cancels
                                        // the milestones, and false schedules them again from
                                        // startInstant.
                                        if (area.isActive) {
                                            milestoneNotificationScheduler.cancelMilestones(areaId)
                                        } else {
                                            milestoneNotificationScheduler.scheduleSmokingMilestones(
                                                savingsAreaId = areaId,
                                                startInstant = area.startInstant,
                                                areaName = area.name
                                            )
                                        }
                                    }
                                },
                                {
                                    // Sigara alanı siliniyorsa bildirimleri iptal et
                                    if (area.isSmoking && milestoneNotificationScheduler != null) {
                                        // Notifications are cancelled before the row is removed,
                                        // and even when there is no repository. The area is gone
                                        // afterwards, so the screen returns to the list.
                                        milestoneNotificationScheduler.cancelMilestones(areaId)
                                    }
                                    savingsAreaRepository?.deleteSavingsArea(areaId)
                                    currentScreen = Screen.SavingsGoals()
                                }
                            )
                        } else {
                            // Alan bulunamadı, geri dön
                            currentScreen = Screen.SavingsGoals()
                        }
                    }
                }
            }
        }
    }
}

// Milestone celebration data class
data class CelebrationData(
    val message: CelebrationMessage,
    val goalName: String,
    val milestonePercent: Int,
    val photoPath: String? = null
)

// Savings area celebration data class
data class SavingsAreaCelebrationData(
    val message: SavingsAreaCelebrationMessage,
    val category: SavingsCategory,
    val name: String
)
