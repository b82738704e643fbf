package com.galtezo.app

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galtezo.app.data.AppSettingsRepository
import com.galtezo.app.data.BudgetLimitRepository
import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.CustomSavingsCategoryRepository
import com.galtezo.app.data.RecurringTransactionRepository
import com.galtezo.app.data.SavingsAreaRepository
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.data.SelmaSettingsRepository
import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.model.SavingsGoalDeposit
import com.galtezo.app.model.SelmaContext
import com.galtezo.app.model.SelmaMessage
import com.galtezo.app.model.SelmaSettings
import com.galtezo.app.model.Transaction
import com.galtezo.app.navigation.Screen
import com.galtezo.app.navigation.TransactionFilter
import com.galtezo.app.notification.MilestoneNotificationScheduler
import com.galtezo.app.ui.AddExpenseScreen
import com.galtezo.app.ui.BottomNavBar
import com.galtezo.app.ui.BudgetLimitScreen
import com.galtezo.app.ui.CategoryManagementScreen
import com.galtezo.app.ui.CelebrationDialog
import com.galtezo.app.ui.CreateGoalScreen
import com.galtezo.app.ui.CreateSavingsAreaScreen
import com.galtezo.app.ui.DisclaimerDialog
import com.galtezo.app.ui.EditExpenseScreen
import com.galtezo.app.ui.GoalDetailScreen
import com.galtezo.app.ui.GoalsScreen
import com.galtezo.app.ui.GroupsScreen
import com.galtezo.app.ui.HomeScreen
import com.galtezo.app.ui.ReceiptDetailScreen
import com.galtezo.app.ui.RecurringTransactionFormScreen
import com.galtezo.app.ui.RecurringTransactionsScreen
import com.galtezo.app.ui.ReportsScreen
import com.galtezo.app.ui.SavingsAreaCelebrationDialog
import com.galtezo.app.ui.SavingsAreaDetailScreen
import com.galtezo.app.ui.SavingsDashboard
import com.galtezo.app.ui.SelmaOnboardingScreen
import com.galtezo.app.ui.SettingsScreen
import com.galtezo.app.ui.TransactionsScreen
import com.galtezo.app.ui.components.SelmaDisplay
import com.galtezo.app.util.BudgetManager
import com.galtezo.app.util.BudgetWarningLevel
import com.galtezo.app.util.CelebrationMessage
import com.galtezo.app.util.SavingsAreaCalculation
import com.galtezo.app.util.SavingsAreaCelebrationMessage
import com.galtezo.app.util.SavingsAreaManager
import com.galtezo.app.util.SelmaManager
import kotlinx.datetime.Clock

/**
 * Root composable. Every repository and callback is optional: a null repository either hides the
 * screens that need it or, for transactions, switches to in-memory storage.
 */
