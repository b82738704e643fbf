/*
 * Removes a custom category by first moving its transactions to the other category and only then
 * deleting the category itself.
 */
package com.galtezo.app

import com.galtezo.app.data.CustomCategoryRepository
import com.galtezo.app.data.TransactionRepository

internal suspend fun deleteCustomCategory(
    transactionRepository: TransactionRepository,
    id: Long,
    customCategoryRepository: CustomCategoryRepository,
) {
    transactionRepository.moveToOtherCategory(id)
    customCategoryRepository.deleteCustomCategory(id)
}
