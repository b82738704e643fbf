package com.galtezo.app.notification

/**
 * Bütçe bildirimi tipleri
 */
enum class BudgetNotificationType {
    /**
     * The ordinal feeds the notification id in BudgetNotificationService, so reordering entries
     * changes ids.
     */
    WARNING,      // Eşiğe yaklaşıldı
    CRITICAL,     // Kritik seviyeye ulaşıldı
    EXCEEDED      // Bütçe aşıldı
}
