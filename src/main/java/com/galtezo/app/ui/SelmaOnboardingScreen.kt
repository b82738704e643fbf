/*
 * Shows a greeting card in which the selected assistant introduces itself by name and lets the
 * user rename it before starting. Two remembered values drive the screen: the name being edited
 * and whether the name field is visible. The greeting line reads the name state, so it updates as
 * the user types. The start button trims the name, uses defaultName if nothing is left, and hands
 * the result to onComplete, which is the screen's only output.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtezo.app.model.Assistant
import com.galtezo.app.model.AssistantPose
import com.galtezo.app.ui.components.AssistantCharacter
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.maliyeTextFieldColors

@Composable
fun SelmaOnboardingScreen(
    defaultName: String = Assistant.DEFAULT.name,
    selectedAssistantId: String = Assistant.DEFAULT.id,
    onComplete: (String) -> Unit
) {
    // defaultName only seeds the first composition; if the caller later passes a different
    // defaultName, an already remembered name is kept.
    var assistantName by remember { mutableStateOf(defaultName) }
    // This flag only ever moves from false to true here, so once the field is revealed it stays
    // open and the rename button stays hidden.
    var showNameInput by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    
    // Keyed on the id so the lookup runs again only when the caller changes the assistant, not on
    // every recomposition caused by typing.
    val selectedAssistant = remember(selectedAssistantId) {
        Assistant.getById(selectedAssistantId)
    }

    // All three gradient stops are the same colour, so the brush paints a single solid fill behind
    // the centred card.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = listOf(
                        MaliyeColors.Success,
                        MaliyeColors.Success,
                        MaliyeColors.Success
                    )
                )
            ),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = MaliyeColors.White),
            elevation = CardDefaults.cardElevation(8.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                AssistantCharacter(
                    assistant = selectedAssistant,
                    pose = AssistantPose.HELLO,
                    size = 120.dp
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = "Merhaba!",
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaliyeColors.Success
                )

                Spacer(modifier = Modifier.height(8.dp))

                // Reads the live, untrimmed name, so spaces or an empty field show here as typed;
                // trimming and the fallback happen only when the start button is pressed.
                Text(
                    text = "Ben $assistantName, senin finansal asistanın!",
                    fontSize = 18.sp,
                    color = MaliyeColors.TextPrimary,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = "Birikim hedeflerinde ve tasarruf yolculuğunda sana yardımcı olacağım. Önemli anlarda seni motive etmek için burada olacağım!",
                    fontSize = 14.sp,
                    color = MaliyeColors.TextSecondaryDark,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )

                Spacer(modifier = Modifier.height(32.dp))

                if (showNameInput) {
                    // An edit that would push the text past 20 characters is rejected as a whole,
                    // so a 25-character paste leaves the previous value unchanged instead of
                    // keeping its first 20. The Done key only clears focus and does not call
                    // onComplete.
                    OutlinedTextField(
                        value = assistantName,
                        // Names longer than 20 characters are ignored
                        onValueChange = { if (it.length <= 20) assistantName = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Asistan adı") },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                        singleLine = true,
                        colors = maliyeTextFieldColors(MaliyeColors.Success)
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // This is the exact opposite of the check above, so either the field or the rename
                // button is shown, never both.
                if (!showNameInput) {
                    TextButton(onClick = { showNameInput = true }) {
                        Text("İsmimi değiştir")
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // Example: "  Ayşe " becomes "Ayşe", while "   " trims to empty and falls back to
                // defaultName. defaultName itself is not trimmed or length-checked, and onComplete
                // can be called without the field ever being opened.
                Button(
                    onClick = {
                        val finalName = assistantName.trim().ifEmpty { defaultName }
                        onComplete(finalName)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaliyeColors.Success
                    )
                ) {
                    Text("Başlayalım")
                }
            }
        }
    }
}
