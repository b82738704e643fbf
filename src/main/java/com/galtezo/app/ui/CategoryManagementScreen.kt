/*
 * Lists the user's custom expense and income categories and lets them be added, renamed or
 * deleted; a card at the top links to the budget limits screen. CategoryManagementScreen holds
 * three nullable state values, one each for adding, editing and deleting, and a button or row icon
 * sets exactly one of them. CustomCategoryDialogs shows a dialog for each value that is set and
 * forwards the confirmed result to the caller's callbacks. After any confirm or dismiss it calls
 * onClose, which clears all three values. CustomCategoryRow and CustomCategoryDialog are internal
 * and take nullable callbacks, so other screens can reuse them with fewer actions.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import com.galtezo.app.model.Category
import com.galtezo.app.model.CustomCategory
import com.galtezo.app.model.TransactionType
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

/**
 * Özel kategorileri (gider ve gelir) listeler; ekleme, yeniden adlandırma ve silme
 * AddExpenseScreen ile aynı çağrılarla yapılır.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryManagementScreen(
    customCategories: List<CustomCategory>,
    onAddCustomCategory: (CustomCategory) -> Unit,
    onUpdateCustomCategory: (Long, String, String) -> Unit,
    onDeleteCustomCategory: (Long) -> Unit,
    getTransactionCountForCategory: (Long) -> Int,
    onNavigateBack: () -> Unit,
    onNavigateToBudgetLimits: () -> Unit
) {
    // A non-null value opens the add dialog, and the new category gets this type.
    var addingType by remember { mutableStateOf<TransactionType?>(null) }
    // A non-null value opens the rename dialog prefilled with this category.
    var editingCategory by remember { mutableStateOf<CustomCategory?>(null) }
    // A non-null value opens the delete confirmation for this category.
    var deletingCategory by remember { mutableStateOf<CustomCategory?>(null) }

    Scaffold(
        topBar = { BackTopAppBar("Kategori Yönetimi", onNavigateBack) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(MaliyeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            // The whole card is the tap target for going to the budget limits screen.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = onNavigateToBudgetLimits),
                shape = MaliyeShapes.CardShape,
                colors = CardDefaults.cardColors(containerColor = ThemeColors.InfoLight)
            ) {
                Row(
                    modifier = Modifier.padding(MaliyeSpacing.cardPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
                ) {
                    Text("📊", style = MaterialTheme.typography.titleLarge)
                    Column {
                        SectionHeading("Bütçe Limitleri")
                        Text(
                            "Aylık ve kategori bazlı limitleri yönetin",
                            style = MaterialTheme.typography.bodySmall,
                            color = ThemeColors.TextSecondary
                        )
                    }
                }
            }

            // The same block is built for expenses and then for income, each with its own heading,
            // list and add button.
            listOf(
                TransactionType.EXPENSE to "Gider Kategorileri",
                TransactionType.INCOME to "Gelir Kategorileri"
            ).forEach { (type, title) ->
                SectionHeading(title)
                // The full list is filtered again on every recomposition, so each section reflects
                // the latest customCategories passed in.
                val ofType = customCategories.filter { it.type == type }
                // The empty-state text sits above the add button, so adding a category is always
                // possible.
                if (ofType.isEmpty()) {
                    Text(
                        "Henüz özel kategori yok",
                        style = MaterialTheme.typography.bodyMedium,
                        color = ThemeColors.TextSecondary
                    )
                }
                // onClick is null, so here a row reacts only to its edit and delete icons, not to
                // a tap on the row.
                ofType.forEach { category ->
                    CustomCategoryRow(
                        category = category,
                        onClick = null,
                        onEdit = { editingCategory = category },
                        onDelete = { deletingCategory = category }
                    )
                }
                // Each section's button sets addingType to that section's type, which decides the
                // type of the category created.
                OutlinedButton(
                    onClick = { addingType = type },
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaliyeShapes.ButtonShape
                ) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Text(if (type == TransactionType.EXPENSE) "Gider Kategorisi Ekle" else "Gelir Kategorisi Ekle")
                }
            }
        }
    }

    // The dialogs sit outside the Scaffold and overlay it. A single onClose resets every dialog
    // state, whichever dialog triggered it.
    CustomCategoryDialogs(
        addingType = addingType,
        editingCategory = editingCategory,
        deletingCategory = deletingCategory,
        onAdd = onAddCustomCategory,
        onUpdate = onUpdateCustomCategory,
        onDelete = onDeleteCustomCategory,
        getTransactionCount = getTransactionCountForCategory,
        onClose = { addingType = null; editingCategory = null; deletingCategory = null }
    )
}

/**
 * Ekleme (addingType), düzenleme ve silme pencereleri; hangisinin durumu doluysa o gösterilir.
 * Bir pencere kapanınca ya da onaylanınca onClose çağrılır.
 */
