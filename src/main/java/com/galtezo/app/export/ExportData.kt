package com.galtezo.app.export

import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.CustomSavingsCategory
import com.galtezo.app.model.Deposit
import com.galtezo.app.model.RecurringTransaction
import com.galtezo.app.model.SavingsArea
import com.galtezo.app.model.SavingsDeviation
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.Transaction

/**
 * Tüm veri tiplerini tutan export DTO'su.
 */
data class ExportData(
    val transactions: List<Transaction> = emptyList(),
    val recurringTransactions: List<RecurringTransaction> = emptyList(),
    val savingsAreas: List<SavingsArea> = emptyList(),
    val savingsDeviations: List<SavingsDeviation> = emptyList(),
    val savingsGoals: List<SavingsGoal> = emptyList(),
    val deposits: List<Deposit> = emptyList(),
    val customCategories: List<CustomCategory> = emptyList(),
    val customSavingsCategories: List<CustomSavingsCategory> = emptyList()
)

/**
 * ExportData → CSV dosyaları (filename → content).
 */
fun ExportData.toCsvMap(): Map<String, String> = mapOf(
    CsvFileNames.TRANSACTIONS to CsvExporter.exportTransactions(transactions, customCategories),
    CsvFileNames.RECURRING_TRANSACTIONS to CsvExporter.exportRecurringTransactions(recurringTransactions),
    CsvFileNames.SAVINGS_AREAS to CsvExporter.exportSavingsAreas(savingsAreas),
    CsvFileNames.SAVINGS_DEVIATIONS to CsvExporter.exportSavingsDeviations(savingsDeviations),
    CsvFileNames.SAVINGS_GOALS to CsvExporter.exportSavingsGoals(savingsGoals),
    CsvFileNames.DEPOSITS to CsvExporter.exportDeposits(deposits),
    CsvFileNames.CUSTOM_CATEGORIES to CsvExporter.exportCustomCategories(customCategories),
    CsvFileNames.CUSTOM_SAVINGS_CATEGORIES to CsvExporter.exportCustomSavingsCategories(customSavingsCategories)
)
