/*
 * Gathers one ImportResult per data kind and derives combined totals; every default is a success
 * with zero rows, so unset kinds add nothing.
 */
package com.galtezo.app.import_

data class FullImportResult(
    val transactionsResult: ImportResult = ImportResult(true),
    val recurringTransactionsResult: ImportResult = ImportResult(true),
    val savingsAreasResult: ImportResult = ImportResult(true),
    val savingsDeviationsResult: ImportResult = ImportResult(true),
    val savingsGoalsResult: ImportResult = ImportResult(true),
    val depositsResult: ImportResult = ImportResult(true),
    val customCategoriesResult: ImportResult = ImportResult(true),
    val customSavingsCategoriesResult: ImportResult = ImportResult(true)
) {
    /**
     * Sums importedRows over all eight results, e.g. 5 transactions and 2 deposits give 7.
     */
    val totalImported: Int get() = listOf(
        transactionsResult, recurringTransactionsResult, savingsAreasResult,
        savingsDeviationsResult, savingsGoalsResult, depositsResult,
        customCategoriesResult, customSavingsCategoriesResult
    ).sumOf { it.importedRows }

    val totalErrors: Int get() = listOf(
        transactionsResult, recurringTransactionsResult, savingsAreasResult,
        savingsDeviationsResult, savingsGoalsResult, depositsResult,
        customCategoriesResult, customSavingsCategoriesResult
    ).sumOf { it.errors.size }

    /**
     * Follows the list order, so errors come grouped by kind, transaction errors first.
     */
    val allErrors: List<ImportError> get() = listOf(
        transactionsResult, recurringTransactionsResult, savingsAreasResult,
        savingsDeviationsResult, savingsGoalsResult, depositsResult,
        customCategoriesResult, customSavingsCategoriesResult
    ).flatMap { it.errors }

    /**
     * Depends only on error counts; the individual success flags are not consulted.
     */
    val isSuccess: Boolean get() = totalErrors == 0
}
