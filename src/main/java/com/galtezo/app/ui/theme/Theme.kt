package com.galtezo.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

enum class ThemeMode { LIGHT, DARK, SYSTEM }

private val LightColors = lightColorScheme(
    primary = PrimaryBlue,
    onPrimary = TextOnPrimary,
    primaryContainer = PrimaryLight,
    secondary = MaliyeColors.Secondary,
    background = BackgroundLight,
    onBackground = TextPrimary,
    surface = SurfaceWhite,
    onSurface = TextPrimary,
    surfaceVariant = MaliyeColors.SurfaceVariant,
    onSurfaceVariant = TextSecondary,
    outline = MaliyeColors.Border,
    error = ErrorRed
)

private val DarkColors = darkColorScheme(
    primary = PrimaryLight,
    onPrimary = TextOnPrimary,
    primaryContainer = PrimaryDark,
    secondary = MaliyeColors.SecondaryLight,
    background = MaliyeColors.DarkBackground,
    onBackground = MaliyeColors.DarkTextPrimary,
    surface = MaliyeColors.DarkSurface,
    onSurface = MaliyeColors.DarkTextPrimary,
    surfaceVariant = MaliyeColors.DarkSurface,
    onSurfaceVariant = MaliyeColors.DarkTextSecondary,
    outline = MaliyeColors.BorderDark,
    error = ExpenseRedLight
)

/**
 * SYSTEM follows the device's dark mode setting; LIGHT and DARK override it.
 */
@Composable
fun BudgetAppTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    val dark = when (themeMode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
    MaterialTheme(
        colorScheme = if (dark) DarkColors else LightColors,
        shapes = MaliyeShapes.MaterialShapes,
        content = content
    )
}
