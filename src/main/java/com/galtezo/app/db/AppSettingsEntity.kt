/*
 * Holds one settings row as a key paired with its stored text value.
 */
package com.galtezo.app.db

data class AppSettingsEntity(
    val key: String,
    val value_: String,
)
