/*
 * Lists the payment methods, each with a display label.
 */
package com.galtezo.app.model

enum class PaymentMethod(val displayName: String) {
    CASH("Nakit"),
    CREDIT_CARD("Kredi Kartı"),
    DEBIT_CARD("Banka Kartı"),
    BANK_TRANSFER("Havale/EFT")
}
