/*
 * Builds the about screen's frame and the blocks its parts are made of. AboutScreen puts a top bar
 * with a back button over the scrolling body from AboutScreenParts. AboutSection and AboutItem are
 * the card and the label-value row those parts use. Going back is left to the caller through
 * onNavigateBack.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import com.galtezo.app.ui.theme.MaliyeSpacing

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onNavigateBack: () -> Unit) {
    // The Scaffold hands its inner padding to screenContent, which applies it before its own
    // screen padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = AboutScreenParts.topBarTitle,
                navigationIcon = {
                    IconButton(
                        onClick = onNavigateBack,
                        modifier = Modifier.semantics { contentDescription = "Geri" }
                    ) {
                        // The icon is only a Text glyph, so the semantics modifier on the button
                        // supplies the spoken "Geri" label instead.
                        AboutScreenParts.navigationIcon()
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            )
        },
        content = AboutScreenParts.screenContent
    )
}

@Composable
fun AboutSection(title: String, content: @Composable () -> Unit) {
    // Content runs inside the card's Column, so whatever a section lambda emits stacks vertically
    // with an sm gap below the bold title and between its own children.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier.padding(MaliyeSpacing.md),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
        ) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

@Composable
fun AboutItem(label: String, value: String) {
    // SpaceBetween pushes the label to the start and the value to the end, leaving any free width
    // between them.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        Text(value, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
    }
}