@Composable
fun App(
    transactionRepository: TransactionRepository? = null,
    onSaveReceiptImage: (suspend (Any?) -> String?)? = null,
    appSettingsRepository: AppSettingsRepository? = null,
    budgetLimitRepository: BudgetLimitRepository? = null,
    recurringTransactionRepository: RecurringTransactionRepository? = null,
    savingsGoalRepository: SavingsGoalRepository? = null,
    customCategoryRepository: CustomCategoryRepository? = null,
    savingsAreaRepository: SavingsAreaRepository? = null,
    customSavingsCategoryRepository: CustomSavingsCategoryRepository? = null,
    selmaSettingsRepository: SelmaSettingsRepository? = null,
    onSendFeedbackEmail: (() -> Unit)? = null,
    onExportData: (() -> Unit)? = null,
    onImportData: ((() -> Unit) -> Unit)? = null,
    onPurchasePremium: (() -> Unit)? = null,
    onRestorePurchases: (() -> Unit)? = null,
    premiumPrice: String = "$4.99",
    isPurchaseLoading: Boolean = false,
    milestoneNotificationScheduler: MilestoneNotificationScheduler? = null,
    onSaveImage: (suspend (Any?) -> String?)? = null,
) {
    // This is the only navigation state; there is no back stack. Every back action sets an
    // explicit target screen, so routes must be kept in sync by hand.
    var currentScreen by remember { mutableStateOf<Screen>(Screen.Home) }
    val coroutineScope = rememberCoroutineScope()

    // Selma Manager
    val selmaManager = remember { selmaSettingsRepository?.let { SelmaManager(it) } }
    // selmaManager is remembered without keys, so it stays null or non-null for the life of the
    // composition. That keeps this elvis on the same branch across recompositions, so the
    // collected state slot never changes.
    val selmaCurrentMessage by selmaManager?.currentMessage?.collectAsState()
        ?: remember { mutableStateOf<SelmaMessage?>(null) }
    val selmaSettings by selmaManager?.settings?.collectAsState()
        ?: remember { mutableStateOf(SelmaSettings()) }

    // Show onboarding on first launch
    var showSelmaOnboarding by remember { mutableStateOf(false) }

    // Keyed on selmaSettings so it re-runs on every settings emission, but it reads settings.value
    // directly. It only ever sets the flag to true; only onSetupComplete clears it.
    LaunchedEffect(selmaManager, selmaSettings) {
        if (selmaManager != null && !selmaManager.settings.value.hasSeenOnboarding) {
            showSelmaOnboarding = true
        }
    }

    // Disclaimer Dialog state
    val isDisclaimerAccepted by appSettingsRepository?.isDisclaimerAccepted()?.collectAsState(true)
        ?: remember { mutableStateOf(true) }

    // Show Selma onboarding on first launch
    if (showSelmaOnboarding && selmaManager != null) {
        // The name and the onboarding flag are saved before the flag is cleared, and the
        // first-launch message follows 500 ms later.
        SelmaOnboardingScreen(
            initialAssistantName = selmaSettings.assistantName,
            initialAvatarId = selmaSettings.selectedAssistantId,
            onSetupComplete = { name ->
                selmaManager.updateAssistantName(name)
                selmaManager.markOnboardingSeen()
                showSelmaOnboarding = false
                // Show first launch message
                selmaManager.showMessage(SelmaContext.APP_FIRST_LAUNCH, delayMs = 500)
            }
        )
        // This early return means nothing below is composed during onboarding. The state and
        // effects declared below start only after onboarding ends, so no budget warnings or
        // savings calculations run while it is shown.
        return // Don't render the rest of the app while onboarding
    }

    // Unlike onboarding, the app keeps rendering under this dialog. The collectAsState initial
    // value of true keeps the dialog hidden until the stored value first arrives.
    if (!isDisclaimerAccepted && appSettingsRepository != null) {
        DisclaimerDialog(
            onDismiss = {
                appSettingsRepository.acceptDisclaimer()
            }
        )
    }

    // Celebration Dialog state
    var showCelebration by remember { mutableStateOf(false) }
    // The dialog appears only when the flag and this data are both set.
    var celebrationData by remember { mutableStateOf<CelebrationData?>(null) }

    // Savings Area Celebration Dialog state
    var showSavingsAreaCelebration by remember { mutableStateOf(false) }
    // Same pairing as the goal celebration: the flag and the data are set together and cleared
    // together.
    var savingsAreaCelebrationData by remember { mutableStateOf<SavingsAreaCelebrationData?>(null) }

    // Get transactions from repository if available, otherwise use in-memory
    val allTransactions by transactionRepository?.getAllTransactions()?.collectAsState(emptyList())
        ?: remember { mutableStateOf(emptyList()) }

    // Budget limits
    val budgetLimits by budgetLimitRepository?.getAllBudgetLimits()?.collectAsState(emptyList())
        ?: remember { mutableStateOf(emptyList()) }

    // Recurring transactions
    val recurringTransactions by recurringTransactionRepository?.getAllRecurringTransactions()?.collectAsState(emptyList())
        ?: remember { mutableStateOf(emptyList()) }

    // Savings goals
    val savingsGoals by savingsGoalRepository?.getAllGoals()?.collectAsState(emptyList())
        ?: remember { mutableStateOf(emptyList()) }

    // Custom categories
    val customCategories by customCategoryRepository?.getAllCustomCategories()?.collectAsState(emptyList())
        ?: remember { mutableStateOf(emptyList()) }

    // Savings Areas
    val savingsAreas by savingsAreaRepository?.getAllSavingsAreas()?.collectAsState(emptyList())
        ?: remember { mutableStateOf(emptyList()) }

    // Custom savings categories
    val customSavingsCategories by customSavingsCategoryRepository?.getAllCustomSavingsCategories()?.collectAsState(emptyList())
        ?: remember { mutableStateOf(emptyList()) }

    // Savings calculations and total monthly savings
    var savingsCalculations by remember { mutableStateOf<Map<String, SavingsAreaCalculation>>(emptyMap()) }
    var totalMonthlySavings by remember { mutableStateOf(0.0) }

    // Budget warnings already shown
    var lastShownBudgetWarnings by remember { mutableStateOf(emptySet<String>()) }

    // Check for budget warnings when transactions change
    LaunchedEffect(allTransactions, budgetLimits, selmaManager) {
        if (budgetLimits.isNotEmpty()) {
            val currentWarnings = BudgetManager.getBudgetWarnings(budgetLimits, allTransactions)

            // Show only new warnings
            val newWarnings = currentWarnings.filter { it.category.displayName !in lastShownBudgetWarnings }
            // Without a selmaManager nothing is recorded, so these warnings stay new and are
            // checked again on the next change.
            if (newWarnings.isNotEmpty() && selmaManager != null) {
                // Show the most severe warning
                val mostSevere = newWarnings.maxByOrNull {
                    // Ranks severity from 4 (EXCEEDED) down to 1. maxByOrNull keeps the first of
                    // equal ranks, so ties go to the earlier warning in getBudgetWarnings order.
                    // Only that one is shown, but every new warning is marked as shown below.
                    when (it.warningLevel) {
                        BudgetWarningLevel.EXCEEDED -> 4
                        BudgetWarningLevel.CRITICAL -> 3
                        BudgetWarningLevel.WARNING -> 2
                        BudgetWarningLevel.NORMAL -> 1
                    }
                }
                // newWarnings is non-empty here, so mostSevere is always found.
                mostSevere?.let {
                    selmaManager.showMessage(it.getSelmaContext())
                }

                // Entries are added and never removed. Once a category's displayName is recorded,
                // it is never announced again in this composition, even if its level later rises
                // from WARNING to EXCEEDED.
                lastShownBudgetWarnings = lastShownBudgetWarnings + newWarnings.map { it.category.displayName }
            }
        }
    }

    // Recalculate savings when savings areas change
    LaunchedEffect(savingsAreas) {
        // An empty list, or a missing repository, leaves the previous calculations and total in
        // place rather than resetting them.
        if (savingsAreas.isNotEmpty() && savingsAreaRepository != null) {
            val now = System.currentTimeMillis()

            // Calculate for each area (using empty deposits for basic calculations)
            val calcs = SavingsAreaManager.calculateAllAreas(savingsAreas, emptyMap(), now)
            // Keyed by area id; if two areas share an id, the later one overwrites the earlier.
            savingsCalculations = calcs.associateBy { it.area.id }
            totalMonthlySavings = SavingsAreaManager.calculateTotalMonthlySavings(calcs)
        }
    }

    // Deposits of the goal shown in GoalDetail
    var selectedGoalDeposits by remember { mutableStateOf<List<SavingsGoalDeposit>>(emptyList()) }

    // Load deposits for the selected goal when navigating to GoalDetail
    LaunchedEffect(currentScreen) {
        // collect suspends for as long as the screen stays the same. Changing currentScreen
        // cancels this effect and stops the collection. selectedGoalDeposits is not cleared, so
        // the previous goal's deposits remain until the first emission for the new goal.
        if (currentScreen is Screen.GoalDetail && savingsGoalRepository != null) {
            // currentScreen is a delegated var, so the type check above cannot smart-cast it and
            // an explicit cast is needed.
            val goalId = (currentScreen as Screen.GoalDetail).goalId
            savingsGoalRepository.getDepositsForGoal(goalId).collect { deposits ->
                selectedGoalDeposits = deposits
            }
        }
    }

    // Fallback in-memory state for when no repository is available (preview mode)
    var inMemoryTransactions by remember { mutableStateOf<List<Transaction>>(emptyList()) }
    // In-memory ids start at 1 and rise by one per added transaction. They are unique only within
    // this composition and restart on a fresh one.
    var nextId by remember { mutableStateOf(1L) }

    // Every screen reads this one source, so the repository flow and the in-memory list are never
    // mixed.
    val transactions = if (transactionRepository != null) allTransactions else inMemoryTransactions

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        AnimatedContent(
            targetState = currentScreen,
            modifier = Modifier.fillMaxSize(),
            transitionSpec = {
                // Determine if we're going "forward", "backward" or between top-level screens
                val isGoingForward = when {
                    // Going to detail/form screens = forward (slide in from bottom)
                    targetState is Screen.AddExpense -> true
                    // Target checks come before initial checks, so any move into one of these
                    // screens counts as forward, even from another detail screen. For example,
                    // GoalDetail to CreateGoal (edit) and CreateGoal back to GoalDetail both slide
                    // up.
                    targetState is Screen.CreateGoal -> true
                    targetState is Screen.GoalDetail -> true
                    targetState is Screen.CreateSavingsArea -> true
                    targetState is Screen.SavingsAreaDetail -> true
                    // Coming from detail/form screens = backward
                    initialState is Screen.AddExpense -> false
                    initialState is Screen.CreateGoal -> false
                    initialState is Screen.GoalDetail -> false
                    initialState is Screen.CreateSavingsArea -> false
                    initialState is Screen.SavingsAreaDetail -> false
                    else -> null
                }

                when (isGoingForward) {
                    // With a content height of 800 px, incoming content starts 800 px below and
                    // slides up, while the outgoing content moves up by 200 px.
                    true -> {
                        // Slide up + fade in (going deeper into detail)
                        (slideInVertically { height -> height } + fadeIn()) togetherWith
                            (slideOutVertically { height -> -height / 4 } + fadeOut())
                    }
                    // This mirrors the forward case. At 800 px, incoming content starts 200 px
                    // above and the outgoing content slides 800 px down.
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
                is Screen.Home -> {
                    HomeScreen(
                        transactions = transactions,
                        onAddExpense = { type ->
                            currentScreen = Screen.AddExpense(type)
                        },
                        onNavigateToReports = {
                            currentScreen = Screen.Reports
                        },
                        onViewCategoryTransactions = { category ->
                            currentScreen = Screen.Transactions(TransactionFilter.ByCategory(category))
                        },
                        onTransactionClick = { transaction ->
                            currentScreen = Screen.EditExpense(transaction)
                        },
                        onViewAllTransactions = {
                            currentScreen = Screen.Transactions(TransactionFilter.All)
                        },
                        onNavigateToRecurring = {
                            currentScreen = Screen.RecurringTransactions
                        }
                    )
                }
                is Screen.Settings -> {
                    // Without this repository the Settings route renders an empty area, while the
                    // bottom bar stays visible.
                    if (appSettingsRepository != null) {
                        SettingsScreen(
                            appSettingsRepository = appSettingsRepository,
                            onNavigateBack = { currentScreen = Screen.Home },
                            onNavigateToCategories = { currentScreen = Screen.CategoryManagement },
                            onSendFeedbackEmail = onSendFeedbackEmail,
                            onExportData = onExportData,
                            onImportData = onImportData,
                            onPurchasePremium = onPurchasePremium,
                            onRestorePurchases = onRestorePurchases,
                            premiumPrice = premiumPrice,
                            isPurchaseLoading = isPurchaseLoading
                        )
                    }
                }
                is Screen.Reports -> {
                    ReportsScreen(
                        transactions = transactions,
                        onNavigateBack = { currentScreen = Screen.Home },
                        onCategorySelected = { category ->
                            currentScreen = Screen.Transactions(TransactionFilter.ByCategory(category))
                        }
                    )
                }
                is Screen.Transactions -> {
                    TransactionsScreen(
                        transactions = transactions,
                        initialFilter = screen.filter,
                        onNavigateBack = { currentScreen = Screen.Home },
                        onTransactionClick = { transaction ->
                            currentScreen = Screen.EditExpense(transaction)
                        }
                    )
                }
                is Screen.Groups -> {
                    // Groups returns to Settings rather than Home.
                    if (customCategoryRepository != null) {
                        GroupsScreen(
                            customCategoryRepository = customCategoryRepository,
                            onNavigateBack = { currentScreen = Screen.Settings }
                        )
                    }
                }
                is Screen.CategoryManagement -> {
                    if (customCategoryRepository != null) {
                        CategoryManagementScreen(
                            customCategoryRepository = customCategoryRepository,
                            onNavigateBack = { currentScreen = Screen.Settings },
                            onNavigateToBudgetLimits = { currentScreen = Screen.BudgetLimits }
                        )
                    }
                }
                is Screen.BudgetLimits -> {
                    // Budget limits need both repositories and the transaction list in use.
                    if (budgetLimitRepository != null && customCategoryRepository != null) {
                        BudgetLimitScreen(
                            budgetLimitRepository = budgetLimitRepository,
                            customCategoryRepository = customCategoryRepository,
                            transactions = transactions,
                            onNavigateBack = { currentScreen = Screen.CategoryManagement }
                        )
                    }
                }
                is Screen.Goals -> {
                    // Both repositories are required. If either is null, the screen shows nothing.
                    if (savingsGoalRepository != null && transactionRepository != null) {
                        GoalsScreen(
                            savingsGoalRepository = savingsGoalRepository,
                            transactionRepository = transactionRepository,
                            onNavigateBack = { currentScreen = Screen.Home },
                            onCreateGoal = { currentScreen = Screen.CreateGoal(null) },
                            onGoalClick = { goal -> currentScreen = Screen.GoalDetail(goal.id) }
                        )
                    }
                }
                is Screen.CreateGoal -> {
                    if (savingsGoalRepository != null && transactionRepository != null) {
                        CreateGoalScreen(
                            savingsGoalRepository = savingsGoalRepository,
                            transactionRepository = transactionRepository,
                            goal = screen.goal,
                            onNavigateBack = {
                                currentScreen = if (screen.goal != null) {
                                    // Editing an existing goal returns to that goal's detail, and
                                    // creating a new one returns to the list. onSave always
                                    // returns to the list.
                                    Screen.GoalDetail(screen.goal.id)
                                } else {
                                    Screen.Goals
                                }
                            },
                            onSave = { currentScreen = Screen.Goals },
                            onSaveImage = onSaveImage
                        )
                    }
                }
                is Screen.GoalDetail -> {
                    if (savingsGoalRepository != null && transactionRepository != null) {
                        GoalDetailScreen(
                            goalId = screen.goalId,
                            savingsGoalRepository = savingsGoalRepository,
                            transactionRepository = transactionRepository,
                            selmaManager = selmaManager,
                            deposits = selectedGoalDeposits,
                            milestoneNotificationScheduler = milestoneNotificationScheduler,
                            onNavigateBack = { currentScreen = Screen.Goals },
                            onCelebration = { data ->
                                celebrationData = data
                                showCelebration = true
                            },
                            onEditGoal = { goal -> currentScreen = Screen.CreateGoal(goal) }
                        )
                    }
                }

                // ==========================================
                // BİRİKİMLER SCREENS
                // ==========================================
                is Screen.Savings -> {
                    if (savingsAreaRepository != null) {
                        // monthlyIncome is fixed at 0.0 here and in CreateSavingsAreaScreen.
                        SavingsDashboard(
                            savingsAreaRepository = savingsAreaRepository,
                            customSavingsCategoryRepository = customSavingsCategoryRepository,
                            monthlyIncome = 0.0,
                            selmaManager = selmaManager,
                            onNavigateBack = { currentScreen = Screen.Home },
                            onCreateArea = { currentScreen = Screen.CreateSavingsArea(null, category = it) },
                            onAreaClick = { area -> currentScreen = Screen.SavingsAreaDetail(area.id) },
                            onCelebration = { data: SavingsAreaCelebrationData ->
                                savingsAreaCelebrationData = data
                                showSavingsAreaCelebration = true
                            }
                        )
                    }
                }
                is Screen.CreateSavingsArea -> {
                    if (savingsAreaRepository != null) {
                        CreateSavingsAreaScreen(
                            savingsAreaRepository = savingsAreaRepository,
                            monthlyIncome = 0.0,
                            area = screen.area,
                            onNavigateBack = {
                                currentScreen = if (screen.area != null) {
                                    // Editing an existing area returns to its detail, and creating
                                    // a new one returns to the dashboard.
                                    Screen.SavingsAreaDetail(screen.area.id)
                                } else {
                                    Screen.Savings
                                }
                            },
                            onSave = { currentScreen = Screen.Savings }
                        )
                    }
                }
                is Screen.SavingsAreaDetail -> {
                    if (savingsAreaRepository != null) {
                        SavingsAreaDetailScreen(
                            areaId = screen.areaId,
                            savingsAreaRepository = savingsAreaRepository,
                            customSavingsCategoryRepository = customSavingsCategoryRepository,
                            selmaManager = selmaManager,
                            onNavigateBack = { currentScreen = Screen.Savings },
                            onCelebration = { data: SavingsAreaCelebrationData ->
                                savingsAreaCelebrationData = data
                                showSavingsAreaCelebration = true
                            },
                            onEditArea = { area -> currentScreen = Screen.CreateSavingsArea(area) }
                        )
                    }
                }
                is Screen.RecurringTransactions -> {
                    if (recurringTransactionRepository != null) {
                        RecurringTransactionsScreen(
                            recurringTransactionRepository = recurringTransactionRepository,
                            onNavigateBack = { currentScreen = Screen.Home },
                            onAddRecurring = { currentScreen = Screen.AddRecurringTransaction },
                            onEditRecurring = { recurring ->
                                currentScreen = Screen.EditRecurringTransaction(recurring.id)
                            }
                        )
                    }
                }
                is Screen.AddRecurringTransaction -> {
                    if (recurringTransactionRepository != null && customCategoryRepository != null) {
                        RecurringTransactionFormScreen(
                            recurringTransactionId = null,
                            recurringTransactionRepository = recurringTransactionRepository,
                            customCategoryRepository = customCategoryRepository,
                            onNavigateBack = { currentScreen = Screen.RecurringTransactions },
                            onSave = { currentScreen = Screen.RecurringTransactions }
                        )
                    }
                }
                is Screen.EditRecurringTransaction -> {
                    if (recurringTransactionRepository != null && customCategoryRepository != null) {
                        RecurringTransactionFormScreen(
                            recurringTransactionId = screen.recurringId,
                            recurringTransactionRepository = recurringTransactionRepository,
                            customCategoryRepository = customCategoryRepository,
                            onNavigateBack = { currentScreen = Screen.RecurringTransactions },
                            onSave = { currentScreen = Screen.RecurringTransactions }
                        )
                    }
                }
                is Screen.AddExpense -> {
                    // When a repository is present, both callbacks store nothing here and only
                    // navigate Home. The in-memory path runs only without a repository.
                    AddExpenseScreen(
                        expenseType = screen.expenseType,
                        transactionRepository = transactionRepository,
                        budgetLimitRepository = budgetLimitRepository,
                        onNavigateBack = { currentScreen = Screen.Home },
                        onExpenseAdded = { amount, category ->
                            if (transactionRepository == null) {
                                // Fallback to in-memory storage
                                val transaction = Transaction(
                                    id = nextId,
                                    amount = amount,
                                    category = category!!,
                                    date = Clock.System.now().toEpochMilliseconds(),
                                    createdAt = Clock.System.now().toEpochMilliseconds()
                                )
                                // The list is replaced rather than mutated so the state assignment
                                // triggers recomposition.
                                inMemoryTransactions = inMemoryTransactions + transaction
                                nextId += 1
                            }
                            currentScreen = Screen.Home
                        },
                        onIncomeAdded = { amount ->
                            if (transactionRepository == null) {
                                // Fallback to in-memory storage
                                val transaction = Transaction(
                                    id = nextId,
                                    amount = amount,
                                    category = null,
                                    date = Clock.System.now().toEpochMilliseconds(),
                                    createdAt = Clock.System.now().toEpochMilliseconds()
                                )
                                inMemoryTransactions = inMemoryTransactions + transaction
                                nextId += 1
                            }
                            currentScreen = Screen.Home
                        },
                        customCategoryRepository = customCategoryRepository,
                        onSaveReceiptImage = onSaveReceiptImage
                    )
                }
                is Screen.EditExpense -> {
                    // Requires a non-null transactionRepository; the !! throws when this screen is
                    // reached without one.
                    EditExpenseScreen(
                        transaction = screen.transaction,
                        transactionRepository = transactionRepository!!,
                        customCategoryRepository = customCategoryRepository,
                        onNavigateBack = { currentScreen = Screen.Home },
                        onExpenseUpdated = {
                            currentScreen = Screen.Home
                        },
                        onExpenseDeleted = {
                            currentScreen = Screen.Home
                        },
                        onReceiptClick = { receiptPath ->
                            currentScreen = Screen.ReceiptDetail(receiptPath)
                        }
                    )
                }
                is Screen.ReceiptDetail -> {
                    // Going back from a receipt goes Home, not to the transaction it was opened
                    // from.
                    ReceiptDetailScreen(
                        receiptId = screen.receiptId,
                        onNavigateBack = {
                            currentScreen = Screen.Home
                        }
                    )
                }
            }
        }

        // Bottom Navigation Bar
        BottomNavBar(
            currentScreen = currentScreen,
            onNavigate = { screen -> currentScreen = screen },
            onAddClick = { currentScreen = Screen.AddExpense() },
            modifier = Modifier.align(Alignment.BottomCenter)
        )

        // Selma Display - floating assistant at bottom left
        if (selmaManager != null) {
            // Declared after BottomNavBar in the same Box, so it is drawn above the bar where the
            // two overlap.
            SelmaDisplay(
                message = selmaCurrentMessage,
                assistantName = selmaSettings.assistantName,
                avatarId = selmaSettings.selectedAssistantId,
                onDismiss = { selmaManager.dismissCurrentMessage() },
                modifier = Modifier.align(Alignment.BottomStart),
                enabled = selmaSettings.enabled
            )
        }
    }

    // Celebration Dialog - shown on top of everything when goal is completed
    if (showCelebration && celebrationData != null) {
        // celebrationData is a delegated var and cannot be smart-cast, so the !! reads rely on the
        // null check in the condition. Dismissing clears both the flag and the data.
        CelebrationDialog(
            message = celebrationData!!.message,
            goalName = celebrationData!!.goalName,
            percent = celebrationData!!.percent,
            imagePath = celebrationData!!.photoPath,
            onDismiss = {
                showCelebration = false
                celebrationData = null
            }
        )
    }

    // Savings Area Celebration Dialog - shown on top of everything when milestones are reached
    if (showSavingsAreaCelebration && savingsAreaCelebrationData != null) {
        // Dismissing always navigates to Savings, whether the celebration came from the dashboard
        // or from an area detail.
        SavingsAreaCelebrationDialog(
            message = savingsAreaCelebrationData!!.message,
            category = savingsAreaCelebrationData!!.category,
            areaName = savingsAreaCelebrationData!!.areaName,
            onDismiss = {
                showSavingsAreaCelebration = false
                savingsAreaCelebrationData = null
                currentScreen = Screen.Savings
            },
        )
    }
}

/**
 * Passed from GoalDetailScreen's onCelebration to CelebrationDialog.
 */
data class CelebrationData(val message: CelebrationMessage, val goalName: String, val percent: Int, val photoPath: String?)

/**
 * Passed from the savings dashboard or an area detail to SavingsAreaCelebrationDialog.
 */
data class SavingsAreaCelebrationData(
    val message: SavingsAreaCelebrationMessage,
    val category: SavingsCategory,
    val areaName: String,
)
