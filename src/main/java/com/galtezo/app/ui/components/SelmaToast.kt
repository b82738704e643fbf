/*
 * Shows an assistant message as a toast pinned to the bottom-start corner: a character figure
 * beside a rounded speech bubble that slides up and fades in. SelmaToast keeps a local visibility
 * flag that a LaunchedEffect keyed on the message drives. When the message has autoDismissMs, the
 * effect waits that long, hides the toast, waits 400 ms for the exit animation and then calls
 * onDismiss. A tap outside the bubble row dismisses a dismissible message at once.
 * ToastSpeechBubble only lays out the name and text in a shadowed, clipped, width-capped box.
 */
package com.galtezo.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galtezo.app.model.Assistant
import com.galtezo.app.model.SelmaMessage
import com.galtezo.app.model.toAssistantPose
import com.galtezo.app.ui.theme.MaliyeColors

import kotlinx.coroutines.delay

/**
 * Selma Toast Notification
 *
 * Alt sol köşede karakter + speech bubble ile mesaj gösterir.
 * Auto-dismiss, animasyonlu giriş/çıkış.
 */

private val ToastBubbleShape = RoundedCornerShape(16.dp)

/**
 * The caller owns the message and is expected to clear or replace it from onDismiss; a null
 * message or enabled set to false draws nothing.
 */
@Composable
fun SelmaToast(
    message: SelmaMessage?,
    assistantName: String,
    selectedAssistantId: String = "yigit",
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Starts false so the first frame with a message composes the toast hidden, and the effect's
    // switch to true lets AnimatedVisibility play the enter transition.
    var isVisible by remember { mutableStateOf(false) }
    // The lookup reruns only when the id changes.
    val assistant = remember(selectedAssistantId) { Assistant.getById(selectedAssistantId) }

    // Görünürlüğü ayarla ve süre dolunca otomatik kapat
    LaunchedEffect(message) {
        // Only message is a key, so a new message cancels any pending delay and restarts the
        // timer, while a change to enabled alone does not rerun this block.
        if (message != null && enabled) {
            isVisible = true
            // A null autoDismissMs leaves the toast up until it is tapped or the message changes.
            message.autoDismissMs?.let { dismissTime ->
                delay(dismissTime)
                isVisible = false
                // 400 matches the longest exit tween (slide 400 ms, fade 300 ms); with
                // autoDismissMs 3000 the toast hides at 3000 ms and onDismiss runs at about 3400
                // ms.
                delay(400) // Animasyon bitmesini bekle
                onDismiss()
            }
        } else {
            isVisible = false
        }
    }

    // Runs after the effect is registered; because the Box leaves composition right away, no exit
    // animation plays when message becomes null or enabled turns false.
    if (!enabled || message == null) return

    // Fills the space the caller's modifier allows and takes taps there, with the ripple turned
    // off by the null indication.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Non-dismissible messages ignore outside taps; a dismissible one calls onDismiss
                // at once, without the 400 ms wait used by auto-dismiss.
                if (message.dismissible) {
                    isVisible = false
                    onDismiss()
                }
            },
        contentAlignment = Alignment.BottomStart
    ) {
        // Both offset lambdas return the full content height, so the row enters from, and leaves
        // toward, one height below its resting place.
        AnimatedVisibility(
            visible = isVisible,
            enter = fadeIn(
                animationSpec = tween(300)
            ) + slideInVertically(
                animationSpec = tween(400),
                initialOffsetY = { it }
            ),
            exit = fadeOut(
                animationSpec = tween(300)
            ) + slideOutVertically(
                animationSpec = tween(400),
                targetOffsetY = { it }
            ),
            content = {
                // Bubble + karakter konteyneri
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Balona dokunmaya izin ver (dismiss etme)
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Bottom
                ) {
                    // Karakter
                    AssistantCharacter(
                        assistant = assistant,
                        pose = message.pose.toAssistantPose(),
                        size = 150.dp
                    )

                    Spacer(modifier = Modifier.width(12.dp))

                    // Balon
                    ToastSpeechBubble(
                        assistantName = assistantName,
                        message = message.text
                    )
                }
            }
        )
    }
}

/**
 * Köşeleri yuvarlatılmış konuşma balonu: asistan adı ve mesaj metni
 */
@Composable
private fun ToastSpeechBubble(
    assistantName: String,
    message: String,
    modifier: Modifier = Modifier
) {
    // The shadow comes before the clip and uses clip = false, so it is drawn outside the rounded
    // edge. The background follows the clip, so its colour keeps the corners. Padding sits outside
    // widthIn, so the 220 dp cap applies to the content and the bubble can reach 244 dp.
    Box(
        modifier = modifier
            .shadow(
                elevation = 8.dp,
                shape = ToastBubbleShape,
                clip = false
            )
            .clip(ToastBubbleShape)
            .background(MaterialTheme.colorScheme.surface)
            .padding(12.dp)
            .widthIn(max = 220.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The assistant name sits above the message text in the success colour at 11 sp bold.
        Column(horizontalAlignment = Alignment.Start) {
            // İsim
            Text(
                text = assistantName,
                modifier = Modifier.padding(bottom = 4.dp),
                color = MaliyeColors.Success,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )

            // Mesaj
            Text(
                text = message,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start,
                lineHeight = 18.sp
            )
        }
    }
}
