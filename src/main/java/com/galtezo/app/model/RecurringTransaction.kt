package com.galtezo.app.model

/**
 * id defaults to 0; lastGeneratedDate stays null until a value is set.
 */
data class RecurringTransaction(
    val id: Long = 0,
    val type: TransactionType,
    val amount: Double,
    val category: Category,
    val description: String,
    val paymentMethod: PaymentMethod,
    val period: RecurringPeriod,
    val startDate: kotlinx.datetime.LocalDate,
    val nextDueDate: kotlinx.datetime.LocalDate,
    val isActive: Boolean = true,
    val lastGeneratedDate: kotlinx.datetime.LocalDate? = null
)
