/*
 * Draws a dashboard card with the net balance, total income and total expense, an optional monthly
 * change line, and two bars showing how the combined amount splits between income and expense. On
 * entering composition, a remembered flag is false, so three animateFloatAsState targets start at
 * 0. A LaunchedEffect then sets the flag to true, and each figure counts up to its real value. The
 * flag stays true afterwards, so later parameter changes animate from the current figure to the
 * new one. Each animated float goes through formatAnimatedAmount, and GlassmorphicInnerCard wraps
 * the income and expense panels.
 */
package com.galtezo.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.BlueGradientColors
import com.galtezo.app.ui.theme.ExpenseRed
import com.galtezo.app.ui.theme.IncomeGreen
import kotlin.math.abs

/**
 * Dashboard balance card.
 * Displays net balance, total income, total expense with glassmorphism and animations
 */
@Composable
fun AnimatedBalanceCard(
    netBalance: Double,
    totalIncome: Double,
    totalExpense: Double,
    monthlyChange: Double? = null,
    modifier: Modifier = Modifier
) {
    // Animation states
    var animationTriggered by remember { mutableStateOf(false) }

    // LaunchedEffect(Unit) runs once each time the card enters composition. Because the first
    // frame is composed with targets of 0, flipping the flag here makes the animations run from 0
    // to the real values. If the flag started true, the figures would appear at once with no
    // count-up.
    LaunchedEffect(Unit) {
        animationTriggered = true
    }

    // Amounts are animated as Float, which holds about seven significant digits. A value such as
    // 12345678.91 becomes 12345679 as a Float, so its cents show as ",00".
    val animatedBalance by animateFloatAsState(
        targetValue = if (animationTriggered) netBalance.toFloat() else 0f,
        animationSpec = tween(durationMillis = 800, easing = FastOutSlowInEasing),
        label = "balance"
    )

    // Income and expense wait 200 ms and then run 800 ms, ending at 1000 ms against the balance's
    // 800 ms. The delay is part of the spec, so it also applies when a later target change
    // restarts the animation.
    val animatedIncome by animateFloatAsState(
        targetValue = if (animationTriggered) totalIncome.toFloat() else 0f,
        animationSpec = tween(durationMillis = 800, delayMillis = 200, easing = FastOutSlowInEasing),
        label = "income"
    )

    val animatedExpense by animateFloatAsState(
        targetValue = if (animationTriggered) totalExpense.toFloat() else 0f,
        animationSpec = tween(durationMillis = 800, delayMillis = 200, easing = FastOutSlowInEasing),
        label = "expense"
    )

    // Main balance card with glassmorphism
    GradientCard(
        modifier = modifier,
        gradientColors = BlueGradientColors,
        elevation = 20.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MaliyeSpacing.lg)
        ) {
            // Net Balance Header
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "💳",
                    fontSize = 20.sp
                )

                Spacer(modifier = Modifier.width(MaliyeSpacing.sm))

                Text(
                    text = "Net Bakiye",
                    style = MaterialTheme.typography.titleMedium,
                    color = MaliyeColors.White.copy(alpha = 0.9f)
                )
            }

            // formatAnimatedAmount always formats the absolute value, so the balance text below
            // adds the minus itself. For example, -1500.5 shows as "-₺ 1.500,50". The monthly line
            // does the same with arrows: 250 gives "↑ +₺250,00 bu ay" in the success colour, and
            // -250 gives "↓ ₺250,00 bu ay" in the error colour. A change of exactly 0 counts as an
            // increase.
            Spacer(modifier = Modifier.height(MaliyeSpacing.buttonPadding))

            // Animated Net Balance Amount
            Text(
                text = "${if (animatedBalance < 0f) "-" else ""}₺ ${formatAnimatedAmount(animatedBalance.toDouble())}",
                style = MaterialTheme.typography.displayLarge,
                color = MaliyeColors.White
            )

            // Monthly change indicator
            monthlyChange?.let { change ->
                Text(
                    text = "${if (change >= 0) "↑ +" else "↓ "}₺${formatAnimatedAmount(abs(change))} bu ay",
                    style = MaterialTheme.typography.bodyMedium,
                    color = if (change >= 0) MaliyeColors.Success else MaliyeColors.Error,
                    modifier = Modifier.padding(top = MaliyeSpacing.xs)
                )
            }

            Spacer(modifier = Modifier.height(MaliyeSpacing.lg))

            // Income & Expense Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.buttonPadding),
                verticalAlignment = Alignment.Top
            ) {
                // Income Card
                GlassmorphicInnerCard(
                    modifier = Modifier.weight(1f)
                ) {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("↑", color = IncomeGreen, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.width(MaliyeSpacing.xs))
                            Text(
                                "Gelir",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaliyeColors.White.copy(alpha = 0.8f)
                            )
                        }
                        // The panel figures are plain "₺" plus formatAnimatedAmount with no sign
                        // prefix, so any value shows as its magnitude.
                        Text(
                            "₺${formatAnimatedAmount(animatedIncome.toDouble())}",
                            style = MaterialTheme.typography.titleMedium,
                            color = MaliyeColors.White,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }

                // Expense Card
                GlassmorphicInnerCard(
                    modifier = Modifier.weight(1f)
                ) {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("↓", color = ExpenseRed, fontWeight = FontWeight.Bold)
                            Spacer(modifier = Modifier.width(MaliyeSpacing.xs))
                            Text(
                                "Gider",
                                style = MaterialTheme.typography.labelMedium,
                                color = MaliyeColors.White.copy(alpha = 0.8f)
                            )
                        }
                        Text(
                            "₺${formatAnimatedAmount(animatedExpense.toDouble())}",
                            style = MaterialTheme.typography.titleMedium,
                            color = MaliyeColors.White,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(MaliyeSpacing.md))

            // Progress Bar for Income vs Expense
            val total = totalIncome + totalExpense
            // This guard skips the division when both totals are 0, so no NaN progress is
            // produced, and in that case the bars are left out. The bars use the raw Double totals
            // rather than the animated ones, so they appear at full length on the first frame. For
            // income 3000 and expense 1000, total is 4000, which gives bars of 0.75 and 0.25. Each
            // bar is a share of the combined amount, so the two always add up to 1.
            if (total > 0) {
                val incomeProgress = (totalIncome / total).toFloat()
                val expenseProgress = (totalExpense / total).toFloat()

                // The bars sit in their own Column so that spacedBy puts a fixed vertical gap
                // between the income row and the expense row.
                Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                    // Income Progress
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both labels have the same fixed 40.dp width, so the two bars start at
                        // the same x position and take the same weighted width, which makes their
                        // lengths directly comparable.
                        Text(
                            "Gelir",
                            modifier = Modifier.width(40.dp),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaliyeColors.White.copy(alpha = 0.7f)
                        )
                        LinearProgressIndicator(
                            progress = { incomeProgress },
                            modifier = Modifier
                                .weight(1f)
                                .height(8.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            color = IncomeGreen,
                            trackColor = MaliyeColors.White.copy(alpha = 0.2f)
                        )
                    }

                    // Expense Progress
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Gider",
                            modifier = Modifier.width(40.dp),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaliyeColors.White.copy(alpha = 0.7f)
                        )
                        LinearProgressIndicator(
                            progress = { expenseProgress },
                            modifier = Modifier
                                .weight(1f)
                                .height(8.dp)
                                .clip(RoundedCornerShape(4.dp)),
                            color = ExpenseRed,
                            trackColor = MaliyeColors.White.copy(alpha = 0.2f)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Translucent rounded panel for the income and expense figures inside the gradient card.
 */
@Composable
private fun GlassmorphicInnerCard(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Modifier order matters here. The caller's modifier, usually a weight, comes first. clip
    // comes before background, so the translucent fill gets rounded corners. padding comes after
    // background, so the fill also covers the padded margin around the content.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MaliyeColors.OverlayLight)
            .padding(MaliyeSpacing.buttonPadding)
    ) {
        content()
    }
}

/**
 * Format amount for animation with Turkish-style separators
 */
private fun formatAnimatedAmount(amount: Double): String {
    // The sign is dropped here, and callers decide whether to show a minus or an arrow.
    val absAmount = abs(amount)
    // Rounded to whole cents first. For example, 1234.567 gives intPart 1234 and decPart 57.
    val cents = Math.round(absAmount * 100)
    val intPart = cents / 100
    val decPart = cents % 100

    // Simple thousand separator
    val intStr = intPart.toString()
    // Reversing the string, chunking it by 3 and reversing it back groups digits from the least
    // significant end. For example, 1234567 becomes "7654321", then ["765","432","1"], then
    // "765.432.1", then "1.234.567". Values under 1000 pass through unchanged, so 999 stays "999".
    val formatted = intStr.reversed().chunked(3).joinToString(".").reversed()

    // padStart keeps two decimal digits, so decPart 5 gives "05" and 1234.05 formats as
    // "1.234,05". An amount of 0 gives "0,00".
    return "$formatted,${decPart.toString().padStart(2, '0')}"
}
