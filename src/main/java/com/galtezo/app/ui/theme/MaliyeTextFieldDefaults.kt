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
    focusedBorderColor: Color = MaliyeColors.Primary,
    unfocusedBorderColor: Color = MaliyeColors.Border
): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = MaliyeColors.TextPrimary,
    unfocusedTextColor = MaliyeColors.TextPrimary,
    disabledTextColor = MaliyeColors.TextTertiary,
    focusedContainerColor = MaliyeColors.Surface,
    unfocusedContainerColor = MaliyeColors.Surface,
    disabledContainerColor = MaliyeColors.SurfaceVariant,
    cursorColor = MaliyeColors.Primary,
    focusedBorderColor = focusedBorderColor,
    unfocusedBorderColor = unfocusedBorderColor,
    disabledBorderColor = MaliyeColors.Border,
    focusedLabelColor = focusedBorderColor,
    unfocusedLabelColor = MaliyeColors.TextSecondaryDark,
    disabledLabelColor = MaliyeColors.TextTertiary,
    focusedPlaceholderColor = MaliyeColors.TextSecondaryDark,
    unfocusedPlaceholderColor = MaliyeColors.TextSecondaryDark,
    disabledPlaceholderColor = MaliyeColors.TextTertiary
)
