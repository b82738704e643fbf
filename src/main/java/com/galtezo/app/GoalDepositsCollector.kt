/*
 * Receives each deposit list a flow emits and writes it into the given Compose state, replacing
 * the previous list.
 */
package com.galtezo.app

import androidx.compose.runtime.MutableState
import com.galtezo.app.model.Deposit
import kotlinx.coroutines.flow.FlowCollector

internal class GoalDepositsCollector(
    private val selectedGoalDeposits: MutableState<List<Deposit>>
) : FlowCollector<List<Deposit>> {
    override suspend fun emit(value: List<Deposit>) {
        selectedGoalDeposits.value = value
    }
}
