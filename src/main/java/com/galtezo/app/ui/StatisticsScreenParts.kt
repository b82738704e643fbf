/*
 * Defines composable lambdas that a statistics screen can pass to slot parameters: an empty slot,
 * a top app bar, and a lazy-list item that renders EmptyStatisticsState. statisticsTopBar uses
 * statisticsTopBarTitle as its title slot, so both pieces of the bar change together. The bar's
 * title is a rounded, filled badge followed by a bold title. The container colour is read from
 * MaterialTheme.colorScheme inside the lambda, so it follows whichever scheme is current when the
 * bar is composed. Because these are top-level vals, each lambda is created once and the same
 * instance is reused wherever it is passed.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.PrimaryBlue
import com.galtezo.app.ui.theme.PrimaryDark

// Empty content slot.
internal val emptyContent: @Composable () -> Unit = {
}

// Top bar title: icon badge followed by the screen title.
internal val statisticsTopBarTitle: @Composable () -> Unit = {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Modifier order matters here: clip comes before background so the fill has rounded
        // corners, and padding comes after background so the inset is painted inside the badge.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(PrimaryBlue)
                .padding(MaliyeSpacing.sm)
        ) {
            // The badge content is an escaped character string at a fixed 16 sp, so its size does
            // not follow the theme's typography.
            Text("\ud83d\udcca", fontSize = 16.sp)
        }
        // The same spacing unit that pads the badge also separates it from the title.
        Spacer(Modifier.width(MaliyeSpacing.sm))
        // Only the weight is set here; the colour comes from the TopAppBar's titleContentColor,
        // which the bar provides to its title slot.
        Text("\u0130statistikler", fontWeight = FontWeight.Bold)
    }
}

/**
 * TopAppBar and topAppBarColors are experimental Material3 APIs, so this opt-in is required for
 * the code to compile cleanly.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal val statisticsTopBar: @Composable () -> Unit = {
    TopAppBar(
        title = statisticsTopBarTitle,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.background,
            titleContentColor = PrimaryDark
        )
    )
}

// List item shown when there is nothing to display.
internal val emptyStatisticsItem: @Composable LazyItemScope.() -> Unit = {
    EmptyStatisticsState()
}
