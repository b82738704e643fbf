/*
 * Pairs a budget limit with the amount spent and its warning level.
 */
package com.galtezo.app.ui

import com.galtezo.app.model.BudgetLimit

data class BudgetWarning(
    val limit: BudgetLimit,
    val spent: Double,
    val level: BudgetWarningLevel
)
