package com.galtezo.app.model

/**
 * İşlemler için görünüm modu
 */
enum class TransactionViewMode {
    /**
     * Declaration order fixes the ordinals, so reordering changes any stored ordinal value.
     */
    CARD,       // Kart görünümü
    LIST        // Liste görünümü
}
