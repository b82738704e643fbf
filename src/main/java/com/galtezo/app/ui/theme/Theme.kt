/*
 * Builds the app theme from a ThemeMode. BudgetAppTheme resolves the mode to light or dark,
 * publishes that flag through LocalDarkTheme, and wraps content in MaterialTheme with the matching
 * colour scheme and MaliyeShapes. ThemeColors reads the same flag to return either a light
 * MaliyeColors value or its dark counterpart. As a result, screens that use ThemeColors agree with
 * MaterialTheme, including when LIGHT or DARK overrides the system setting.
 */
package com.galtezo.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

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

/**
 * In the dark scheme the light primary takes the primary role and the dark primary becomes the
 * container. surfaceVariant reuses the dark surface.
 */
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
    // The provider wraps MaterialTheme, so everything in content, including ThemeColors, sees the
    // same dark flag that chose the scheme.
    CompositionLocalProvider(LocalDarkTheme provides dark) {
        MaterialTheme(
            colorScheme = if (dark) DarkColors else LightColors,
            shapes = MaliyeShapes.MaterialShapes,
            content = content
        )
    }
}

/** Whether BudgetAppTheme chose the dark scheme. */
val LocalDarkTheme = staticCompositionLocalOf { false }

/**
 * The MaliyeColors that the app's screens draw their backgrounds, cards and text with; under the
 * dark scheme, the dark colours that the scheme above is made of take their place.
 */
object ThemeColors {
    /**
     * Outside BudgetAppTheme, LocalDarkTheme falls back to false, so these getters return the
     * light colours there.
     */
    val Background: Color @Composable get() = pick(MaliyeColors.Background, MaliyeColors.DarkBackground)
    val Surface: Color @Composable get() = pick(MaliyeColors.Surface, MaliyeColors.DarkSurface)
    val SurfaceVariant: Color @Composable get() = pick(MaliyeColors.SurfaceVariant, MaliyeColors.DarkSurface)
    val InputBackground: Color @Composable get() = pick(MaliyeColors.InputBackground, MaliyeColors.DarkSurface)
    /**
     * Under the dark scheme InfoLight maps to PrimaryDark rather than to a colour of its own.
     */
    val InfoLight: Color @Composable get() = pick(MaliyeColors.InfoLight, PrimaryDark)
    val TextPrimary: Color @Composable get() = pick(MaliyeColors.TextPrimary, MaliyeColors.DarkTextPrimary)
    val TextSecondary: Color @Composable get() = pick(MaliyeColors.TextSecondary, MaliyeColors.DarkTextSecondary)
    val TextSecondaryDark: Color @Composable get() = pick(MaliyeColors.TextSecondaryDark, MaliyeColors.DarkTextSecondary)
    /** Primary as a text or icon colour. */
    val Primary: Color @Composable get() = pick(MaliyeColors.Primary, PrimaryLight)

    @Composable
    private fun pick(light: Color, dark: Color) = if (LocalDarkTheme.current) dark else light
}
