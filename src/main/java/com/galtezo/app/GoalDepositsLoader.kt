/*
 * Only when the current screen is GoalDetail and a repository exists does this collect that goal's
 * deposits into the shared state through GoalDepositsCollector. Otherwise it returns at once and
 * the state keeps its value.
 */
package com.galtezo.app

import androidx.compose.runtime.MutableState
import com.galtezo.app.data.SavingsGoalRepository
import com.galtezo.app.model.Deposit
import com.galtezo.app.navigation.Screen

// Eğer GoalDetail ekranındaysak, o hedefe ait birikimleri yükle
suspend fun goalDepositsLoader(
    savingsGoalRepository: SavingsGoalRepository?,
    currentScreen: MutableState<Screen>,
    selectedGoalDeposits: MutableState<List<Deposit>>
) {
    if (currentScreen.value is Screen.GoalDetail && savingsGoalRepository != null) {
        val goalId = (currentScreen.value as Screen.GoalDetail).goalId
        savingsGoalRepository.getDepositsByGoalId(goalId).collect(
            GoalDepositsCollector(selectedGoalDeposits)
        )
    }
}
