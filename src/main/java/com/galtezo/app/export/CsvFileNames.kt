/*
 * Holds eight fixed CSV file names, one per data table, written in ASCII without Turkish letters.
 */
package com.galtezo.app.export

/**
 * Standard file names for individual CSV exports.
 */
object CsvFileNames {
    const val TRANSACTIONS = "islemler.csv"
    const val RECURRING_TRANSACTIONS = "tekrarlayan_islemler.csv"
    const val SAVINGS_AREAS = "birikim_alanlari.csv"
    const val SAVINGS_DEVIATIONS = "birikim_sapmalari.csv"
    const val SAVINGS_GOALS = "birikim_hedefleri.csv"
    const val DEPOSITS = "hedef_yatirmalari.csv"
    const val CUSTOM_CATEGORIES = "ozel_kategoriler.csv"
    const val CUSTOM_SAVINGS_CATEGORIES = "ozel_birikim_kategorileri.csv"
}
