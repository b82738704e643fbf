/*
 * Shows an assistant's image for the given pose, scaled by an endlessly repeating breathing pulse,
 * and falls back to a circular initial-letter avatar when no drawable exists for that pose. Both
 * branches apply the caller's modifier, then the size, then the animated scale, so the pulse looks
 * the same in either branch.
 */
package com.galtezo.app.ui.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtezo.app.model.Assistant
import com.galtezo.app.model.AssistantPose
import com.galtezo.app.ui.theme.MaliyeColors
import org.jetbrains.compose.resources.painterResource

/**
 * Animated AI assistant character component
 * Shows assistant image with breathing animation
 */
@Composable
fun AssistantCharacter(
    assistant: Assistant,
    pose: AssistantPose,
    modifier: Modifier = Modifier,
    size: Dp = 80.dp,
    enableBreathingAnimation: Boolean = true
) {
    // Infinite breathing animation
    val infiniteTransition = rememberInfiniteTransition(label = "breathing")
    // Scale runs from 1 to 1.05 over 2000 ms and back again (Reverse), so one full breath takes 4
    // s; when the animation is disabled the target equals the start value, so scale stays at 1f.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = if (enableBreathingAnimation) 1.05f else 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(2000),
            repeatMode = RepeatMode.Reverse
        ),
        label = "breathingScale"
    )

    // A null result here selects the placeholder branch below.
    val drawableRes = assistant.getDrawableForPose(pose)

    // The content description joins the assistant name and the pose name with " - ".
    if (drawableRes != null) {
        // Use real assistant image
        Image(
            painter = painterResource(drawableRes),
            contentDescription = "${assistant.name} - ${pose.name}",
            modifier = modifier
                .size(size)
                .scale(scale)
        )
    } else {
        // Fallback to placeholder avatar if image not found
        PlaceholderAvatar(
            name = assistant.name,
            modifier = modifier
                .size(size)
                .scale(scale)
        )
    }
}

/**
 * Placeholder avatar showing the first letter of the name
 */
@Composable
fun PlaceholderAvatar(
    name: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaliyeColors.Primary.copy(alpha = 0.15f),
    textColor: Color = MaliyeColors.Primary
) {
    // Clip comes before background so the fill is painted inside the circle; swapping them would
    // paint a square. With the default Modifier, size comes only from the text content.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        // Shows the first character in upper case, so "ada" shows "A"; an empty name shows "?".
        Text(
            text = name.firstOrNull()?.toString()?.uppercase() ?: "?",
            color = textColor,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
