package com.galtezo.app.model

import kotlinx.datetime.LocalDate

/**
 * The recurring fields and customCategoryId default to null, so a one-off transaction in a
 * built-in category can leave them unset.
 */
data class Transaction(
    val id: Long = 0,
    val type: TransactionType,
    val amount: Double,
    val category: Category,
    val customCategoryId: Long? = null, // Özel kategori ID'si
    val description: String,
    val date: LocalDate,
    val paymentMethod: PaymentMethod,
    val isRecurring: Boolean = false,
    val recurringPeriod: RecurringPeriod? = null,
    val recurringTemplateId: Long? = null, // Otomatik oluşturulan işlemler için referans
    val receiptPhotoPath: String? = null // Fiş fotoğrafı yolu
)
