/*
 * Stores and reads budget transactions through generated SQL queries, turning each row into a
 * Transaction model and back. Enum fields are stored by their constant name, dates as LocalDate
 * text and the recurring flag as 1L or 0L; the private toTransaction extension reverses this on
 * every read. Reads come either as a flow that emits again when the table changes or as a one-time
 * list, and writes go straight to the matching query.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.TransactionEntity
import com.galtezo.app.db.TransactionQueries
import com.galtezo.app.model.Category
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate

class TransactionRepository(database: BudgetDatabase) {

    private val queries: TransactionQueries = database.transactionQueries

    /**
     * The flow runs the query again on each change to the table and maps rows off the caller's
     * thread on Dispatchers.Default.
     */
    fun getAllTransactions(): Flow<List<Transaction>> = queries.getAllTransactions()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toTransaction() } }

    fun getAllTransactionsOnce(): List<Transaction> {
        return queries.getAllTransactions()
            .executeAsList()
            .map { it.toTransaction() }
    }

    /**
     * The row ID is read with a separate query right after the insert, so the two calls must stay
     * in this order.
     */
    fun insertTransaction(transaction: Transaction): Long {
        queries.insertTransaction(
            type = transaction.type.name,
            amount = transaction.amount,
            category = transaction.category.name,
            customCategoryId = transaction.customCategoryId,
            description = transaction.description,
            date = transaction.date.toString(),
            paymentMethod = transaction.paymentMethod.name,
            isRecurring = if (transaction.isRecurring) 1L else 0L,
            recurringPeriod = transaction.recurringPeriod?.name,
            recurringTemplateId = transaction.recurringTemplateId,
            receiptPhotoPath = transaction.receiptPhotoPath
        )
        // executeAsOne throws if the query returns no row.
        return queries.getLastInsertedId().executeAsOne()
    }

    /**
     * The row is found by transaction.id, so the transaction must already have a stored ID.
     */
    fun updateTransaction(transaction: Transaction) {
        queries.updateTransaction(
            type = transaction.type.name,
            amount = transaction.amount,
            category = transaction.category.name,
            customCategoryId = transaction.customCategoryId,
            description = transaction.description,
            date = transaction.date.toString(),
            paymentMethod = transaction.paymentMethod.name,
            isRecurring = if (transaction.isRecurring) 1L else 0L,
            recurringPeriod = transaction.recurringPeriod?.name,
            receiptPhotoPath = transaction.receiptPhotoPath,
            id = transaction.id
        )
    }

    fun deleteTransaction(id: Long) {
        queries.deleteTransaction(id)
    }

    fun deleteAllTransactions() {
        queries.deleteAllTransactions()
    }

    /**
     * This returns how many transactions refer to the given custom category, as a count from a
     * single-row query.
     */
    fun countByCustomCategoryId(customCategoryId: Long): Long =
        queries.countByCustomCategoryId(customCategoryId).executeAsOne()

    fun moveToOtherCategory(customCategoryId: Long) {
        queries.moveToOtherCategory(customCategoryId)
    }

    /**
     * valueOf throws IllegalArgumentException for a stored name that matches no constant, so
     * renaming an enum constant makes older rows fail to load. LocalDate.parse expects the ISO
     * text that toString wrote, such as 2024-03-05.
     */
    private fun TransactionEntity.toTransaction(): Transaction = Transaction(
        id = id,
        type = TransactionType.valueOf(type),
        amount = amount,
        category = Category.valueOf(category),
        customCategoryId = customCategoryId,
        description = description,
        date = LocalDate.parse(date),
        paymentMethod = PaymentMethod.valueOf(paymentMethod),
        isRecurring = isRecurring == 1L,
        recurringPeriod = recurringPeriod?.let { RecurringPeriod.valueOf(it) },
        recurringTemplateId = recurringTemplateId,
        receiptPhotoPath = receiptPhotoPath
    )
}
