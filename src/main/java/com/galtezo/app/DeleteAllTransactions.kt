/*
 * Clears every transaction, and does nothing when the repository is null.
 */
package com.galtezo.app

import com.galtezo.app.data.TransactionRepository

internal suspend fun deleteAllTransactions(
    transactionRepository: TransactionRepository?,
) {
    transactionRepository?.deleteAllTransactions()
}
