/*
 * Keeps the assistant's settings in a single database row and turns its integer flags and
 * comma-separated message-ID text into a SelmaSettings object. Building the repository runs
 * initializeDefaults first, so later reads have a row to find; if no row comes back anyway,
 * readers get a default SelmaSettings(). Callers can watch settingsFlow for changes or call
 * getSettings once, and the update methods each write one column, so a watching flow sees the
 * change.
 */
package com.galtezo.app.data

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOneOrNull
import com.galtezo.app.db.BudgetDatabase
import com.galtezo.app.db.SelmaSettingsQueries
import com.galtezo.app.model.SelmaSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SelmaSettingsRepository(database: BudgetDatabase) {

    private val queries: SelmaSettingsQueries = database.selmaSettingsQueries

    /**
     * This runs at construction, so the defaults step happens before any read or write through
     * this instance.
     */
    init {
        queries.initializeDefaults()
    }

    /**
     * Each access builds a new flow that runs the query again whenever the table reports a change
     * and maps stored 1L to true for each flag.
     */
    val settingsFlow: Flow<SelmaSettings>
        get() = queries.getSettings()
            .asFlow()
            .mapToOneOrNull(Dispatchers.Default)
            .map { entity ->
                entity?.let {
                    SelmaSettings(
                        assistantName = it.assistantName,
                        enabled = it.enabled == 1L,
                        hasSeenOnboarding = it.hasSeenOnboarding == 1L,
                        shownMessageIds = parseMessageIds(it.shownMessageIds),
                        selectedAssistantId = it.selectedAssistantId,
                        premiumUnlocked = it.premiumUnlocked == 1L
                    )
                } ?: SelmaSettings()
            }

    /**
     * This does the same mapping as settingsFlow but reads once on the calling thread.
     */
    fun getSettings(): SelmaSettings {
        val entity = queries.getSettings().executeAsOneOrNull()
        return entity?.let {
            SelmaSettings(
                assistantName = it.assistantName,
                enabled = it.enabled == 1L,
                hasSeenOnboarding = it.hasSeenOnboarding == 1L,
                shownMessageIds = parseMessageIds(it.shownMessageIds),
                selectedAssistantId = it.selectedAssistantId,
                premiumUnlocked = it.premiumUnlocked == 1L
            )
        } ?: SelmaSettings()
    }

    /** Synchronous premium flag read. */
    fun isPremiumUnlocked(): Boolean = queries.getPremiumUnlocked().executeAsOneOrNull() == 1L

    fun setPremiumUnlocked(unlocked: Boolean) {
        queries.updatePremiumUnlocked(if (unlocked) 1L else 0L)
    }

    fun updateAssistantName(name: String) {
        queries.updateAssistantName(name)
    }

    fun updateEnabled(enabled: Boolean) {
        queries.updateEnabled(if (enabled) 1L else 0L)
    }

    fun markOnboardingSeen() {
        queries.markOnboardingSeen()
    }

    /**
     * The method reads, changes and writes back the list, and skips the write when the ID is
     * already present. Example: stored "a,b,c" plus "d" gives [a,b,c,d], which is trimmed to
     * "b,c,d".
     */
    fun addShownMessageId(messageId: String) {
        val current = getSettings()
        val updated = current.shownMessageIds.toMutableList()
        if (messageId in updated) return
        updated.add(messageId)
        // Keep only last 3
        val trimmed = if (updated.size > 3) updated.takeLast(3) else updated
        queries.updateShownMessageIds(trimmed.joinToString(","))
    }

    fun clearShownMessageIds() {
        queries.updateShownMessageIds("")
    }

    fun updateSelectedAssistantId(assistantId: String) {
        queries.updateSelectedAssistantId(assistantId)
    }

    /**
     * Booleans are stored as 1L or 0L and message IDs are joined with commas, which
     * parseMessageIds splits again.
     */
    fun saveSettings(settings: SelmaSettings) {
        queries.insertOrReplace(
            assistantName = settings.assistantName,
            enabled = if (settings.enabled) 1L else 0L,
            hasSeenOnboarding = if (settings.hasSeenOnboarding) 1L else 0L,
            shownMessageIds = settings.shownMessageIds.joinToString(","),
            selectedAssistantId = settings.selectedAssistantId
        )
    }

    /**
     * Blank input gives an empty set, empty pieces are dropped and repeats collapse, so "a,,b,a"
     * becomes {a, b}.
     */
    private fun parseMessageIds(idsString: String): Set<String> =
        if (idsString.isBlank()) emptySet()
        else idsString.split(",").filter { it.isNotBlank() }.toSet()
}
