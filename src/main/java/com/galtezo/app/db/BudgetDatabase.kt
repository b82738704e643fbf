/*
 * Declares the database as a Transacter that exposes one queries object per table group, so
 * callers run statements and transactions through a single handle. Its companion supplies the
 * schema and builds instances from a SqlDriver. Both work by delegating to the schema and
 * newInstance extensions on the class reference.
 */
package com.galtezo.app.db

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.galtezo.app.db.shared.newInstance
import com.galtezo.app.db.shared.schema

interface BudgetDatabase : Transacter {
    val appSettingsQueries: AppSettingsQueries

    val budgetLimitQueries: BudgetLimitQueries

    val customCategoryQueries: CustomCategoryQueries

    val customSavingsCategoryQueries: CustomSavingsCategoryQueries

    val depositQueries: DepositQueries

    val recurringTransactionQueries: RecurringTransactionQueries

    val savingsAreaQueries: SavingsAreaQueries

    val savingsGoalQueries: SavingsGoalQueries

    val selmaSettingsQueries: SelmaSettingsQueries

    val transactionQueries: TransactionQueries

    companion object {
        val Schema: SqlSchema<QueryResult.Value<Unit>>
            get() = BudgetDatabase::class.schema

        /**
         * Lets callers create the database with BudgetDatabase(driver).
         */
        operator fun invoke(driver: SqlDriver): BudgetDatabase = BudgetDatabase::class.newInstance(driver)
    }
}
