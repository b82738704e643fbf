/*
 * Wraps the generated budget-limit queries. Reads come out as a Flow of model objects that
 * re-emits whenever the table changes, and writes go straight to the upsert and delete queries.
 * Rows and models meet only in the private toBudgetLimit mapper, so every collector sees
 * BudgetLimit values, never entities.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.BudgetLimitEntity
import com.galtezo.app.model.BudgetLimit
import com.galtezo.app.model.Category
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class BudgetLimitRepository(database: BudgetDatabase) {

    private val queries = database.budgetLimitQueries

    /**
     * Each table change re-runs the query on Dispatchers.Default and maps every row, so collectors
     * always receive a fresh full list rather than a diff.
     */
    fun getAllBudgetLimits(): Flow<List<BudgetLimit>> = queries.getAllBudgetLimits()
        .asFlow()
        .mapToList(Dispatchers.Default)
        .map { list -> list.map { it.toBudgetLimit() } }

    /**
     * Genel limit (category = null) veya kategori limiti; varsa mevcut satırın yerine yazılır.
     * Uyarı eşiği modelin varsayılanı (%80).
     */
    fun setBudgetLimit(category: Category?, limit: Double) {
        if (category == null) queries.upsertGeneralBudgetLimit(limit, 0.8)
        else queries.upsertCategoryBudgetLimit(category.name, limit, 0.8)
    }

    fun delete(id: Long) {
        // The row is picked by its id alone. This is the same id that toBudgetLimit copies into
        // the model, whether the row is the general limit or a category limit.
        queries.deleteBudgetLimit(id)
    }

    /**
     * category is stored as Category.name, like TransactionRepository; null is the general limit.
     */
    private fun BudgetLimitEntity.toBudgetLimit(): BudgetLimit = BudgetLimit(
        id = id,
        category = category?.let { Category.valueOf(it) },
        monthlyLimit = monthlyLimit,
        warningThreshold = warningThreshold
    )
}
