/*
 * Two transaction kinds, each with a Turkish label for display.
 */
package com.galtezo.app.model

enum class TransactionType(val displayName: String) {
    INCOME("Gelir"),
    EXPENSE("Gider")
}
