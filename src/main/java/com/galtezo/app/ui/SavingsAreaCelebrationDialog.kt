/*
 * Shows a full-screen celebration dialog: a 70% black backdrop, looping confetti drawn on a
 * canvas, and a card with a pulsing emoji, the message title, the area name, the message body and
 * a close button. The category is mapped once to an accent color, and both the confetti and the
 * card use it. The dialog holds no visibility state of its own. Back press and the button both
 * call onDismiss, and the caller removes the dialog from composition.
 */
package com.galtezo.app.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.galtezo.app.model.SavingsCategory
import com.galtezo.app.ui.theme.ConfettiColors
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.util.SavingsAreaCelebrationMessage

import kotlin.random.Random

// Category colors for savings areas
private val SmokingColor = MaliyeColors.Success
/**
 * Alcohol and subscription areas both resolve to GoalOrange, so those two categories look the same
 * here.
 */
private val AlcoholColor = MaliyeColors.GoalOrange
private val CoffeeColor = MaliyeColors.Coffee
private val FoodColor = MaliyeColors.Error
private val SubscriptionColor = MaliyeColors.GoalOrange
private val CustomColor = MaliyeColors.Secondary

/**
 * Kutlama dialog'u
 */
@Composable
fun SavingsAreaCelebrationDialog(
    celebrationMessage: SavingsAreaCelebrationMessage,
    category: SavingsCategory,
    areaName: String,
    onDismiss: () -> Unit
) {
    // Computed once per recomposition and passed to both children so the confetti and the card
    // share one accent.
    val categoryColor = getCategoryColor(category)

    // Tapping the backdrop does nothing because outside clicks are disabled. Turning off the
    // platform default width lets the Box below fill the whole window, so the scrim covers the
    // screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaliyeColors.Black.copy(alpha = 0.7f)),
            contentAlignment = Alignment.Center
        ) {
            // Konfeti animasyonu
            SavingsAreaConfettiAnimation(
                modifier = Modifier.fillMaxSize(),
                accentColor = categoryColor
            )

            // Box stacks children in order, so the card, composed after the confetti, is drawn
            // over the particles.
            SavingsAreaCelebrationCard(
                celebrationMessage = celebrationMessage,
                areaName = areaName,
                accentColor = categoryColor,
                onDismiss = onDismiss
            )
        }
    }
}

/**
 * Drives a progress value from 0 to 1 linearly every 3000 ms and then jumps back to 0. Each frame,
 * every particle's position is recomputed from that value and its fixed starting data.
 */
@Composable
private fun SavingsAreaConfettiAnimation(
    modifier: Modifier = Modifier,
    accentColor: Color
) {
    val infiniteTransition = rememberInfiniteTransition(label = "savingsConfetti")

    val animationProgress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "savingsConfettiProgress"
    )

    // With no keys, the particles are generated once when the composable enters composition. A
    // later accentColor change does not recolor them.
    val particles = remember {
        // 50 particles. x is a fraction of width in [0,1), and y starts in (-1,0] so particles
        // begin above the top edge. Size is 6–18 px, speedY is 0.2–0.5 and speedX is -0.1–0.1.
        // About half use the accent color; the rest use a random palette color.
        List(50) {
            ConfettiParticle(
                x = Random.nextFloat(),
                y = Random.nextFloat() * -1f,
                color = if (Random.nextBoolean()) accentColor else ConfettiColors.palette.random(),
                size = Random.nextFloat() * 12f + 6f,
                speedY = Random.nextFloat() * 0.3f + 0.2f,
                speedX = Random.nextFloat() * 0.2f - 0.1f,
                rotation = 0f,
                rotationSpeed = 0f
            )
        }
    }

    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height

        particles.forEach { particle ->
            // Dikey konum 1.4 birimde basa sarar
            val currentY = (particle.y + animationProgress * particle.speedY * 4f) % 1.4f * height
            // Horizontal drift is at most ±10% of the width per cycle and does not wrap, so
            // particles near an edge can be drawn past it.
            val currentX = (particle.x + animationProgress * particle.speedX) * width

            // Particle size is in raw pixels, not dp, so confetti looks smaller on denser screens.
            // Each rectangle is 0.6 times as tall as it is wide.
            drawRect(
                color = particle.color,
                topLeft = Offset(currentX, currentY),
                size = Size(particle.size, particle.size * 0.6f)
            )
        }
    }
}

/**
 * The scale goes from 1 to 1.15 over 600 ms and back, because RepeatMode.Reverse plays the tween
 * in both directions.
 */
@Composable
private fun SavingsAreaCelebrationCard(
    celebrationMessage: SavingsAreaCelebrationMessage,
    areaName: String,
    accentColor: Color,
    onDismiss: () -> Unit
) {
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.15f,
        animationSpec = infiniteRepeatable(
            animation = tween(600),
            repeatMode = RepeatMode.Reverse
        ),
        label = "emojiScale"
    )

    Card(
        modifier = Modifier
            .padding(MaliyeSpacing.xl)
            .fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaliyeColors.White
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MaliyeSpacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            // Emoji with pulse animation
            Box(
                modifier = Modifier
                    .size((80 * scale).dp)
                    .clip(CircleShape)
                    .background(accentColor.copy(alpha = 0.2f)),
                contentAlignment = Alignment.Center
            ) {
                // The circle (80 to 92 dp) and the emoji (48 to 55.2 sp) share the same scale
                // factor, so the emoji stays proportional to its background.
                Text(
                    text = celebrationMessage.emoji,
                    fontSize = (48 * scale).sp
                )
            }

            // Celebration title
            Text(
                text = celebrationMessage.title,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = accentColor,
                textAlign = TextAlign.Center
            )

            // The area name is supplied by the caller and is not part of the celebration message.
            Text(
                text = areaName,
                color = MaliyeColors.TextTertiary,
                style = MaterialTheme.typography.titleMedium,
                textAlign = TextAlign.Center
            )

            // The Spacer is itself a column child, so this gap becomes md + sm + md rather than
            // just sm.
            Spacer(modifier = Modifier.height(MaliyeSpacing.sm))

            Text(
                text = celebrationMessage.message,
                style = MaterialTheme.typography.bodyLarge,
                color = MaliyeColors.TextSecondaryDark,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )

            // Same stacking as above, which gives extra room before the button.
            Spacer(modifier = Modifier.height(MaliyeSpacing.sm))

            // Close button
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = accentColor
                )
            ) {
                // The label is fixed and is not taken from celebrationMessage.
                Text(
                    text = "Hadi be!",
                    style = MaterialTheme.typography.labelLarge,
                    fontWeight = FontWeight.Bold,
                    color = MaliyeColors.White
                )
            }
        }
    }
}

/**
 * Used as an expression without an else branch, this when must cover every SavingsCategory case. A
 * new category needs a branch here before the code compiles.
 */
private fun getCategoryColor(category: SavingsCategory): Color {
    return when (category) {
        SavingsCategory.SIGARA -> SmokingColor
        SavingsCategory.ALKOL -> AlcoholColor
        SavingsCategory.KAHVE -> CoffeeColor
        SavingsCategory.YEMEK -> FoodColor
        SavingsCategory.ABONELIK -> SubscriptionColor
        SavingsCategory.OZEL -> CustomColor
    }
}
