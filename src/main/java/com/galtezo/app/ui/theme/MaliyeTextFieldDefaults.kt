package com.galtezo.app.ui.theme

import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ============================================================
// Custom Component Defaults
// ============================================================

/**
 * OutlinedTextField için varsayılan renk şemaları
 */
@Composable
fun maliyeTextFieldColors(
    focusedBorderColor: Color = ThemeColors.Primary,
    unfocusedBorderColor: Color = MaliyeColors.Border
): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = ThemeColors.TextPrimary,
    unfocusedTextColor = ThemeColors.TextPrimary,
    disabledTextColor = MaliyeColors.TextTertiary,
    focusedContainerColor = ThemeColors.Surface,
    unfocusedContainerColor = ThemeColors.Surface,
    disabledContainerColor = MaliyeColors.SurfaceVariant,
    cursorColor = ThemeColors.Primary,
    focusedBorderColor = focusedBorderColor,
    unfocusedBorderColor = unfocusedBorderColor,
    disabledBorderColor = MaliyeColors.Border,
    focusedLabelColor = focusedBorderColor,
    unfocusedLabelColor = ThemeColors.TextSecondaryDark,
    disabledLabelColor = MaliyeColors.TextTertiary,
    focusedPlaceholderColor = ThemeColors.TextSecondaryDark,
    unfocusedPlaceholderColor = ThemeColors.TextSecondaryDark,
    disabledPlaceholderColor = MaliyeColors.TextTertiary
)