@Composable
internal fun CustomCategoryDialogs(
    addingType: TransactionType?,
    editingCategory: CustomCategory?,
    deletingCategory: CustomCategory?,
    onAdd: (CustomCategory) -> Unit,
    onUpdate: (Long, String, String) -> Unit,
    onDelete: (Long) -> Unit,
    getTransactionCount: (Long) -> Int,
    onClose: () -> Unit
) {
    // Each state is checked on its own, so the dialog shown follows whichever value is non-null.
    // Confirm first hands the result to the caller and then closes.
    addingType?.let { type ->
        CustomCategoryDialog(
            title = "Yeni Kategori",
            initialName = "",
            initialEmoji = Category.CUSTOM_EXPENSE.emoji,
            confirmText = "Ekle",
            onDismiss = onClose,
            onConfirm = { name, emoji ->
                onAdd(newCustomCategory(name, emoji, type))
                onClose()
            }
        )
    }
    // The rename dialog keeps the category id from the captured category and passes only the
    // edited name and emoji with it.
    editingCategory?.let { category ->
        CustomCategoryDialog(
            title = "Kategoriyi Düzenle",
            initialName = category.name,
            initialEmoji = category.emoji,
            confirmText = "Kaydet",
            onDismiss = onClose,
            onConfirm = { name, emoji ->
                onUpdate(category.id, name, emoji)
                onClose()
            }
        )
    }
    // The transaction count is remembered per category id, so the lookup runs once when the dialog
    // opens rather than on every recomposition.
    deletingCategory?.let { category ->
        DeleteCustomCategoryDialog(
            category = category,
            transactionCount = remember(category.id) { getTransactionCount(category.id) },
            onDismiss = onClose,
            onConfirm = {
                onDelete(category.id)
                onClose()
            }
        )
    }
}

/**
 * Builds a CustomCategory from the trimmed name and emoji, the given type, and today's date in the
 * device time zone. It leaves every other field at its default.
 */
internal fun newCustomCategory(name: String, emoji: String, type: TransactionType) = CustomCategory(
    name = name,
    emoji = emoji,
    type = type,
    createdAt = Clock.System.todayIn(TimeZone.currentSystemDefault())
)

/**
 * Özel kategori satırı. onEdit/onDelete null ise ilgili düğme gösterilmez; onClick null ise satır
 * tıklanamaz.
 */
@Composable
internal fun CustomCategoryRow(
    category: CustomCategory,
    onClick: (() -> Unit)?,
    onEdit: (() -> Unit)?,
    onDelete: (() -> Unit)?,
    selected: Boolean = false
) {
    // Adds clickable only when onClick is given, so a null onClick leaves the card with no click
    // handling at all.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(
            containerColor = if (selected) ThemeColors.InfoLight else ThemeColors.Surface
        )
    ) {
        // The name takes the leftover width through weight(1f), which keeps the icon buttons at
        // the far end.
        Row(
            modifier = Modifier.padding(horizontal = MaliyeSpacing.md, vertical = MaliyeSpacing.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)
        ) {
            Text(category.emoji, style = MaterialTheme.typography.titleMedium)
            Text(
                category.name,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
                color = ThemeColors.TextPrimary
            )
            // Each icon's content description names the category, so screen readers can tell the
            // buttons of different rows apart.
            if (onEdit != null) {
                IconButton(onClick = onEdit) {
                    Icon(
                        Icons.Default.Edit,
                        contentDescription = "${category.name} kategorisini düzenle",
                        tint = ThemeColors.Primary
                    )
                }
            }
            if (onDelete != null) {
                IconButton(onClick = onDelete) {
                    Icon(
                        Icons.Default.Delete,
                        contentDescription = "${category.name} kategorisini sil",
                        tint = MaliyeColors.Error
                    )
                }
            }
        }
    }
}

/**
 * Özel kategori ekleme/düzenleme penceresi. Ad ve emoji boşken onay düğmesi pasiftir.
 */
@Composable
internal fun CustomCategoryDialog(
    title: String,
    initialName: String,
    initialEmoji: String,
    confirmText: String,
    onDismiss: () -> Unit,
    onConfirm: (String, String) -> Unit
) {
    // Both fields start from the initial values once and then follow what the user types. Because
    // add and edit are separate call sites, each dialog keeps its own state.
    var name by remember { mutableStateOf(initialName) }
    var emoji by remember { mutableStateOf(initialEmoji) }

    AlertDialog(
        onDismissRequest = onDismiss,
        // With the platform's default width the dialog window and its text fields keep re-sizing
        // each other under Robolectric and layout never settles; the dialog sizes itself instead.
        properties = DialogProperties(usePlatformDefaultWidth = false),
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                // Uses the shared FormTextField helper with its default keyboard for both inputs.
                FormTextField(name, { name = it }, "Kategori Adı")
                FormTextField(emoji, { emoji = it }, "Emoji")
            }
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(name.trim(), emoji.trim()) },
                enabled = name.isNotBlank() && emoji.isNotBlank()
            ) {
                Text(confirmText)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("İptal") }
        }
    )
}

/**
 * Silmeden önce kategoriyi kullanan işlem sayısını ve işlemlerin taşınacağı kategoriyi gösterir.
 */
@Composable
internal fun DeleteCustomCategoryDialog(
    category: CustomCategory,
    transactionCount: Int,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // TransactionRepository.moveToOtherCategory moves expenses to OTHER_EXPENSE and income to
    // OTHER_INCOME.
    val otherCategory = if (category.type == TransactionType.EXPENSE) Category.OTHER_EXPENSE else Category.OTHER_INCOME

    // Dismissing and cancelling both call onDismiss; only the Sil button calls onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Kategoriyi Sil") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
                Text("\"${category.emoji} ${category.name}\" kategorisi silinecek.")
                // A count of zero switches to a message saying nothing will be moved, and any
                // positive count is shown together with the target category's display name.
                Text(
                    if (transactionCount > 0) {
                        "Bu kategoriyi kullanan $transactionCount işlem \"${otherCategory.displayName}\" kategorisine taşınacak."
                    } else {
                        "Bu kategoriyi kullanan işlem yok."
                    },
                    color = ThemeColors.TextSecondaryDark
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text("Sil", color = MaliyeColors.Error) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("İptal") }
        }
    )
}
