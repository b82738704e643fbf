/*
 * User-defined savings category that supplies a default unit name and a recurring period.
 */
package com.galtezo.app.model

import kotlinx.datetime.LocalDate

data class CustomSavingsCategory(
    val id: Long = 0,
    val name: String,
    val icon: String,
    val defaultUnitName: String,
    val defaultPeriod: RecurringPeriod,
    val createdAt: LocalDate
)
