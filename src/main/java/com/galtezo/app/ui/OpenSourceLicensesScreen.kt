package com.galtezo.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeSpacing

private data class OpenSourceLibrary(val name: String, val owner: String, val license: String)

// The libraries this build ships (pom.xml's runtime dependencies).
private val openSourceLibraries = listOf(
    OpenSourceLibrary("Kotlin", "JetBrains s.r.o.", "Apache License 2.0"),
    OpenSourceLibrary("Jetpack Compose", "The Android Open Source Project", "Apache License 2.0"),
    OpenSourceLibrary("Compose Material3", "The Android Open Source Project", "Apache License 2.0"),
    OpenSourceLibrary("AndroidX Activity", "The Android Open Source Project", "Apache License 2.0"),
    OpenSourceLibrary("AndroidX Core", "The Android Open Source Project", "Apache License 2.0"),
    OpenSourceLibrary("AndroidX Lifecycle", "The Android Open Source Project", "Apache License 2.0"),
    OpenSourceLibrary("SQLDelight", "Square, Inc.", "Apache License 2.0"),
    OpenSourceLibrary("kotlinx-coroutines", "JetBrains s.r.o.", "Apache License 2.0"),
    OpenSourceLibrary("kotlinx-datetime", "JetBrains s.r.o.", "Apache License 2.0"),
    OpenSourceLibrary("Compose Multiplatform Resources", "JetBrains s.r.o.", "Apache License 2.0")
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OpenSourceLicensesScreen(onNavigateBack: () -> Unit) {
    Scaffold(
        topBar = { BackTopAppBar("Açık Kaynak Lisansları", onNavigateBack) }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(MaliyeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
        ) {
            item {
                Text(
                    "Bu uygulama aşağıdaki açık kaynak kütüphaneleri kullanır.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = ThemeColors.TextSecondary
                )
            }
            items(openSourceLibraries) { library ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(MaliyeSpacing.md)) {
                        Text(library.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                        Text(library.owner, style = MaterialTheme.typography.bodySmall, color = ThemeColors.TextSecondary)
                        Text(library.license, style = MaterialTheme.typography.bodySmall, color = ThemeColors.Primary)
                    }
                }
            }
        }
    }
}

/** Geri oklu üst çubuk; yeni ekranların ortak başlığı. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BackTopAppBar(
    title: String,
    onNavigateBack: () -> Unit,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.primaryContainer,
        titleContentColor = MaterialTheme.colorScheme.onPrimaryContainer
    ),
    actions: @Composable RowScope.() -> Unit = {}
) {
    TopAppBar(
        title = { Text(title, fontWeight = FontWeight.Bold) },
        navigationIcon = {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Geri")
            }
        },
        actions = actions,
        colors = colors
    )
}
