/*
 * Draws a full-width rounded card with a drop shadow and a gradient background, then places the
 * caller's content in a Box so it can use BoxScope alignment. The two variants differ in gradient
 * direction, and only the horizontal one can add a top-to-bottom overlay above the content.
 */
package com.galtezo.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.galtezo.app.ui.theme.BlueGradientColors
import com.galtezo.app.ui.theme.GlassOverlay
import com.galtezo.app.ui.theme.MaliyeColors

@Composable
fun GradientCard(
    modifier: Modifier = Modifier,
    gradientColors: List<Color> = BlueGradientColors,
    cornerRadius: Dp = 16.dp,
    elevation: Dp = 8.dp,
    withGlassOverlay: Boolean = false,
    content: @Composable BoxScope.() -> Unit
) {
    // The colors are spread evenly from the left edge to the right edge, so a three-color list
    // puts its middle color at the horizontal center.
    val gradient = Brush.horizontalGradient(gradientColors)

    // Shadow comes before clip so the shadow is drawn outside the clipped area, and clip comes
    // before background so the gradient takes the rounded corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = elevation,
                shape = RoundedCornerShape(cornerRadius)
            )
            .clip(RoundedCornerShape(cornerRadius))
            .background(gradient),
        propagateMinConstraints = false
    ) {
        content()
        // Glass overlay fades from the overlay tint to transparent on top of the content
        if (withGlassOverlay) {
            // matchParentSize sizes the overlay to the card after the content is measured, so the
            // overlay never makes the card larger.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                GlassOverlay,
                                MaliyeColors.Transparent
                            )
                        )
                    )
            )
        }
    }
}

@Composable
fun GradientCardVertical(
    modifier: Modifier = Modifier,
    gradientColors: List<Color> = BlueGradientColors,
    cornerRadius: Dp = 16.dp,
    elevation: Dp = 8.dp,
    content: @Composable BoxScope.() -> Unit
) {
    // Same layout as GradientCard, but the colors run from top to bottom and there is no overlay
    // option.
    val gradient = Brush.verticalGradient(gradientColors)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = elevation,
                shape = RoundedCornerShape(cornerRadius)
            )
            .clip(RoundedCornerShape(cornerRadius))
            .background(gradient),
        propagateMinConstraints = false
    ) {
        content()
    }
}
