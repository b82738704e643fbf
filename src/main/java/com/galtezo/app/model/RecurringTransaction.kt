/*
 * Models a repeating transaction template with its period, start date and next due date.
 */
package com.galtezo.app.model

import kotlinx.datetime.LocalDate

/**
 * id defaults to 0, isActive to true and lastGeneratedDate to null.
 */
data class RecurringTransaction(
    val id: Long = 0,
    val type: TransactionType,
    val amount: Double,
    val category: Category,
    val description: String,
    val paymentMethod: PaymentMethod,
    val period: RecurringPeriod,
    val startDate: LocalDate,
    val nextDueDate: LocalDate,
    val isActive: Boolean = true,
    val lastGeneratedDate: LocalDate? = null
)
