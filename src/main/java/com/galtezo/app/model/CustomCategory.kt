/*
 * User-defined category holding a name, an emoji, a transaction type and a creation date.
 */
package com.galtezo.app.model

import kotlinx.datetime.LocalDate

data class CustomCategory(
    val id: Long = 0,
    val name: String,
    val emoji: String,
    val type: TransactionType, // EXPENSE or INCOME
    val createdAt: LocalDate
)
