/*
 * Shows a full-screen modal that celebrates progress on a goal, plus a separate small sparkle
 * effect. CelebrationDialog dims the window, draws ConfettiAnimation behind, and places
 * CelebrationCard on top. The card takes its emoji, title and message from the CelebrationMessage
 * and shows goalName and percent as given. Each animation runs from its own infinite transition,
 * so the confetti fall, the emoji pulse and the sparkle fade loop independently while they stay in
 * composition. Closing goes only through onDismiss, which the caller must use to stop showing the
 * dialog.
 */
package com.galtezo.app.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.shape.CircleShape

import com.galtezo.app.ui.theme.ConfettiColors
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.util.CelebrationMessage
import com.galtezo.app.util.loadImageFromPath

import kotlin.random.Random

/**
 * Kutlama (celebration) ekrani.
 */

/**
 * Kutlama dialog'u.
 *
 * @param celebrationMessage Kutlama mesaji
 * @param goalName Hedef adi
 * @param percent Yuzde (100 = tamamlandi)
 * @param photoPath Hedef fotografi yolu (opsiyonel)
 * @param onDismiss Kapat callback
 */
@Composable
fun CelebrationDialog(
    celebrationMessage: CelebrationMessage,
    goalName: String,
    percent: Int,
    photoPath: String?,
    onDismiss: () -> Unit
) {
    // Back press and the card's button both call onDismiss, while taps outside are ignored.
    // Turning off the platform default width lets the content below cover the whole window instead
    // of a narrower centered box.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Children draw in order: the dimmed backdrop first, the confetti next, and the card above
        // both.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaliyeColors.Black.copy(alpha = 0.7f)),
            contentAlignment = Alignment.Center
        ) {
            // Konfeti arka plani
            ConfettiAnimation(
                modifier = Modifier.fillMaxSize()
            )

            // Ana kart
            CelebrationCard(
                celebrationMessage = celebrationMessage,
                goalName = goalName,
                percent = percent,
                photoPath = photoPath,
                onDismiss = onDismiss
            )
        }
    }
}

/**
 * Konfeti animasyonu - Canvas ile cizilir.
 */
@Composable
private fun ConfettiAnimation(
    modifier: Modifier = Modifier
) {
    // The transition is remembered, so progress keeps running across recompositions. It climbs
    // linearly from 0 to 1 over 3000 ms and then jumps back to 0.
    val infiniteTransition = rememberInfiniteTransition(label = "confetti")
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "confettiProgress"
    )

    // Konfeti partikülleri
    val particles = remember {
        // Sixty particles are created once and kept by remember, so their random start values stay
        // fixed and only progress moves them.
        List(60) {
            // x lies in [0, 1) and y in (-1, 0], both as fractions of the canvas, so every
            // particle starts at or above the top edge. size is 6 to 18 pixels, speedY is 0.2 to
            // 0.5 and speedX is -0.1 to 0.1. palette.random() throws if the palette is empty.
            ConfettiParticle(
                x = Random.nextFloat(),
                y = Random.nextFloat() * -1f,
                color = ConfettiColors.palette.random(),
                size = Random.nextFloat() * 12f + 6f,
                speedY = Random.nextFloat() * 0.3f + 0.2f,
                speedX = Random.nextFloat() * 0.2f - 0.1f,
                rotation = Random.nextFloat() * 360f,
                rotationSpeed = Random.nextFloat() * 10f - 5f
            )
        }
    }

    // progress is read inside the draw block, so each animation frame redraws the canvas.
    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height

        particles.forEach { particle ->
            val currentY = (particle.y + progress * particle.speedY * 4f) % 1.4f * height
            // Horizontal drift is at most a tenth of the width per cycle and is not wrapped. For
            // example, x = 0.5 and speedX = 0.1 reach 0.6 of the width at progress 1.
            val currentX = (particle.x + progress * particle.speedX) * width

            // Each piece is drawn 0.6 times as tall as it is wide, so size 10 gives a 10 by 6
            // pixel rectangle.
            drawRect(
                color = particle.color,
                topLeft = Offset(currentX, currentY),
                size = Size(particle.size, particle.size * 0.6f)
            )
        }
    }
}

/**
 * Kutlama ana karti.
 */
