/*
 * Holds a parsed CSV table as header names plus its rows.
 */
package com.galtezo.app.import_

data class ParsedCsv(
    val headers: List<String>,
    val rows: List<ParsedRow>
)
