/*
 * Fixed habit categories, each with a label, icon, default unit name and default consumption
 * period.
 */
package com.galtezo.app.model

enum class SavingsCategory(
    val displayName: String,
    val icon: String,
    val defaultUnitName: String,
    val defaultPeriod: RecurringPeriod
) {
    SIGARA("Sigara", "🚭", "paket", RecurringPeriod.DAILY),
    ALKOL("Alkol", "🍺", "sise", RecurringPeriod.WEEKLY),
    KAHVE("Kahve", "☕", "bardak", RecurringPeriod.DAILY),
    YEMEK("Dışarıda Yemek", "🍔", "ogun", RecurringPeriod.WEEKLY),
    /**
     * ABONELIK is the only preset with a MONTHLY default period; none defaults to YEARLY.
     */
    ABONELIK("Abonelik", "📺", "ay", RecurringPeriod.MONTHLY),
    OZEL("Özel", "✏️", "adet", RecurringPeriod.DAILY)
}