@Composable
private fun CelebrationCard(
    celebrationMessage: CelebrationMessage,
    goalName: String,
    percent: Int,
    photoPath: String?,
    onDismiss: () -> Unit
) {
    // Any percent of 100 or more counts as complete, for example 120. Completion only deepens the
    // orange backgrounds and swaps the button label.
    val isGoalComplete = percent >= 100

    // Pulse animasyonu (emoji icin)
    val infiniteTransition = rememberInfiniteTransition(label = "pulse")
    // scale runs from 1 to 1.2 and back, 500 ms each way. It multiplies the size of the photo or
    // emoji circle and the emoji font below.
    val scale by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1.2f,
        animationSpec = infiniteRepeatable(
            animation = tween(500),
            repeatMode = RepeatMode.Reverse
        ),
        label = "emojiScale"
    )

    // Fotograf yukle (eger varsa)
    val photoBitmap = remember(photoPath) {
        // Loading reruns only when photoPath changes. A null path gives a null bitmap, which
        // selects the emoji-only branch.
        photoPath?.let { loadImageFromPath(it) }
    }

    Card(
        modifier = Modifier
            .padding(MaliyeSpacing.xl)
            .fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaliyeColors.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 8.dp
        )
    ) {
        // spacedBy puts md between every pair of children, so each Spacer below adds its sm height
        // on top of those gaps.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MaliyeSpacing.lg),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            // Hedef fotografi veya Emoji
            if (photoBitmap != null) {
                // Fotograf varsa - emoji oranli boyutta
                Box(
                    modifier = Modifier
                        .size((100 * scale).dp)
                        .clip(CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Fotograf
                    Image(
                        bitmap = photoBitmap,
                        contentDescription = "Hedef fotografı",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                    // Emoji overlay
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(MaliyeColors.Black.copy(alpha = 0.2f)),
                        contentAlignment = Alignment.Center
                    ) {
                        // Over the photo the emoji pulses from 36 to 43.2 sp while its circle
                        // grows from 100 to 120 dp, under a 20 percent black tint.
                        Text(
                            text = celebrationMessage.emoji,
                            fontSize = (36 * scale).sp
                        )
                    }
                }
            } else {
                // Fotograf yoksa - buyuk emoji
                Box(
                    modifier = Modifier
                        .size((80 * scale).dp)
                        .clip(CircleShape)
                        .background(
                            if (isGoalComplete)
                                MaliyeColors.GoalOrange.copy(alpha = 0.3f)
                            else
                                MaliyeColors.GoalOrange.copy(alpha = 0.2f)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Without a photo the circle grows from 80 to 96 dp and the emoji from 48 to
                    // 57.6 sp.
                    Text(
                        text = celebrationMessage.emoji,
                        fontSize = (48 * scale).sp
                    )
                }
            }

            // Baslik - buyuk ve dikkat cekici
            Text(
                text = celebrationMessage.title,
                style = MaterialTheme.typography.headlineSmall,
                color = MaliyeColors.GoalOrange,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // Hedef adi
            Text(
                text = goalName,
                style = MaterialTheme.typography.titleMedium,
                color = MaliyeColors.TextTertiary,
                textAlign = TextAlign.Center
            )

            // Yuzde badge
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(
                        if (isGoalComplete)
                            MaliyeColors.GoalOrange.copy(alpha = 0.2f)
                        else
                            MaliyeColors.GoalOrange.copy(alpha = 0.1f)
                    )
                    .padding(horizontal = MaliyeSpacing.lg, vertical = MaliyeSpacing.sm)
            ) {
                // The percent sign comes before the number, so 75 shows as "%75". The value is
                // shown as passed, with no clamping.
                Text(
                    text = "%$percent",
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaliyeColors.GoalOrange,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(MaliyeSpacing.sm))

            // Mesaj
            Text(
                text = celebrationMessage.message,
                style = MaterialTheme.typography.bodyLarge,
                color = MaliyeColors.TextSecondaryDark,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )

            Spacer(modifier = Modifier.height(MaliyeSpacing.sm))

            // Kapat butonu
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaliyeColors.GoalOrange
                )
            ) {
                // The label is "Harika!" when percent is at least 100 and "Devam Et" otherwise.
                // Both labels close the dialog through onDismiss.
                Text(
                    text = if (isGoalComplete) "Harika!" else "Devam Et",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaliyeColors.White
                )
            }
        }
    }
}

/**
 * Basit kutlama efekti.
 */
@Composable
fun MiniCelebration(
    modifier: Modifier = Modifier,
    isVisible: Boolean
) {
    // When isVisible is false nothing is composed, so the transition is dropped. The fade starts
    // again from full opacity the next time the effect shows.
    if (isVisible) {
        val infiniteTransition = rememberInfiniteTransition(label = "miniCelebration")
        // alpha falls from 1 to 0 over 1000 ms and then rises back, so a full fade cycle takes two
        // seconds.
        val alpha by infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000),
                repeatMode = RepeatMode.Reverse
            ),
            label = "miniAlpha"
        )

        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center
        ) {
            // The caller's modifier sizes and places the outer Box, while the sparkle itself gets
            // xs padding and the animated alpha.
            Text(
                text = "✨",
                modifier = Modifier
                    .padding(MaliyeSpacing.xs)
                    .alpha(alpha),
                fontSize = 24.sp
            )
        }
    }
}
