/*
 * Holds one CSV row keyed by header name, with its line number, and offers trimmed, typed reads of
 * its values.
 */
package com.galtezo.app.import_

data class ParsedRow(
    val lineNumber: Int,
    val data: Map<String, String>
) {
    fun getString(key: String): String = data[key]?.trim() ?: ""

    /**
     * Blank or whitespace-only values count as absent, so "  " gives null.
     */
    fun getStringOrNull(key: String): String? =
        data[key]?.trim()?.takeIf { it.isNotEmpty() }

    fun getLong(key: String): Long? = data[key]?.trim()?.toLongOrNull()

    fun getDouble(key: String): Double? = CsvParser.parseDecimal(data[key] ?: "")

    fun getBoolean(key: String): Boolean = CsvParser.parseBoolean(data[key] ?: "")
}
