/*
 * Holds four mutable maps from one Long id to another, one per referenced record kind.
 */
package com.galtezo.app.import_

data class IdMapping(
    val savingsGoalIds: MutableMap<Long, Long> = mutableMapOf(),
    val savingsAreaIds: MutableMap<Long, Long> = mutableMapOf(),
    val customCategoryIds: MutableMap<Long, Long> = mutableMapOf(),
    val customSavingsCategoryIds: MutableMap<Long, Long> = mutableMapOf()
)
