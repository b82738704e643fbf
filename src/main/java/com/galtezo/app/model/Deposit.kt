/*
 * Records one dated amount linked to a goal by goalId, with an optional note.
 */
package com.galtezo.app.model

import kotlinx.datetime.LocalDate

data class Deposit(
    val id: Long = 0,
    val goalId: Long,
    val amount: Double,
    val date: LocalDate,
    val note: String? = null
)
