/*
 * Maps each bottom bar tab to a screen, label and emoji; Goals opens its first tab.
 */
package com.galtezo.app.navigation

/**
 * Bottom navigation sekmeleri.
 */
enum class BottomNavItem(
    val screen: Screen,
    val label: String,
    val icon: String
) {
    HOME(Screen.Home, "Ana Sayfa", "🏠"),
    STATISTICS(Screen.Statistics, "İstatistik", "📊"),
    REPORTS(Screen.Reports, "Raporlar", "📋"),
    GOALS(Screen.SavingsGoals(), "Hedefler", "🎯")
}
