/*
 * Describes one import problem by file name, line and message.
 */
package com.galtezo.app.import_

data class ImportError(
    val fileName: String,
    val lineNumber: Int,
    val message: String
)
