/*
 * Holds one custom savings category with its default unit name and period.
 */
package com.galtezo.app.db

data class CustomSavingsCategoryEntity(
    val id: Long,
    val name: String,
    val icon: String,
    val defaultUnitName: String,
    val defaultPeriod: String,
    val createdAt: String,
)
