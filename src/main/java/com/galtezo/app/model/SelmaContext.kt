/*
 * Lists the events that can trigger a Selma message, each paired with a display label, a default
 * pose and a default priority.
 */
package com.galtezo.app.model

/**
 * Default priorities here range from 2 to 5, while SelmaMessage defaults its own priority to 3.
 */
enum class SelmaContext(
    val displayName: String,
    val defaultPose: SelmaPose,
    val defaultPriority: Int
) {
    APP_FIRST_LAUNCH("Ilk Acilis", SelmaPose.HELLO, 5),
    GOAL_CREATED("Hedef Olusturuldu", SelmaPose.CELEBRATE, 4),
    GOAL_MILESTONE("Hedef Milestone", SelmaPose.CELEBRATE, 4),
    GOAL_COMPLETED("Hedef Tamamlandi", SelmaPose.CELEBRATE, 5),
    SAVINGS_AREA_CREATED("Tasarruf Basladi", SelmaPose.ENCOURAGE, 4),
    SAVINGS_MILESTONE("Tasarruf Milestone", SelmaPose.CELEBRATE, 3),
    DEVIATION_LOGGED("Sapma Destegi", SelmaPose.ENCOURAGE, 4),
    MONTHLY_SUMMARY("Aylık Özet", SelmaPose.THINKING, 2),
    BUDGET_WARNING("Bütçe Uyarısı", SelmaPose.WARNING, 4),
    BUDGET_EXCEEDED("Bütçe Aşıldı", SelmaPose.WARNING, 5)
}
