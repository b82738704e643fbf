package com.galtezo.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.Deposit
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsCalculation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.SelmaMessage
import com.galtezo.app.model.SelmaSettings
import com.galtezo.app.model.Transaction
import com.galtezo.app.navigation.Screen

/**
 * Reading value inside composition registers the read, so the caller recomposes whenever this id
 * is replaced.
 */
private fun getNextId(nextIdDelegate: MutableState<Long>) = nextIdDelegate.value

private fun setNextId(nextIdDelegate: MutableState<Long>, value: Long) {
    // Writing value invalidates every reader of this state; nothing else needs to be called for
    // the change to show.
    nextIdDelegate.value = value
}

private fun getInMemoryTransactions(inMemoryTransactionsDelegate: MutableState<List<Transaction>>) = inMemoryTransactionsDelegate.value

/**
 * The list is swapped as a whole; readers see a change only when value is assigned, so an update
 * means a new list.
 */
private fun setInMemoryTransactions(inMemoryTransactionsDelegate: MutableState<List<Transaction>>, value: List<Transaction>) {
    inMemoryTransactionsDelegate.value = value
}

private fun getSelectedGoalDeposits(selectedGoalDepositsDelegate: MutableState<List<Deposit>>) = selectedGoalDepositsDelegate.value

/**
 * Unlike the list setters above, this one is public, so deposits can be replaced from other files
 * too.
 */
fun setSelectedGoalDeposits(selectedGoalDepositsDelegate: MutableState<List<Deposit>>, value: List<Deposit>) {
    selectedGoalDepositsDelegate.value = value
}

fun getLastShownBudgetWarnings(lastShownBudgetWarningsDelegate: MutableState<Set<String>>) = lastShownBudgetWarningsDelegate.value

fun setLastShownBudgetWarnings(lastShownBudgetWarningsDelegate: MutableState<Set<String>>, value: Set<String>) {
    lastShownBudgetWarningsDelegate.value = value
}

private fun getTotalMonthlySavings(totalMonthlySavingsDelegate: MutableState<Double>) = totalMonthlySavingsDelegate.value

fun setTotalMonthlySavings(totalMonthlySavingsDelegate: MutableState<Double>, value: Double) {
    totalMonthlySavingsDelegate.value = value
}

private fun getSavingsCalculations(savingsCalculationsDelegate: MutableState<Map<Long, SavingsCalculation>>) = savingsCalculationsDelegate.value

fun setSavingsCalculations(savingsCalculationsDelegate: MutableState<Map<Long, SavingsCalculation>>, value: Map<Long, SavingsCalculation>) {
    savingsCalculationsDelegate.value = value
}

/**
 * These take read-only State, so the values can only be read through these helpers, never written.
 */
private fun getCustomSavingsCategories(customSavingsCategoriesDelegate: State<List<CustomSavingsCategory>>) = customSavingsCategoriesDelegate.value

fun getSavingsAreas(savingsAreasDelegate: State<List<SavingsArea>>) = savingsAreasDelegate.value

private fun getCustomCategories(customCategoriesDelegate: State<List<CustomCategory>>) = customCategoriesDelegate.value

private fun getSavingsGoals(savingsGoalsDelegate: State<List<SavingsGoal>>) = savingsGoalsDelegate.value

private fun getRecurringTransactions(recurringTransactionsDelegate: State<List<RecurringTransaction>>) = recurringTransactionsDelegate.value

fun getBudgetLimits(budgetLimitsDelegate: State<List<BudgetLimit>>) = budgetLimitsDelegate.value

fun getTransactions(transactionsDelegate: State<List<Transaction>>) = transactionsDelegate.value

private fun getSavingsAreaCelebrationData(savingsAreaCelebrationDataDelegate: MutableState<SavingsAreaCelebrationData>) = savingsAreaCelebrationDataDelegate.value

fun setSavingsAreaCelebrationData(savingsAreaCelebrationDataDelegate: MutableState<SavingsAreaCelebrationData>, value: SavingsAreaCelebrationData) {
    savingsAreaCelebrationDataDelegate.value = value
}

private fun getShowSavingsAreaCelebration(showSavingsAreaCelebrationDelegate: MutableState<Boolean>) = showSavingsAreaCelebrationDelegate.value

fun setShowSavingsAreaCelebration(showSavingsAreaCelebrationDelegate: MutableState<Boolean>, value: Boolean) {
    showSavingsAreaCelebrationDelegate.value = value
}

private fun getCelebrationData(celebrationDataDelegate: MutableState<CelebrationData>) = celebrationDataDelegate.value

/**
 * Celebration data and its visibility flag are set only from within this file, so callers
 * elsewhere can read neither nor trigger it.
 */
private fun setCelebrationData(celebrationDataDelegate: MutableState<CelebrationData>, value: CelebrationData) {
    celebrationDataDelegate.value = value
}

private fun getShowCelebration(showCelebrationDelegate: MutableState<Boolean>) = showCelebrationDelegate.value

private fun setShowCelebration(showCelebrationDelegate: MutableState<Boolean>, value: Boolean) {
    showCelebrationDelegate.value = value
}

private fun getDisclaimerAccepted(disclaimerAcceptedDelegate: State<Boolean>) = disclaimerAcceptedDelegate.value

private fun getShowSelmaOnboarding(showSelmaOnboardingDelegate: MutableState<Boolean>) = showSelmaOnboardingDelegate.value

fun setShowSelmaOnboarding(showSelmaOnboardingDelegate: MutableState<Boolean>, value: Boolean) {
    showSelmaOnboardingDelegate.value = value
}

private fun getSelmaSettings(selmaSettingsDelegate: State<SelmaSettings>) = selmaSettingsDelegate.value

/**
 * The message can be null; callers must handle the case where nothing is shown.
 */
private fun getSelmaCurrentMessage(selmaCurrentMessageDelegate: State<SelmaMessage?>) = selmaCurrentMessageDelegate.value

/**
 * The screen setter is private while its getter is public, so navigation can only change from this
 * file.
 */
private fun setCurrentScreen(currentScreenDelegate: MutableState<Screen>, value: Screen) {
    currentScreenDelegate.value = value
}

fun getCurrentScreen(currentScreenDelegate: MutableState<Screen>) = currentScreenDelegate.value
