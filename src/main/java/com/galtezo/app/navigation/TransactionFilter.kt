/*
 * Names the starting filter of the transactions list: either every transaction or only those of
 * one Category.
 */
package com.galtezo.app.navigation

import com.galtezo.app.model.Category

/**
 * İşlemler ekranının açıldığı filtre.
 */
sealed class TransactionFilter {
    data object All : TransactionFilter()
    data class ByCategory(val category: Category) : TransactionFilter()
}
