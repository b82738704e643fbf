/*
 * Saves an edited transaction by handing the whole object to the repository's update method.
 */
package com.galtezo.app

import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.Transaction

internal suspend fun updateTransaction(
    transactionRepository: TransactionRepository,
    updatedTransaction: Transaction,
) {
    transactionRepository.updateTransaction(updatedTransaction)
}
