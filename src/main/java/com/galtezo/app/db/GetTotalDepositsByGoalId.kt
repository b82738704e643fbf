/*
 * Carries a single Double total that callers must null-check before use.
 */
package com.galtezo.app.db

data class GetTotalDepositsByGoalId(
    val total: Double?
)
