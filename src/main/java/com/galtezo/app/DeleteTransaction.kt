/*
 * Deletes a transaction by passing only its id to the repository.
 */
package com.galtezo.app

import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.Transaction

internal suspend fun deleteTransaction(
    transactionRepository: TransactionRepository,
    transaction: Transaction,
) {
    transactionRepository.deleteTransaction(transaction.id)
}
