/*
 * Draws a horizontal row of equally wide tappable segments and highlights the one at selectedIndex
 * with animated background and text colors. The control keeps no selection state of its own: the
 * caller passes selectedIndex and must update it from onItemSelected, or a tap won't move the
 * highlight. TransactionTypeSegmentedControl adapts it to a two-item boolean choice.
 */
package com.galtezo.app.ui.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

/**
 * SegmentedControl - segmented picker with animated selection
 */
@Composable
fun SegmentedControl(
    items: List<SegmentItem>,
    selectedIndex: Int,
    onItemSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(ThemeColors.InputBackground)
            .padding(MaliyeSpacing.xs),
        horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.xs)
    ) {
        // Each segment compares its index with selectedIndex, so an out-of-range or negative
        // selectedIndex leaves every segment unhighlighted. The animation states are remembered by
        // call position, so reordering items makes each animation follow the slot rather than the
        // item.
        items.forEachIndexed { index, item ->
            val isSelected = selectedIndex == index
            
            // The background fades between the selected color and transparent over 300 ms with
            // FastOutSlowInEasing, while the text color below uses the same duration with the
            // default easing.
            val backgroundColor by animateColorAsState(
                targetValue = if (isSelected) {
                    // A segment without its own selectedColor falls back to the theme's primary
                    // color.
                    item.selectedColor ?: MaterialTheme.colorScheme.primary
                } else {
                    MaliyeColors.Transparent
                },
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                label = "segmentBg"
            )
            
            val textColor by animateColorAsState(
                targetValue = if (isSelected) {
                    MaliyeColors.White
                } else {
                    ThemeColors.TextSecondaryDark
                },
                animationSpec = tween(durationMillis = 300),
                label = "segmentText"
            )
            
            // weight(1f) gives every segment the same width whatever its label length. Clipping
            // before background keeps the fill rounded, and clickable comes before padding so the
            // padded area is also tappable.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(backgroundColor)
                    .clickable(onClick = { onItemSelected(index) })
                    .padding(vertical = MaliyeSpacing.buttonPadding),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The emoji Text gets no animated color or bold weight, so only the label
                    // reflects selection.
                    if (item.emoji != null) {
                        Text(
                            text = item.emoji + " ",
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                    Text(
                        text = item.label,
                        style = MaterialTheme.typography.titleMedium,
                        color = textColor,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}

/**
 * Simplified transaction type segmented control
 */
@Composable
fun TransactionTypeSegmentedControl(
    isExpenseSelected: Boolean,
    onTypeSelected: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    val items = listOf(
        SegmentItem("Gelir", "💰", MaliyeColors.Success),
        SegmentItem("Gider", "💸", MaliyeColors.Error)
    )
    
    // For example, isExpenseSelected = true gives selectedIndex 1, highlighting the second item;
    // tapping index 0 then calls onTypeSelected(false).
    SegmentedControl(
        items = items,
        selectedIndex = if (isExpenseSelected) 1 else 0,
        onItemSelected = { index -> onTypeSelected(index == 1) },
        modifier = modifier
    )
}
