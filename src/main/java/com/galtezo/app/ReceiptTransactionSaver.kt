/*
 * Stores an optional receipt photo through the caller's callback, then inserts the transaction
 * with the returned path. The path is null when there are no bytes, no callback, or the callback
 * returns null.
 */
package com.galtezo.app

import com.galtezo.app.data.TransactionRepository
import com.galtezo.app.model.Transaction

// Fiş fotoğrafı varsa kaydet ve işlemi oluştur
fun receiptTransactionSaver(
    receiptPhotoBytes: ByteArray?,
    onSaveReceiptImage: ((ByteArray, String) -> String?)?,
    transaction: Transaction,
    transactionRepository: TransactionRepository
) {
    val receiptPhotoPath = if (receiptPhotoBytes != null && onSaveReceiptImage != null) {
        val filename = "receipt_${System.currentTimeMillis()}.jpg"
        onSaveReceiptImage(receiptPhotoBytes, filename)
    } else {
        null
    }
    // The copy overwrites any receiptPhotoPath already on the given transaction, even with null.
    val transactionWithPhoto = transaction.copy(receiptPhotoPath = receiptPhotoPath)
    transactionRepository.insertTransaction(transactionWithPhoto)
}
