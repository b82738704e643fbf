/*
 * Holds one recurring transaction's amount and schedule as strings; isActive is a Long, and
 * lastGeneratedDate may be null.
 */
package com.galtezo.app.db

data class RecurringTransactionEntity(
    val id: Long,
    val type: String,
    val amount: Double,
    val category: String,
    val description: String,
    val paymentMethod: String,
    val period: String,
    val startDate: String,
    val nextDueDate: String,
    val isActive: Long,
    val lastGeneratedDate: String?
)
