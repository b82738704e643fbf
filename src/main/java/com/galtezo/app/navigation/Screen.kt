/*
 * Defines every navigation destination as a sealed hierarchy, so a when over Screen can be
 * exhaustive; data objects stand for screens without arguments, and data classes carry what a
 * screen needs, such as an id or path.
 */
package com.galtezo.app.navigation

/**
 * Uygulamadaki tüm ekranları temsil eden sealed class.
 */
sealed class Screen {
    data object Home : Screen()
    data class AddExpense(val isIncome: Boolean = false) : Screen()
    data object Statistics : Screen()
    data object Reports : Screen()
    data object RecurringTransactions : Screen()
    data object Settings : Screen()
    data object About : Screen()
    data object Terms : Screen()
    data object PrivacyPolicy : Screen()
    data object KVKK : Screen()
    data object OpenSourceLicenses : Screen()
    /**
     * The default index 0 opens the savings goals tab; passing GoalsTabItem.SAVINGS_AREAS.index
     * opens the savings areas tab.
     */
    data class SavingsGoals(val initialTabIndex: Int = GoalsTabItem.SAVINGS_GOALS.index) : Screen()
    data class GoalDetail(val goalId: Long) : Screen()
    data object CreateGoal : Screen()
    data class SavingsAreaDetail(val areaId: Long) : Screen()
    data object CreateSavingsArea : Screen()
    data class Transactions(val filter: TransactionFilter = TransactionFilter.All) : Screen()
    data class ReceiptDetail(val receiptPath: String) : Screen()
    data object CategoryManagement : Screen()
    data object BudgetLimits : Screen()
}
