package com.galtezo.app.navigation

/**
 * Hedefler ekranı için tab öğeleri.
 */
enum class GoalsTabItem(
    val index: Int,
    val title: String,
    val icon: String
) {
    /**
     * Index 0 matches the default SavingsGoals initialTabIndex.
     */
    SAVINGS_GOALS(0, "Birikim Hedeflerim", "🎯"),
    SAVINGS_AREAS(1, "Tasarruflarım", "💰")
}
