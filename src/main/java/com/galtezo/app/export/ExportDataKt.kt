@file:JvmName("ExportDataKt")

package com.galtezo.app.export

/**
 * ExportData → CSV dosyaları (filename → content).
 */
fun ExportData.toCsvMap(): Map<String, String> = mapOf(
    "islemler.csv" to CsvExporter.exportTransactions(transactions, customCategories),
    "tekrarlayan_islemler.csv" to CsvExporter.exportRecurringTransactions(recurringTransactions),
    "birikim_alanlari.csv" to CsvExporter.exportSavingsAreas(savingsAreas),
    "birikim_sapmalari.csv" to CsvExporter.exportSavingsDeviations(savingsDeviations),
    "birikim_hedefleri.csv" to CsvExporter.exportSavingsGoals(savingsGoals),
    "hedef_yatirmalari.csv" to CsvExporter.exportDeposits(deposits),
    "ozel_kategoriler.csv" to CsvExporter.exportCustomCategories(customCategories),
    "ozel_birikim_kategorileri.csv" to CsvExporter.exportCustomSavingsCategories(customSavingsCategories)
)
