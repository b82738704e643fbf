/*
 * Shows one line of text that shrinks its font until it fits, and stays hidden until a final size
 * is settled. Each layout that overflows cuts the size by ten percent, which triggers another
 * layout; a layout without overflow, or one already at the minimum, turns drawing on.
 */
package com.galtezo.app.ui.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun AutoResizeAmountText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    maxFontSize: TextUnit = TextUnit.Unspecified,
    minFontSize: TextUnit = 10.sp,
    style: TextStyle = LocalTextStyle.current,
    textAlign: TextAlign? = null,
) {
    // An unspecified maximum falls back to the style's own font size.
    val actualMaxFontSize = if (maxFontSize == TextUnit.Unspecified) style.fontSize else maxFontSize
    // Both states are keyed on text and maximum, so a new value restarts shrinking from the
    // maximum.
    var fontSize by remember(text, actualMaxFontSize) { mutableStateOf(actualMaxFontSize) }
    var readyToDraw by remember(text, actualMaxFontSize) { mutableStateOf(false) }

    Text(
        text = text,
        modifier = modifier.drawWithContent {
            // Skipping drawContent keeps the oversized passes from showing.
            if (readyToDraw) drawContent()
        },
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        softWrap = false,
        maxLines = 1,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.hasVisualOverflow) {
                if (fontSize > minFontSize) {
                    // For example 20sp becomes 18sp, then 16.2sp.
                    val newSize = (fontSize.value * 0.9f).sp
                    // Clamps the last step, so 10.5sp becomes 10sp rather than 9.45sp.
                    fontSize = if (newSize < minFontSize) minFontSize else newSize
                } else {
                    // Küçültülecek daha fazla yer yoksa minimuma ulaştık demektir
                    readyToDraw = true
                }
            } else {
                // The text fits at the current size, so it can be drawn.
                readyToDraw = true
            }
        },
        style = style,
    )
}
