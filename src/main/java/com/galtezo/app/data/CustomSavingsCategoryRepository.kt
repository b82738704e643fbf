/*
 * Maps rows of the custom savings category table to CustomSavingsCategory models and writes models
 * back through the generated SQLDelight queries. Reads come either as a Flow that emits a freshly
 * mapped list whenever the table changes, or as blocking one-shot calls. Every read goes through
 * the private entity mapper, which turns the stored period text and creation date back into typed
 * values. Writes store the period by its enum name and the date as ISO text, which is the form
 * that mapper parses.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.CustomSavingsCategoryEntity
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.RecurringPeriod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class CustomSavingsCategoryRepository(database: BudgetDatabase) {
    private val queries = database.customSavingsCategoryQueries

    /**
     * After each change notification, SQLDelight re-runs the whole query on Dispatchers.Default
     * and maps the result, so collectors always receive the complete list rather than only what
     * changed.
     */
    fun getAllCustomSavingsCategories(): Flow<List<CustomSavingsCategory>> {
        return queries.getAllCustomSavingsCategories()
            .asFlow()
            .mapToList(Dispatchers.Default)
            .map { entities -> entities.map { it.toCustomSavingsCategory() } }
    }

    /**
     * Runs the same query synchronously and blocks the calling thread until all rows are read and
     * mapped.
     */
    fun getAllCustomSavingsCategoriesOnce(): List<CustomSavingsCategory> {
        return queries.getAllCustomSavingsCategories()
            .executeAsList()
            .map { it.toCustomSavingsCategory() }
    }

    fun getCustomSavingsCategoryById(id: Long): CustomSavingsCategory? =
        queries.getCustomSavingsCategoryById(id)
            .executeAsOneOrNull()
            ?.toCustomSavingsCategory()

    /**
     * If the query yields more than one row, executeAsOneOrNull throws instead of choosing one; it
     * returns null when no row matches.
     */
    fun getCustomSavingsCategoryByName(name: String): CustomSavingsCategory? =
        queries.getCustomSavingsCategoryByName(name)
            .executeAsOneOrNull()
            ?.toCustomSavingsCategory()

    fun insertCustomSavingsCategory(category: CustomSavingsCategory): Long {
        // createdAt is always today's date in the device's current time zone, and any createdAt on
        // the passed category is ignored.
        val today = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .date
        queries.insertCustomSavingsCategory(
            name = category.name,
            icon = category.icon,
            defaultUnitName = category.defaultUnitName,
            defaultPeriod = category.defaultPeriod.name,
            createdAt = today.toString()
        )
        // The returned id comes from a second query run after the insert, not from the insert call
        // itself.
        return queries.getLastInsertedCustomSavingsCategoryId().executeAsOne()
    }

    /**
     * createdAt is not passed, so the stored creation date stays as it is; an id that matches no
     * row changes nothing.
     */
    fun updateCustomSavingsCategory(category: CustomSavingsCategory) {
        queries.updateCustomSavingsCategory(
            name = category.name,
            icon = category.icon,
            defaultUnitName = category.defaultUnitName,
            defaultPeriod = category.defaultPeriod.name,
            id = category.id
        )
    }

    fun deleteCustomSavingsCategory(id: Long) {
        queries.deleteCustomSavingsCategory(id)
    }

    fun getCustomSavingsCategoryCount(): Long =
        queries.getCustomSavingsCategoryCount().executeAsOne()

    /**
     * RecurringPeriod.valueOf throws for stored text that is not a constant name, and
     * LocalDate.parse expects ISO yyyy-MM-dd text, so one bad row makes the whole list read fail.
     */
    private fun CustomSavingsCategoryEntity.toCustomSavingsCategory() = CustomSavingsCategory(
        id                = id,
        name              = name,
        icon              = icon,
        defaultUnitName   = defaultUnitName,
        defaultPeriod     = RecurringPeriod.valueOf(defaultPeriod),
        createdAt         = LocalDate.parse(createdAt)
    )
}
