package com.galtezo.app.model

/**
 * İşlemler için görünüm modu. AppSettingsRepository stores it as "card" or "list", not by ordinal.
 */
enum class TransactionViewMode {
    CARD,       // Kart görünümü
    LIST        // Liste görünümü
}
