/*
 * Draws two tappable tile buttons, each an emoji above a centered white label on a rounded,
 * shadowed box in the given color. The full version can add a dimmer subtitle, and the compact one
 * uses a smaller shadow, emoji and text. Both take spacing and colors from MaliyeSpacing and
 * MaliyeColors. The caller's modifier comes first in the chain, so its size or position settings
 * wrap the shadow and the click area.
 */
package com.galtezo.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * Hızlı işlem butonu
 */
@Composable
fun QuickActionButton(
    emoji: String,
    label: String,
    subtitle: String? = null,
    backgroundColor: Color = MaliyeColors.Primary,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Shadow comes before clip so the clip does not cut it off. Background and clickable come
    // after clip, so the fill and ripple keep the 12.dp corners. Padding comes last, inside the
    // clickable, so the whole tile is tappable.
    Box(
        modifier = modifier
            .shadow(6.dp, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(
                horizontal = MaliyeSpacing.buttonPadding,
                vertical = MaliyeSpacing.md
            ),
        contentAlignment = Alignment.Center
    ) {
        // Puts MaliyeSpacing.xs between each pair of items; with a null subtitle there are only
        // two items and one gap.
        Column(
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.xs),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // No color is set here, so the emoji uses the default text color at 32.sp.
            Text(
                text = emoji,
                fontSize = 32.sp
            )

            // The label is always white whatever backgroundColor is passed, so its contrast
            // depends on the caller's color.
            Text(
                text = label,
                color = MaliyeColors.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )

            // Only null hides the subtitle; an empty string still adds a row and a gap.
            if (subtitle != null) {
                // Alpha 0.8f makes the subtitle lighter than the label.
                Text(
                    text = subtitle,
                    color = MaliyeColors.White.copy(alpha = 0.8f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}

/**
 * Kompakt hızlı işlem butonu
 */
@Composable
fun QuickActionButtonCompact(
    emoji: String,
    label: String,
    backgroundColor: Color = MaliyeColors.Primary,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Same modifier order as above, with a 4.dp shadow and the padding axes swapped: md
    // horizontal, buttonPadding vertical.
    Box(
        modifier = modifier
            .shadow(4.dp, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(
                horizontal = MaliyeSpacing.md,
                vertical = MaliyeSpacing.buttonPadding
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.xs),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 24.sp, against 32.sp in the full button.
            Text(
                text = emoji,
                fontSize = 24.sp
            )

            // This form has no subtitle slot, so the label is the last item.
            Text(
                text = label,
                color = MaliyeColors.White,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}
