/*
 * Draws the bottom navigation bar with one item per BottomNavItem, in entry order. An add item is
 * inserted at the midpoint; it calls onAddClick instead of navigating.
 */
package com.galtezo.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.galtezo.app.navigation.BottomNavItem
import com.galtezo.app.navigation.Screen
import com.galtezo.app.ui.theme.ThemeColors

/**
 * Alt gezinme çubuğu: BottomNavItem sekmeleri, ortada ekleme düğmesi.
 */
@Composable
fun BottomNavBar(
    currentScreen: Screen,
    onNavigate: (Screen) -> Unit,
    onAddClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val items = BottomNavItem.entries
    // The add button sits in the middle, between the first and the second half of the tabs.
    val half = items.size / 2

    NavigationBar(modifier = modifier, containerColor = ThemeColors.Surface) {
        // Example: 4 tabs give half 2, so the add item lands after two tabs; 5 tabs also give 2,
        // which leaves three tabs after it. With no tabs the loop never runs and no add item
        // appears.
        items.forEachIndexed { index, item ->
            if (index == half) {
                // This item is never shown as selected, because selected is fixed to false.
                NavigationBarItem(
                    selected = false,
                    onClick = onAddClick,
                    icon = { Icon(Icons.Default.Add, contentDescription = "Ekle", tint = ThemeColors.Primary) }
                )
            }
            NavigationBarItem(
                // Compared by class, so the Goals tab stays selected on either of its tabs.
                selected = currentScreen::class == item.screen::class,
                onClick = { onNavigate(item.screen) },
                icon = { Text(item.icon, fontSize = 20.sp) },
                label = { Text(item.label) }
            )
        }
    }
}
