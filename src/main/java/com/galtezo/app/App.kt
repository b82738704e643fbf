/*
 * Builds the whole app UI. App reads the theme and the transaction view mode from an optional
 * settings repository and wraps BudgetApp in that theme. BudgetApp keeps the current Screen in one
 * MutableState and shows it through AnimatedContent, with an optional bottom bar below it. Every
 * repository is nullable: a missing one is replaced by an empty flow or a remembered state, and
 * transactions then live in an in-memory list. Data goes from repository flows into Compose state
 * and on to the screens, then comes back through callbacks that call the repositories directly or
 * launch work in the composition's coroutine scope. The private helpers at the end take
 * MutableState objects rather than values, so they can change navigation, the in-memory list and
 * dialog state from outside composition.
 */
package com.galtezo.app

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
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
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.Deposit
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCalculation
import com.galtezo.app.model.SavingsDeviation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.SelmaContext
import com.galtezo.app.model.SelmaMessage
import com.galtezo.app.model.SelmaSettings
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionViewMode
import com.galtezo.app.navigation.GoalsTabItem
import com.galtezo.app.navigation.Screen
import com.galtezo.app.navigation.TransactionFilter
import com.galtezo.app.notification.BudgetNotificationService
import com.galtezo.app.notification.CelebrationNotifier
import com.galtezo.app.notification.MilestoneNotificationScheduler
import com.galtezo.app.ui.AboutScreen
import com.galtezo.app.ui.AddExpenseScreen
import com.galtezo.app.ui.BottomNavBar
import com.galtezo.app.ui.BudgetLimitScreen
import com.galtezo.app.ui.CategoryManagementScreen
import com.galtezo.app.ui.CelebrationDialog
import com.galtezo.app.ui.CreateGoalScreen
import com.galtezo.app.ui.CreateSavingsAreaScreen
import com.galtezo.app.ui.DisclaimerDialog
import com.galtezo.app.ui.GoalDetailScreen
import com.galtezo.app.ui.HomeScreen
import com.galtezo.app.ui.KVKKScreen
import com.galtezo.app.ui.OpenSourceLicensesScreen
import com.galtezo.app.ui.PrivacyPolicyScreen
import com.galtezo.app.ui.ReceiptDetailScreen
import com.galtezo.app.ui.RecurringTransactionsScreen
import com.galtezo.app.ui.ReportsScreen
import com.galtezo.app.ui.SavingsAreaCelebrationDialog
import com.galtezo.app.ui.SavingsAreaDetailScreen
import com.galtezo.app.ui.SavingsGoalsScreen
import com.galtezo.app.ui.SelmaOnboardingScreen
import com.galtezo.app.ui.SettingsScreen
import com.galtezo.app.ui.StatisticsScreen
import com.galtezo.app.ui.TermsScreen
import com.galtezo.app.ui.TransactionsScreen
import com.galtezo.app.ui.components.SelmaDisplay
import com.galtezo.app.ui.theme.BudgetAppTheme
import com.galtezo.app.ui.theme.ThemeMode
import com.galtezo.app.util.MilestoneCalculator
import com.galtezo.app.util.SavingsAreaCelebrationMessages
import com.galtezo.app.util.SelmaManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Collects two settings as Compose state and passes them down. When appSettingsRepository is null,
 * both stay at their defaults for the life of the composition, because nothing writes the
 * remembered states. The theme is stored as a string constant and is used in two forms. The mapped
 * ThemeMode picks the theme here. The raw string is passed to BudgetApp, which hands it to the
 * settings screen so the user can see and change it.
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
    // Until the flow emits, the initial value THEME_SYSTEM is used, so the first frames follow the
    // system theme. Both branches give a State<String>, so the code below reads
    // themeModeState.value the same way in either case.
    val themeModeState = if (appSettingsRepository != null) {
        appSettingsRepository.getThemeMode().collectAsState(initial = AppSettingsRepository.THEME_SYSTEM)
    } else {
        remember { mutableStateOf(AppSettingsRepository.THEME_SYSTEM) }
    }
    val themeModeValue = themeModeState.value
    // Only the two exact constants select a fixed theme. THEME_SYSTEM and any other stored string
    // fall through to ThemeMode.SYSTEM. For example, a stored THEME_DARK gives ThemeMode.DARK,
    // while an unrecognised value gives SYSTEM.
    val themeMode = when (themeModeValue) {
        AppSettingsRepository.THEME_LIGHT -> ThemeMode.LIGHT
        AppSettingsRepository.THEME_DARK -> ThemeMode.DARK
        else -> ThemeMode.SYSTEM
    }
    // Follows the same pattern as the theme. The card view is used until the stored mode arrives,
    // and for good when there is no settings repository.
    val transactionViewModeState = if (appSettingsRepository != null) {
        appSettingsRepository.getTransactionViewMode().collectAsState(initial = TransactionViewMode.CARD)
    } else {
        remember { mutableStateOf(TransactionViewMode.CARD) }
    }
    // The theme wraps everything BudgetApp draws, including its dialogs and the floating
    // assistant.
    BudgetAppTheme(themeMode = themeMode) {
        // The view mode is read as a value here, so each new emission recomposes App and gives
        // BudgetApp the new mode. Changes travel back through setTransactionViewMode in the home
        // screen's callback.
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

/**
 * Ana uygulama ekranı (Screen sınıfı ile navigasyon)
 */
@Composable
fun BudgetApp(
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
    transactionViewMode: TransactionViewMode = TransactionViewMode.CARD,
    onSaveImage: ((ByteArray, filename: String) -> String?)? = null, // Platform-specific hedef fotoğrafı kaydetme
    onSaveReceiptImage: ((ByteArray, filename: String) -> String?)? = null, // Platform-specific fiş fotoğrafı kaydetme
    onSendFeedbackEmail: () -> Unit = {},
    onExportData: () -> Unit = {},
    onImportData: ((FullImportResult) -> Unit) -> Unit = {},
    onPurchasePremium: () -> Unit = {},
    onRestorePurchases: () -> Unit = {},
    premiumPrice: String? = null,
    isPurchaseLoading: Boolean = false,
    themeMode: String = AppSettingsRepository.THEME_SYSTEM
) {
    // Demo kullanıcıya özel ayarları oluştur
    LaunchedEffect(appSettingsRepository) {
        // The effect is keyed on the repository instance, so it runs once for each instance. With
        // no repository it does nothing.
        if (appSettingsRepository != null) {
            // DEMO_MODE is a BuildConfig flag fixed at build time, so outside demo builds this
            // block never writes anything.
            if (BuildConfig.DEMO_MODE) {
                // Demo modda demo kullanıcıya özel ayarlar
                val demoKey = "demo_premium_unlocked"
                // The flag is written only when no value is stored for the key, so a value
                // already stored is left as it is.
                if (appSettingsRepository.getSetting(demoKey).first() == null) {
                    // The value is stored as the string "true". The first() call above suspends
                    // until the setting's flow gives its current value, so this write happens only
                    // after that read.
                    appSettingsRepository.setSetting(demoKey, "true")
                }
            }
        }
    }

    // Holds transactions only when transactionRepository is null. With a repository, this list is
    // never used for display (see transactionsState), and the home and add callbacks never write
    // it.
    val inMemoryTransactionsState = remember { mutableStateOf(listOf<Transaction>()) }
    val inMemoryTransactions by inMemoryTransactionsState
    // Next id for an in-memory transaction. It starts at 1 and only grows, so ids freed by
    // deletion are not reused. For example, after saving ids 1, 2 and 3 and deleting 2, the next
    // save still gets 4.
    val nextIdState = remember { mutableStateOf(1L) }
    // Navigation is this single state, starting at Home. It is held with remember, so it lasts
    // only as long as this composition. Screens change it by assignment through the delegate
    // below, and the helper functions receive the MutableState itself.
    val currentScreenState = remember { mutableStateOf<Screen>(Screen.Home) }
    var currentScreen by currentScreenState

    // CoroutineScope - tüm screen callbacks için
    val coroutineScope = rememberCoroutineScope()
    // Used only to build the budget notification service and the celebration notifier below.
    val context = LocalContext.current

    // Selma Manager
    val selmaManager = remember { selmaSettingsRepository?.let { SelmaManager(it) } }
    // Without a manager, this falls back to a remembered state that nothing writes, so the message
    // stays null and the floating display is never drawn.
    val selmaCurrentMessage by selmaManager?.currentMessage?.collectAsState()
        ?: remember { mutableStateOf<SelmaMessage?>(null) }
    // Likewise, default SelmaSettings are used when there is no manager. The onboarding screen,
    // the settings screen and the floating display all read their assistant fields from this
    // value.
    val selmaSettings by selmaManager?.settings?.collectAsState()
        ?: remember { mutableStateOf(SelmaSettings()) }

    // Show onboarding on first launch
    val showSelmaOnboardingState = remember { mutableStateOf(false) }
    // The delegate is for the onComplete callback. The state object itself goes to the onboarding
    // check so that it can raise the flag.
    var showSelmaOnboarding by showSelmaOnboardingState

    // Keyed on selmaSettings so it re-runs on every settings emission. It only ever sets the flag
    // to true; only onComplete clears it.
    LaunchedEffect(selmaManager, selmaSettings) {
        // The helper gets the manager, which may be null, and the state object rather than its
        // value. It therefore works on the same flag this composition reads.
        selmaOnboardingCheck(selmaManager, showSelmaOnboardingState)
    }

    // Disclaimer Dialog state
    val isDisclaimerAccepted by appSettingsRepository?.isDisclaimerAccepted()?.collectAsState(true)
        ?: remember { mutableStateOf(true) }

    // Show Selma onboarding on first launch
    if (showSelmaOnboarding && selmaManager != null) {
        // onComplete saves the chosen name and records that onboarding was seen. It then lowers
        // the flag, so the next composition passes the early return. Finally it queues the
        // first-launch message with a 500 ms delay.
        SelmaOnboardingScreen(
            defaultName = selmaSettings.assistantName,
            selectedAssistantId = selmaSettings.selectedAssistantId,
            onComplete = { name ->
                selmaManager.updateAssistantName(name)
                selmaManager.markOnboardingSeen()
                showSelmaOnboarding = false
                // Show first launch message
                selmaManager.showMessage(SelmaContext.APP_FIRST_LAUNCH, delayMs = 500)
            }
        )
        // This return comes before the flow collection and the effects below. Until onboarding
        // completes, no transactions, limits or savings are collected, no budget or savings checks
        // run, due recurring transactions are not processed, and the disclaimer is not shown.
        return // Don't render the rest of the app while onboarding
    }

    // Canlı veri okuma
    val dbTransactionsState = (transactionRepository?.getAllTransactions() ?: flowOf(emptyList<Transaction>()))
        .collectAsState(initial = emptyList())
    // Both candidates are State<List<Transaction>>, so every screen reads one source: the
    // repository flow when there is a repository, otherwise the in-memory list. The flow is
    // collected in both cases, but with no repository it is an empty flow.
    val transactionsState = if (transactionRepository != null) dbTransactionsState else inMemoryTransactionsState
    // This is the list every screen and the budget effect receive, whichever source is active.
    val displayedTransactions by transactionsState

    // Kept as a State object, not just a value, because budgetWarningCheck below receives the
    // state itself.
    val budgetLimitsState = (budgetLimitRepository?.getAllBudgetLimits() ?: flowOf(emptyList<BudgetLimit>()))
        .collectAsState(initial = emptyList())
    val budgetLimits by budgetLimitsState
    // Custom categories feed the home, add, transactions and category management screens. With no
    // repository the list stays empty.
    val customCategories by (customCategoryRepository?.getAllCustomCategories() ?: flowOf(emptyList<CustomCategory>()))
        .collectAsState(initial = emptyList())
    // Goals are used for three things: the count of goals not yet completed on the home screen,
    // the lookup on the goal and area detail screens, and the existingGoals list when a savings
    // area is created.
    val savingsGoals by (savingsGoalRepository?.getAllGoals() ?: flowOf(emptyList<SavingsGoal>()))
        .collectAsState(initial = emptyList())
    // The State object is kept because savingsAreaCelebrationCheck receives it. That happens both
    // from the effect below and after a deviation is added on the area detail screen.
    val savingsAreasState = (savingsAreaRepository?.getAllSavingsAreas() ?: flowOf(emptyList<SavingsArea>()))
        .collectAsState(initial = emptyList())
    val savingsAreas by savingsAreasState
    // Read only by the recurring transactions screen; changes made there go straight to the
    // repository.
    val recurringTransactions by (recurringTransactionRepository?.getAllRecurringTransactions()
        ?: flowOf(emptyList<RecurringTransaction>()))
        .collectAsState(initial = emptyList())
    val customSavingsCategories by (customSavingsCategoryRepository?.getAllCustomSavingsCategories()
        ?: flowOf(emptyList<CustomSavingsCategory>()))
        .collectAsState(initial = emptyList())

    // Stays 0.0 until the first calculation, and permanently when there is no savingsAreaRepository.
    val totalMonthlySavingsState = remember { mutableStateOf(0.0) }
    val totalMonthlySavings by totalMonthlySavingsState
    // Keyed by savings area id. The area detail screen looks up its entry by that id and can get
    // null.
    val savingsCalculationsState = remember { mutableStateOf(emptyMap<Long, SavingsCalculation>()) }
    val savingsCalculations by savingsCalculationsState
    // Deposits of the goal currently open on GoalDetail, filled through goalDepositsLoader. Only
    // the goal detail screen reads them.
    val selectedGoalDepositsState = remember { mutableStateOf(emptyList<Deposit>()) }
    val selectedGoalDeposits by selectedGoalDepositsState

    // Kutlama durumları
    val celebrationDataState = remember { mutableStateOf<CelebrationData?>(null) }
    // Each dialog keeps its data and its show flag separately. A dialog is drawn only when its
    // flag is true and its data is non-null, and the dismiss helpers clear both.
    var celebrationData by celebrationDataState
    val showCelebrationState = remember { mutableStateOf(false) }
    var showCelebration by showCelebrationState
    val savingsAreaCelebrationDataState = remember { mutableStateOf<SavingsAreaCelebrationData?>(null) }
    var savingsAreaCelebrationData by savingsAreaCelebrationDataState
    val showSavingsAreaCelebrationState = remember { mutableStateOf(false) }
    var showSavingsAreaCelebration by showSavingsAreaCelebrationState

    // Budget warnings already shown
    val lastShownBudgetWarnings = remember { mutableStateOf(emptySet<String>()) }
    // Both objects are built once with the first context, since remember has no key.
    val budgetNotificationService = remember { BudgetNotificationService(context) }
    val celebrationNotifier = remember { CelebrationNotifier(context) }

    // Check for budget warnings when transactions change
    LaunchedEffect(displayedTransactions, budgetLimits, selmaManager) {
        // Any change in transactions, limits or the manager cancels a running check and starts a
        // new one. The assistant check always runs first. The system notification check needs the
        // settings repository and runs after it, in the same coroutine.
        budgetWarningCheck(selmaManager, budgetLimitsState, transactionsState, lastShownBudgetWarnings)
        if (appSettingsRepository != null) {
            budgetNotificationCheck(budgetNotificationService, appSettingsRepository, budgetLimits, displayedTransactions)
        }
    }

    // Recalculate savings when savings areas change, and after a celebration is dismissed
    LaunchedEffect(savingsAreas, showSavingsAreaCelebration) {
        // The check is handed all five mutable states, not their values. Because
        // showSavingsAreaCelebration is a key, setting it to true restarts the effect as well, not
        // only dismissing the dialog.
        savingsAreaCelebrationCheck(
            savingsAreaRepository,
            savingsAreasState,
            savingsCalculationsState,
            totalMonthlySavingsState,
            savingsAreaCelebrationDataState,
            showSavingsAreaCelebrationState
        )
    }

    // Vadesi gelen tekrarlayan işlemleri uygulama açılışında işle
    LaunchedEffect(recurringTransactionRepository) {
        // Runs once per repository instance, passing today's date in the device time zone. Only
        // the date is passed, not a time. If the app stays open past midnight, this does not run
        // again until the repository instance changes.
        recurringTransactionRepository?.processDueRecurringTransactions(
            Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
        )
    }

    // Seçili hedefin birikimlerini oku
    val selectedGoalId = (currentScreen as? Screen.GoalDetail)?.goalId
    // Keyed on the goal id taken from the current screen. It re-runs when a different goal opens
    // and when the user leaves GoalDetail, because the id then becomes null. The loader gets
    // currentScreenState rather than the id.
    LaunchedEffect(selectedGoalId, savingsGoalRepository) {
        goalDepositsLoader(savingsGoalRepository, currentScreenState, selectedGoalDepositsState)
    }

    // The disclaimer flow is collected with true as its start value, so the dialog does not flash
    // before the stored value arrives. The dialog is drawn over the app while the content behind
    // it is still composed. It stays until the collected value turns true after acceptDisclaimer.
    if (!isDisclaimerAccepted && appSettingsRepository != null) {
        DisclaimerDialog(
            onDismiss = {
                appSettingsRepository.acceptDisclaimer()
            }
        )
    }

    // Settings keeps the bar too: it is the only way back to Home from there.
    val showBottomBar = currentScreen is Screen.Home || currentScreen is Screen.Statistics ||
        currentScreen is Screen.Reports || currentScreen is Screen.SavingsGoals || currentScreen is Screen.Settings

    // The Box layers the screen column and the floating assistant. safeDrawingPadding keeps both
    // out of the system bars and display cutouts.
    Box(
        modifier = Modifier.fillMaxSize().safeDrawingPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // The animated content takes weight 1f, so it fills the space the bottom bar leaves at its
        // own height.
        Column(modifier = Modifier.fillMaxSize()) {
        // During a transition, the content lambda is composed for both the old and the new screen.
        // That is why the branches below read their data from the lambda's screen parameter rather
        // than from currentScreen; the callbacks still write currentScreen.
        AnimatedContent(
            targetState = currentScreen,
            modifier = Modifier.fillMaxWidth().weight(1f),
            transitionSpec = {
                // Determine if we're going "forward", "backward" or between top-level screens
                val isGoingForward = when {
                    // Going to detail/form screens = forward (slide in from bottom)
                    targetState is Screen.AddExpense -> true
                    // Target checks come before initial checks, so any move into one of these
                    // screens counts as forward, even from another detail screen.
                    targetState is Screen.CreateGoal -> true
                    // Example: moving from GoalDetail to CreateSavingsArea matches a target check
                    // first, so it slides in as forward even though it leaves a detail screen.
                    targetState is Screen.GoalDetail -> true
                    targetState is Screen.CreateSavingsArea -> true
                    targetState is Screen.SavingsAreaDetail -> true
                    // Coming from detail/form screens = backward
                    initialState is Screen.AddExpense -> false
                    // Example: SavingsAreaDetail to SavingsGoals matches no target check but does
                    // match an initial check, so it is backward. Screens not listed on either
                    // side, such as Home to Transactions or Settings to About, get null and a
                    // plain fade.
                    initialState is Screen.CreateGoal -> false
                    initialState is Screen.GoalDetail -> false
                    initialState is Screen.CreateSavingsArea -> false
                    initialState is Screen.SavingsAreaDetail -> false
                    else -> null
                }

                when (isGoingForward) {
                    // The new screen starts one full height below and rises into place, while the
                    // old one moves up by a quarter of its height; both fade.
                    true -> {
                        // Slide up + fade in (going deeper into detail)
                        (slideInVertically { height -> height } + fadeIn()) togetherWith
                            (slideOutVertically { height -> -height / 4 } + fadeOut())
                    }
                    // The mirror case: the new screen comes down from a quarter height above,
                    // while the old one slides a full height down.
                    false -> {
                        // Slide down + fade in (coming back from detail)
                        (slideInVertically { height -> -height / 4 } + fadeIn()) togetherWith
                            (slideOutVertically { height -> height } + fadeOut())
                    }
                    // Between top-level screens: plain fade
                    null -> fadeIn() togetherWith fadeOut()
                }
            }
        ) { screen ->
                when (screen) {
                    is Screen.Home -> HomeScreen(
                        transactions = displayedTransactions,
                        budgetLimits = budgetLimits,
                        customCategories = customCategories,
                        totalMonthlySavings = totalMonthlySavings,
                        activeSavingsGoalsCount = savingsGoals.count { !it.isCompleted },
                        activeSavingsAreasCount = savingsAreas.count { it.isActive },
                        onAddExpense = { currentScreen = Screen.AddExpense(isIncome = false) },
                        onAddIncome = { currentScreen = Screen.AddExpense(isIncome = true) },
                        onNavigateToSavings = { currentScreen = Screen.SavingsGoals() },
                        onNavigateToSavingsAreas = { currentScreen = Screen.SavingsGoals(initialTabIndex = GoalsTabItem.SAVINGS_AREAS.index) },
                        onNavigateToSettings = { currentScreen = Screen.Settings },
                        onDeleteTransaction = { transaction ->
                            if (transactionRepository != null) {
                                // Nothing local changes here. The displayed list follows the
                                // repository flow, so the change shows once that flow emits.
                                coroutineScope.launch {
                                    deleteTransaction(transactionRepository, transaction)
                                }
                            } else {
                                // Removes every entry with the same id. Ids come from nextIdState,
                                // so this is normally one entry.
                                inMemoryTransactionsState.value = inMemoryTransactions.filter { it.id != transaction.id }
                            }
                        },
                        onUpdateTransaction = { updatedTransaction ->
                            if (transactionRepository != null) {
                                // As with delete, the edited transaction reaches the screen only
                                // through the repository flow.
                                coroutineScope.launch {
                                    updateTransaction(transactionRepository, updatedTransaction)
                                }
                            } else {
                                // Replaces entries by id. If no entry has that id, the list keeps
                                // the same contents.
                                inMemoryTransactionsState.value = inMemoryTransactions.map {
                                    if (it.id == updatedTransaction.id) updatedTransaction else it
                                }
                            }
                        },
                        transactionViewMode = transactionViewMode,
                        onViewModeChanged = { mode ->
                            appSettingsRepository?.let { repo ->
                                repo.setTransactionViewMode(mode)
                            }
                        },
                        onViewAllTransactions = {
                            currentScreen = Screen.Transactions(TransactionFilter.All)
                        },
                        onViewCategoryTransactions = { category ->
                            currentScreen = Screen.Transactions(TransactionFilter.ByCategory(category))
                        },
                        onReceiptClick = { receiptPath ->
                            currentScreen = Screen.ReceiptDetail(receiptPath)
                        }
                    )
                    is Screen.AddExpense -> AddExpenseScreen(
                        isIncome = screen.isIncome,
                        onCancel = { currentScreen = Screen.Home },
                        onSave = { transaction, receiptPhotoBytes ->
                            onTransactionSaved(
                                transactionRepository,
                                coroutineScope,
                                onSaveReceiptImage,
                                inMemoryTransactionsState,
                                nextIdState,
                                currentScreenState,
                                transaction,
                                receiptPhotoBytes
                            )
                        },
                        customCategories = customCategories,
                        onAddCustomCategory = if (customCategoryRepository != null) {
                            { category: CustomCategory ->
                                onCustomCategoryAdded(coroutineScope, customCategoryRepository, category)
                            }
                        } else null,
                        onUpdateCustomCategory = if (customCategoryRepository != null) {
                            { id: Long, name: String, icon: String ->
                                onCustomCategoryUpdated(coroutineScope, customCategoryRepository, id, name, icon)
                            }
                        } else null,
                        onDeleteCustomCategory = if (customCategoryRepository != null && transactionRepository != null) {
                            { id: Long ->
                                onCustomCategoryDeleted(coroutineScope, transactionRepository, customCategoryRepository, id)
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
                        transactions = displayedTransactions,
                        onCategorySelected = { category ->
                            currentScreen = Screen.Transactions(TransactionFilter.ByCategory(category))
                        }
                    )
                    is Screen.Transactions -> TransactionsScreen(
                        transactions = displayedTransactions,
                        customCategories = customCategories,
                        initialFilter = screen.filter,
                        onNavigateBack = { currentScreen = Screen.Home },
                        onTransactionClick = { transaction ->
                            transaction.receiptPhotoPath?.let { currentScreen = Screen.ReceiptDetail(it) }
                        }
                    )
                    is Screen.ReceiptDetail -> {
                        // Back always goes to Home, even when the receipt was opened from the
                        // transactions screen.
                        ReceiptDetailScreen(
                            receiptPath = screen.receiptPath,
                            onNavigateBack = {
                                currentScreen = Screen.Home
                            }
                        )
                    }
                    is Screen.CategoryManagement -> {
                        // If either repository is null, this branch draws nothing. Since
                        // CategoryManagement is not one of the bottom bar screens, no bar is shown
                        // either.
                        if (customCategoryRepository != null && transactionRepository != null) {
                            // Opened from Settings; back returns there, and the budget limits
                            // screen is one step deeper.
                            CategoryManagementScreen(
                                customCategories = customCategories,
                                onAddCustomCategory = { category ->
                                    onCustomCategoryAdded(coroutineScope, customCategoryRepository, category)
                                },
                                onUpdateCustomCategory = { id, name, icon ->
                                    onCustomCategoryUpdated(coroutineScope, customCategoryRepository, id, name, icon)
                                },
                                onDeleteCustomCategory = { id ->
                                    onCustomCategoryDeleted(coroutineScope, transactionRepository, customCategoryRepository, id)
                                },
                                getTransactionCountForCategory = { categoryId ->
                                    transactionRepository.countByCustomCategoryId(categoryId).toInt()
                                },
                                onNavigateBack = { currentScreen = Screen.Settings },
                                onNavigateToBudgetLimits = { currentScreen = Screen.BudgetLimits }
                            )
                        }
                    }
                    is Screen.BudgetLimits -> {
                        // Follows the same rule as category management: both repositories are
                        // required or nothing is drawn. The repositories themselves are passed,
                        // not callbacks. Back returns to CategoryManagement, the screen that opens
                        // this one.
                        if (budgetLimitRepository != null && customCategoryRepository != null) {
                            // Gets the displayed list, so with no transaction repository it works
                            // on the in-memory transactions.
                            BudgetLimitScreen(
                                budgetLimitRepository = budgetLimitRepository,
                                customCategoryRepository = customCategoryRepository,
                                transactions = displayedTransactions,
                                onNavigateBack = { currentScreen = Screen.CategoryManagement }
                            )
                        }
                    }
                    is Screen.Settings -> SettingsScreen(
                        budgetLimits = budgetLimits,
                        onSetBudgetLimit = { limit ->
                            budgetLimitRepository?.let { repo ->
                                repo.setBudgetLimit(null, limit)
                            }
                        },
                        onClearAllTransactions = {
                            if (transactionRepository != null) {
                                // Without a transaction repository the clear action does nothing,
                                // so the in-memory list keeps its entries.
                                onAllTransactionsDeleted(coroutineScope, transactionRepository)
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
                        isPurchaseLoading = isPurchaseLoading,
                        onNavigateToCategories = { currentScreen = Screen.CategoryManagement }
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
                            // Sigara alanı toggle edildiğinde bildirimleri yeniden planla
                            onSavingsAreaActiveToggled(savingsAreaRepository, area.id, area, milestoneNotificationScheduler)
                        },
                        onDeleteSavingsArea = { area ->
                            // Sigara alanı siliniyorsa bildirimleri iptal et
                            if (area.isSmoking && milestoneNotificationScheduler != null) {
                                // Milestone notifications are cancelled before the area is
                                // deleted, and only for smoking areas when a scheduler exists. The
                                // deletion is skipped when there is no repository, but the
                                // cancellation still happens.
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
                                // The image is saved only when both the bytes and the platform
                                // saver exist. Otherwise, or when the saver returns null, the goal
                                // is stored with a null photo path.
                                if (imageBytes != null && onSaveImage != null) {
                                    // The name carries the current time in milliseconds, for
                                    // example goal_1234567890123.jpg, so two saves in different
                                    // milliseconds get different files.
                                    val fileName = "goal_${System.currentTimeMillis()}.jpg"
                                    photoPath = onSaveImage(imageBytes, fileName)
                                }

                                // Goal'ü photoPath ile güncelle
                                val goalWithPhoto = goal.copy(photoPath = photoPath)
                                // Inserted synchronously inside the callback. Whatever photoPath
                                // the form set is replaced by the saved path or null. The move
                                // back to the goals list below happens whether or not a repository
                                // saved the goal.
                                savingsGoalRepository.insertGoal(goalWithPhoto)

                                // Selma hedef oluşturuldu mesajı göster
                                selmaManager?.showMessage(
                                    context = SelmaContext.GOAL_CREATED,
                                    params = mapOf("goalName" to goal.name),
                                    delayMs = 500
                                )
                            }
                            currentScreen = Screen.SavingsGoals()
                        }
                    )
                    is Screen.GoalDetail -> {
                        // Captured by every callback below, so they keep acting on this id even
                        // after the goal list changes.
                        val goalId = screen.goalId
                        // Looked up in the collected list on each composition. While the goal is
                        // absent (deleted, or the list has not emitted yet), the else branch sends
                        // the user back to the goals list.
                        val goal = savingsGoals.find { it.id == goalId }

                        if (goal != null) {
                            GoalDetailScreen(
                                goal = goal,
                                deposits = selectedGoalDeposits,
                                onNavigateBack = {
                                    currentScreen = Screen.SavingsGoals()
                                },
                                onAddDeposit = { amount, note ->
                                    if (savingsGoalRepository != null) {
                                        // The deposit is dated today in the device time zone.
                                        val today = Clock.System.now()
                                            .toLocalDateTime(TimeZone.currentSystemDefault())
                                            .date
                                        // Called synchronously. The returned result tells whether
                                        // this deposit crossed a new milestone, and only a
                                        // non-null newMilestonePercent leads to the dialog and the
                                        // system notification.
                                        val result = savingsGoalRepository.addDeposit(
                                            goalId = goalId,
                                            amount = amount,
                                            date = today,
                                            note = note
                                        )

                                        // Yeni kilometre taşına ulaşıldıysa kutlama göster
                                        result.newMilestonePercent?.let { milestone ->
                                            val message = MilestoneCalculator.getCelebrationMessage(milestone)
                                            // The name and photo come from the goal as found in
                                            // this composition, that is, before this deposit.
                                            celebrationData = CelebrationData(
                                                message = message,
                                                goalName = goal.name,
                                                percent = milestone,
                                                photoPath = goal.photoPath
                                            )
                                            showCelebration = true
                                            // A system notification with the same title and
                                            // message is posted alongside the in-app dialog.
                                            celebrationNotifier.showCelebration(goal.name, milestone, message.title, message.message)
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
                                        // The name holds the goal id and the time, for example
                                        // goal_12_1234567890123.jpg for goal 12. With null bytes
                                        // or no saver nothing changes. If the saver returns null,
                                        // updateGoalPhoto receives null.
                                        val fileName = "goal_${goalId}_${System.currentTimeMillis()}.jpg"
                                        val photoPath = onSaveImage(imageBytes, fileName)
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
                                // Scheduled only when three conditions hold: the area is a smoking
                                // area, the repository returned an id, and a scheduler exists. The
                                // area's start instant is used. The screen is not changed in this
                                // callback. The creation celebration set below is shown whether or
                                // not a repository saved the area, and dismissing it is what
                                // leaves this screen.
                                milestoneNotificationScheduler.scheduleSmokingMilestones(
                                    savingsAreaId = savingsAreaId,
                                    startInstant = area.getStartInstant(),
                                    areaName = area.name
                                )
                            }

                            // Oluşturma kutlamasını göster
                            val celebrationMessage = SavingsAreaCelebrationMessages.getCreationMessage(
                                category = area.category,
                                areaName = area.name
                            )
                            savingsAreaCelebrationData = SavingsAreaCelebrationData(
                                message = celebrationMessage,
                                category = area.category,
                                areaName = area.name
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
                        // Captured by the callbacks below, so they keep acting on this id.
                        val areaId = screen.areaId
                        // As with goals, while no area in the collected list has this id, the else
                        // branch returns to the goals list.
                        val area = savingsAreas.find { it.id == areaId }
                        // This is null when savingsCalculations has no entry for the area yet, for
                        // example before the calculations are first made. The null is passed to
                        // the screen as is.
                        val calculation = savingsCalculations[areaId]

                        // The linked goal is null when the area has no linked id or when the id
                        // matches no goal in the collected list.
                        if (area != null) {
                            // Bağlı hedef varsa bul
                            val linkedGoal = area.linkedGoalId?.let { goalId ->
                                savingsGoals.find { it.id == goalId }
                            }

                            // The arguments are positional, so their order must match the screen's
                            // parameters: area, calculation, linked goal, then the back,
                            // add-deviation, toggle and delete callbacks.
                            SavingsAreaDetailScreen(
                                area,
                                calculation,
                                linkedGoal,
                                {
                                    // Back to the goals list.
                                    currentScreen = Screen.SavingsGoals()
                                },
                                { amount, note ->
                                    if (savingsAreaRepository != null) {
                                        // The deviation is dated today in the device time zone.
                                        val today = Clock.System.now()
                                            .toLocalDateTime(TimeZone.currentSystemDefault())
                                            .date
                                        // The insert is not launched in a coroutine, so the
                                        // recalculation just below runs after this call returns.
                                        savingsAreaRepository.insertDeviation(
                                            SavingsDeviation(
                                                savingsAreaId = areaId,
                                                date = today,
                                                amount = amount,
                                                note = note
                                            )
                                        )
                                        // A deviation changes the savings but not the area list,
                                        // so the calculations are made again here.
                                        savingsAreaCelebrationCheck(
                                            savingsAreaRepository,
                                            savingsAreasState,
                                            savingsCalculationsState,
                                            totalMonthlySavingsState,
                                            savingsAreaCelebrationDataState,
                                            showSavingsAreaCelebrationState
                                        )
                                    }
                                },
                                {
                                    // Uses the area found in this composition, so the toggle flips
                                    // the isActive value shown on screen.
                                    onSavingsAreaActiveToggled(savingsAreaRepository, areaId, area, milestoneNotificationScheduler)
                                },
                                {
                                    // Sigara alanı siliniyorsa bildirimleri iptal et
                                    if (area.isSmoking && milestoneNotificationScheduler != null) {
                                        // Notifications are cancelled first, and only for a
                                        // smoking area with a scheduler present.
                                        milestoneNotificationScheduler.cancelMilestones(areaId)
                                    }
                                    savingsAreaRepository?.deleteSavingsArea(areaId)
                                    // Navigates right after the delete call, without waiting for
                                    // the area list to update.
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

            // Bottom Navigation Bar
            if (showBottomBar) {
                // Each tab sets whatever Screen the bar passes. The add button opens AddExpense
                // with its default arguments.
                BottomNavBar(
                    currentScreen = currentScreen,
                    onNavigate = { screen -> currentScreen = screen },
                    onAddClick = { currentScreen = Screen.AddExpense() }
                )
            }
        }

        // Selma Display - floating assistant at bottom left
        if (selmaManager != null) {
            // Declared after the bottom bar in the same Box, so it is drawn above the bar where
            // the two overlap.
            SelmaDisplay(
                message = selmaCurrentMessage,
                assistantName = selmaSettings.assistantName,
                selectedAssistantId = selmaSettings.selectedAssistantId,
                onDismiss = { selmaManager.dismissCurrentMessage() },
                modifier = Modifier.align(Alignment.BottomStart),
                enabled = selmaSettings.enabled
            )
        }
    }

    // Celebration Dialog - shown on top of everything when a goal milestone is reached
    if (showCelebration && celebrationData != null) {
        // The delegated var cannot be smart cast, so each field is read with !!. The condition
        // above has just checked that it is non-null.
        CelebrationDialog(
            celebrationMessage = celebrationData!!.message,
            goalName = celebrationData!!.goalName,
            percent = celebrationData!!.percent,
            photoPath = celebrationData!!.photoPath,
            onDismiss = {
                onCelebrationDismissed(selmaManager, celebrationDataState, showCelebrationState)
            }
        )
    }

    // Savings Area Celebration Dialog - shown on top of everything when milestones are reached
    if (showSavingsAreaCelebration && savingsAreaCelebrationData != null) {
        // Same reading pattern as the goal dialog. Dismissing goes through the helper that also
        // moves to the savings areas tab.
        SavingsAreaCelebrationDialog(
            celebrationMessage = savingsAreaCelebrationData!!.message,
            category = savingsAreaCelebrationData!!.category,
            areaName = savingsAreaCelebrationData!!.areaName,
            onDismiss = {
                onSavingsAreaCelebrationDismissed(
                    selmaManager,
                    savingsAreaCelebrationDataState,
                    showSavingsAreaCelebrationState,
                    currentScreenState
                )
            },
        )
    }
}

/**
 * İşlemi kaydeder; depo yoksa bellekteki listeye yeni bir id ile ekler ve ana ekrana döner.
 */
private fun onTransactionSaved(
	transactionRepository: TransactionRepository?,
	coroutineScope: CoroutineScope,
	onSaveReceiptImage: ((ByteArray, String) -> String?)?,
	inMemoryTransactionsState: MutableState<List<Transaction>>,
	nextIdState: MutableState<Long>,
	currentScreenState: MutableState<Screen>,
	transaction: Transaction,
	receiptPhotoBytes: ByteArray?
) {
	// With a repository, the receipt bytes and the saver go to receiptTransactionSaver in a
	// coroutine. The in-memory path ignores both, so no receipt image is kept without a
	// repository.
	if (transactionRepository != null) {
		coroutineScope.launch {
			receiptTransactionSaver(
				receiptPhotoBytes,
				onSaveReceiptImage,
				transaction,
				transactionRepository
			)
		}
	} else {
		// Example: with two items and nextIdState at 3, the transaction is added with id 3,
		// whatever id it carried, and the counter becomes 4.
		val currentList = inMemoryTransactionsState.value
		val newId = nextIdState.value
		nextIdState.value = newId + 1
		inMemoryTransactionsState.value = currentList + transaction.copy(id = newId)
	}
	// Navigation happens at once. In the repository path this is before the launched save
	// completes.
	currentScreenState.value = Screen.Home
}

/**
 * Each of this helper and the next three only launches its suspend call in the composition scope
 * and returns at once, so callers get no result back.
 */
private fun onCustomCategoryAdded(
	coroutineScope: CoroutineScope,
	customCategoryRepository: CustomCategoryRepository,
	category: CustomCategory
) {
	coroutineScope.launch {
		addCustomCategory(customCategoryRepository, category)
	}
}

/**
 * The last parameter is named emoji here, while callers pass an icon. It is positional, so only
 * the order matters.
 */
private fun onCustomCategoryUpdated(
	coroutineScope: CoroutineScope,
	customCategoryRepository: CustomCategoryRepository,
	id: Long,
	name: String,
	emoji: String
) {
	coroutineScope.launch {
		updateCustomCategory(customCategoryRepository, id, name, emoji)
	}
}

/**
 * Note the argument order for deleteCustomCategory: transaction repository, id, then category
 * repository.
 */
private fun onCustomCategoryDeleted(
	coroutineScope: CoroutineScope,
	transactionRepository: TransactionRepository,
	customCategoryRepository: CustomCategoryRepository,
	id: Long
) {
	coroutineScope.launch {
		deleteCustomCategory(transactionRepository, id, customCategoryRepository)
	}
}

/**
 * Only called when a transaction repository exists.
 */
private fun onAllTransactionsDeleted(
	coroutineScope: CoroutineScope,
	transactionRepository: TransactionRepository
) {
	coroutineScope.launch {
		deleteAllTransactions(transactionRepository)
	}
}

/**
 * The new status is the negation of the area's current isActive, and the notification choice reads
 * the same old value. Example: an active smoking area is set inactive and its milestones are
 * cancelled. An inactive one is set active and scheduled again from its start instant.
 */
private fun onSavingsAreaActiveToggled(
	savingsAreaRepository: SavingsAreaRepository?,
	areaId: Long,
	area: SavingsArea,
	milestoneNotificationScheduler: MilestoneNotificationScheduler?
) {
	// Skipped when there is no repository, while the notification step below still runs.
	savingsAreaRepository?.updateActiveStatus(areaId, !area.isActive)

	// Sigara alanı değişiminde bildirimleri yönet
	if (area.isSmoking && milestoneNotificationScheduler != null) {
		// Branches on the status before the toggle, since the area passed in is not updated by the
		// call above.
		if (area.isActive) {
			// Kapatılıyorsa bildirimleri iptal et
			milestoneNotificationScheduler.cancelMilestones(areaId)
		} else {
			// Açılıyorsa bildirimleri zamanla
			milestoneNotificationScheduler.scheduleSmokingMilestones(
				savingsAreaId = areaId,
				startInstant = area.getStartInstant(),
				areaName = area.name
			)
		}
	}
}

/**
 * Kutlama popup'ı kapatıldığında state'leri temizler ve Selma mesajı gösterir.
 */
private fun onCelebrationDismissed(
	selmaManager: SelmaManager?,
	celebrationDataState: MutableState<CelebrationData?>,
	showCelebrationState: MutableState<Boolean>
) {
	// Read before clearing, so the message below can still use the goal name and percent.
	val data = celebrationDataState.value
	// Both states are cleared, and the dialog disappears because its condition needs both.
	showCelebrationState.value = false
	celebrationDataState.value = null
	// Selma kutlama mesajı göster
	if (selmaManager != null && data != null) {
		// A percent of 100 or more counts as completed: a milestone of 100 gives GOAL_COMPLETED,
		// while 50 gives GOAL_MILESTONE. The message waits 500 ms.
		selmaManager.showMessage(
			context = if (data.percent >= 100) SelmaContext.GOAL_COMPLETED else SelmaContext.GOAL_MILESTONE,
			params = mapOf(
				"goalName" to data.goalName,
				"percent" to data.percent
			),
			delayMs = 500L
		)
	}
}

/**
 * Tasarruf alanı kutlama popup'ı kapatıldığında ilgili alana yönlendirir.
 */
private fun onSavingsAreaCelebrationDismissed(
	selmaManager: SelmaManager?,
	savingsAreaCelebrationDataState: MutableState<SavingsAreaCelebrationData?>,
	showSavingsAreaCelebrationState: MutableState<Boolean>,
	currentScreenState: MutableState<Screen>
) {
	// Same order as the goal dialog: keep the data, then clear both states.
	val data = savingsAreaCelebrationDataState.value
	showSavingsAreaCelebrationState.value = false
	// After clearing, the screen moves to the savings areas tab, whatever screen was showing.
	savingsAreaCelebrationDataState.value = null
	// Tasarruf alanlarına yönlendir
	currentScreenState.value = Screen.SavingsGoals(initialTabIndex = GoalsTabItem.SAVINGS_AREAS.index)
	// Selma kutlama mesajı göster
	if (selmaManager != null && data != null) {
		// The navigation above happens even with no manager. This message needs both the manager
		// and the saved data, and uses the area name.
		selmaManager.showMessage(
			context = SelmaContext.SAVINGS_AREA_CREATED,
			params = mapOf("areaName" to data.areaName),
			delayMs = 500L
		)
	}
}
