/*
 * Row counts and errors for one import pass; hasErrors checks only whether errors is empty.
 */
package com.galtezo.app.import_

data class ImportResult(
    val success: Boolean,
    val totalRows: Int = 0,
    val importedRows: Int = 0,
    val skippedRows: Int = 0,
    val errors: List<ImportError> = emptyList()
) {
    val hasErrors: Boolean get() = errors.isNotEmpty()
}
