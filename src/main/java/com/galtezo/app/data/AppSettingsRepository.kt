/*
 * Keeps app preferences as string key/value rows through SQLDelight queries. Each setting can be
 * read as a Flow that re-emits when the underlying query is notified of changes, or read once
 * synchronously. Writes go through insertOrReplace, so writing the same key again overwrites its
 * value. Typed accessors turn stored strings into defaults: a missing theme reads as system, and
 * any view-mode value other than "list" reads as card.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOneOrNull
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.model.TransactionViewMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Clock

class AppSettingsRepository(database: BudgetDatabase) {

    companion object {
        const val KEY_DISCLAIMER_ACCEPTED = "disclaimer_accepted"
        const val KEY_DISCLAIMER_ACCEPTED_DATE = "disclaimer_accepted_date"
        const val KEY_THEME_MODE = "theme_mode"

        const val THEME_LIGHT = "light"
        const val THEME_DARK = "dark"
        const val THEME_SYSTEM = "system"

        const val KEY_TRANSACTION_VIEW_MODE = "transaction_view_mode"
        const val VIEW_MODE_CARD = "card"
        const val VIEW_MODE_LIST = "list"
    }

    private val queries = database.appSettingsQueries

    /**
     * Emits false both when no row exists and when the stored value is anything other than exactly
     * "true".
     */
    fun isDisclaimerAccepted(): Flow<Boolean> {
        return queries.selectByKey(KEY_DISCLAIMER_ACCEPTED)
            .asFlow()
            .mapToOneOrNull(Dispatchers.Default)
            .map { it?.value_ == "true" }
    }

    /**
     * Writes the flag first, then the current instant in its string form as the acceptance date.
     */
    fun acceptDisclaimer() {
        queries.insertOrReplace(
            key = KEY_DISCLAIMER_ACCEPTED,
            value_ = "true"
        )
        queries.insertOrReplace(
            key = KEY_DISCLAIMER_ACCEPTED_DATE,
            value_ = Clock.System.now().toString()
        )
    }

    /**
     * mapToOneOrNull runs the query on Dispatchers.Default and emits null when the key has no row.
     */
    fun getSetting(key: String): Flow<String?> {
        return queries.selectByKey(key)
            .asFlow()
            .mapToOneOrNull(Dispatchers.Default)
            .map { it?.value_ }
    }

    fun setSetting(key: String, value: String) {
        queries.insertOrReplace(
            key = key,
            value_ = value
        )
    }

    fun getThemeMode(): Flow<String> = getSetting(KEY_THEME_MODE)
        .map { it ?: THEME_SYSTEM }

    /**
     * Runs the query directly on the calling thread, with the same system default as getThemeMode.
     */
    fun getThemeModeOnce(): String =
        queries.selectByKey(KEY_THEME_MODE).executeAsOneOrNull()?.value_ ?: THEME_SYSTEM

    fun setThemeMode(mode: String) {
        // Only the three theme constants pass; any other string throws IllegalArgumentException
        // before anything is written.
        require(mode in listOf(THEME_LIGHT, THEME_DARK, THEME_SYSTEM)) {
            "Geçersiz tema modu: $mode"
        }
        queries.insertOrReplace(
            key = KEY_THEME_MODE,
            value_ = mode
        )
    }

    fun getTransactionViewMode(): Flow<TransactionViewMode> {
        // Stored "list" gives LIST; a missing row, "card" or any other string gives CARD.
        return getSetting(KEY_TRANSACTION_VIEW_MODE)
            .map { if (it == VIEW_MODE_LIST) TransactionViewMode.LIST else TransactionViewMode.CARD }
    }

    fun getTransactionViewModeOnce(): TransactionViewMode {
        val raw = queries.selectByKey(KEY_TRANSACTION_VIEW_MODE).executeAsOneOrNull()?.value_
        return if (raw == VIEW_MODE_LIST) TransactionViewMode.LIST else TransactionViewMode.CARD
    }

    fun setTransactionViewMode(mode: TransactionViewMode) {
        // The when covers every enum constant, so a new TransactionViewMode value will not compile
        // until it is mapped here.
        val value = when (mode) {
            TransactionViewMode.CARD -> VIEW_MODE_CARD
            TransactionViewMode.LIST -> VIEW_MODE_LIST
        }
        queries.insertOrReplace(key = KEY_TRANSACTION_VIEW_MODE, value_ = value)
    }
}
