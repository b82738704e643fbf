/*
 * Reads and writes user-defined categories through the SQLDelight queries and converts each
 * database row into a CustomCategory model. The category type is stored as the enum constant's
 * name and createdAt as the LocalDate's ISO text. The private toCustomCategory converter turns
 * those strings back into typed values.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.CustomCategoryEntity
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.TransactionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate

class CustomCategoryRepository(database: BudgetDatabase) {
    private val queries = database.customCategoryQueries

    fun getAllCustomCategories(): Flow<List<CustomCategory>> {
        // The Flow emits again whenever the query's tables change; rows are read on
        // Dispatchers.Default and each emitted list is converted as a whole.
        return queries.getAllCustomCategories().asFlow().mapToList(Dispatchers.Default).map { list ->
            list.map { it.toCustomCategory() }
        }
    }

    /** Tek seferde okuma */
    fun getAllCustomCategoriesOnce(): List<CustomCategory> =
        queries.getAllCustomCategories().executeAsList().map { it.toCustomCategory() }

    fun getCustomCategoriesByType(type: TransactionType): Flow<List<CustomCategory>> {
        // Matches on the same type.name string that insertCustomCategory stores.
        return queries.getCustomCategoriesByType(type.name).asFlow().mapToList(Dispatchers.Default).map { list ->
            list.map { it.toCustomCategory() }
        }
    }

    fun insertCustomCategory(category: CustomCategory): Long {
        queries.insertCustomCategory(
            name = category.name,
            emoji = category.emoji,
            type = category.type.name,
            createdAt = category.createdAt.toString()
        )
        // The id comes from a separate query issued right after the insert, not from the insert
        // call itself.
        return queries.getLastInsertedId().executeAsOne()
    }

    fun updateCustomCategory(id: Long, name: String, emoji: String) {
        // Arguments are positional, so id must come last to match the query's parameters.
        queries.updateCustomCategory(name, emoji, id)
    }

    fun deleteCustomCategory(id: Long) {
        queries.deleteCustomCategory(id)
    }

    fun getCustomCategoryByName(name: String, type: TransactionType): CustomCategory? {
        // Null when nothing matches; if several rows share this name and type, one of them is returned.
        return queries.getCustomCategoryByName(name, type.name).executeAsOneOrNull()?.toCustomCategory()
    }

    private fun CustomCategoryEntity.toCustomCategory(): CustomCategory {
        return CustomCategory(
            id = id,
            name = name,
            emoji = emoji,
            type = TransactionType.valueOf(type),
            createdAt = LocalDate.parse(createdAt)
        )
    }
}
