/*
 * Stores recurring transaction templates and turns due ones into real transactions. Enums are
 * stored by name, dates as ISO strings from toString(), and the active flag as 1 or 0, and
 * toRecurringTransaction reverses these encodings on every read. processDueRecurringTransactions
 * gets the templates that the due query returns for today, inserts one transaction for each
 * through TransactionRepository, then moves each template's due date forward by one period.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.RecurringTransactionEntity
import com.galtezo.app.model.Category
import com.galtezo.app.model.PaymentMethod
import com.galtezo.app.model.RecurringPeriod
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.Transaction
import com.galtezo.app.model.TransactionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

class RecurringTransactionRepository(
    private val database: BudgetDatabase,
    private val transactionRepository: TransactionRepository
) {
    private val queries = database.recurringTransactionQueries

    /**
     * The returned Flow re-runs the query and emits a fresh mapped list each time the underlying
     * query reports a change; list mapping happens on Dispatchers.Default.
     */
    fun getAllRecurringTransactions(): Flow<List<RecurringTransaction>> = queries.getAllRecurringTransactions()
        .asFlow()
        .mapToList(Dispatchers.Default)
        .map { list -> list.map { it.toRecurringTransaction() } }

    /**
     * One-shot read that runs on the calling thread, unlike the Flow variants.
     */
    fun getAllRecurringTransactionsOnce(): List<RecurringTransaction> =
        queries.getAllRecurringTransactions().executeAsList().map { it.toRecurringTransaction() }

    fun getActiveRecurringTransactions(): Flow<List<RecurringTransaction>> = queries.getActiveRecurringTransactions()
        .asFlow()
        .mapToList(Dispatchers.Default)
        .map { list -> list.map { it.toRecurringTransaction() } }

    /**
     * The id comes from a separate query run right after the insert, so no other insert should
     * happen on this database between the two calls.
     */
    fun insertRecurringTransaction(recurring: RecurringTransaction): Long {
        queries.insertRecurringTransaction(
            type = recurring.type.name,
            amount = recurring.amount,
            category = recurring.category.name,
            description = recurring.description,
            paymentMethod = recurring.paymentMethod.name,
            period = recurring.period.name,
            startDate = recurring.startDate.toString(),
            nextDueDate = recurring.nextDueDate.toString(),
            isActive = if (recurring.isActive) 1L else 0L,
            lastGeneratedDate = recurring.lastGeneratedDate?.toString()
        )
        // Get the last inserted ID
        return queries.getLastInsertedRecurringId().executeAsOne()
    }

    /**
     * startDate and lastGeneratedDate are not written here, so editing a template keeps its
     * original start and generation history.
     */
    fun updateRecurringTransaction(recurring: RecurringTransaction) {
        queries.updateRecurringTransaction(
            type = recurring.type.name,
            amount = recurring.amount,
            category = recurring.category.name,
            description = recurring.description,
            paymentMethod = recurring.paymentMethod.name,
            period = recurring.period.name,
            nextDueDate = recurring.nextDueDate.toString(),
            isActive = if (recurring.isActive) 1L else 0L,
            id = recurring.id
        )
    }

    fun updateAmount(id: Long, newAmount: Double) {
        queries.updateRecurringTransactionAmount(newAmount, id)
    }

    fun deactivate(id: Long) {
        queries.deactivateRecurringTransaction(id)
    }

    fun delete(id: Long) {
        queries.deleteRecurringTransaction(id)
    }

    /**
     * Each call creates at most one transaction per due template, dated at its stored nextDueDate
     * rather than today. A template that is several periods behind advances one period per call,
     * so repeated calls are needed to catch it up.
     */
    fun processDueRecurringTransactions(today: LocalDate): List<Transaction> {
        // Get all due recurring transactions
        val dueRecurring = queries.getRecurringTransactionsDue(today.toString())
            .executeAsList()
            .map { it.toRecurringTransaction() }

        val newTransactions = mutableListOf<Transaction>()

        dueRecurring.forEach { recurring ->
            // Create transaction
            val transaction = Transaction(
                type = recurring.type,
                amount = recurring.amount,
                category = recurring.category,
                date = recurring.nextDueDate,
                description = recurring.description,
                paymentMethod = recurring.paymentMethod,
                isRecurring = true,
                recurringPeriod = recurring.period,
                recurringTemplateId = recurring.id
            )

            // The insert's returned id is copied into the returned transaction, and the template
            // is then advanced: nextDueDate moves one period forward and lastGeneratedDate becomes
            // the date just generated.
            val transactionId = transactionRepository.insertTransaction(transaction)
            newTransactions.add(transaction.copy(id = transactionId))

            // Calculate next due date
            val nextDueDate = calculateNextDueDate(recurring.nextDueDate, recurring.period)

            // Update next due date
            queries.updateNextDueDate(
                nextDueDate = nextDueDate.toString(),
                lastGeneratedDate = recurring.nextDueDate.toString(),
                id = recurring.id
            )
        }

        // Empty when no template was returned as due.
        return newTransactions
    }

    /**
     * Month and year steps use calendar arithmetic, so a due day of 31 plus one month clamps to 30
     * in a 30-day month. Later steps start from that clamped day, so the schedule stays on the
     * 30th from then on.
     */
    private fun calculateNextDueDate(currentDate: LocalDate, period: RecurringPeriod): LocalDate {
        return when (period) {
            RecurringPeriod.DAILY -> currentDate.plus(DatePeriod(days = 1))
            RecurringPeriod.WEEKLY -> currentDate.plus(DatePeriod(days = 7))
            RecurringPeriod.MONTHLY -> currentDate.plus(DatePeriod(months = 1))
            RecurringPeriod.YEARLY -> currentDate.plus(DatePeriod(years = 1))
        }
    }

    /**
     * valueOf throws on any stored name that no longer matches an enum constant, and
     * LocalDate.parse throws on a malformed date, so one bad row makes the whole list read fail.
     */
    private fun RecurringTransactionEntity.toRecurringTransaction(): RecurringTransaction {
        return RecurringTransaction(
            id = id,
            type = TransactionType.valueOf(type),
            amount = amount,
            category = Category.valueOf(category),
            description = description,
            paymentMethod = PaymentMethod.valueOf(paymentMethod),
            period = RecurringPeriod.valueOf(period),
            startDate = LocalDate.parse(startDate),
            nextDueDate = LocalDate.parse(nextDueDate),
            isActive = isActive == 1L,
            lastGeneratedDate = lastGeneratedDate?.let { LocalDate.parse(it) }
        )
    }
}
