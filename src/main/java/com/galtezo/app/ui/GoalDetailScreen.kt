/*
 * Shows one savings goal with its photo, progress and deposit list, and routes every change
 * through the caller's callbacks. Each edit surface is composed only while its own remembered
 * flag, or editingDeposit, is set, and clears it when closed. These surfaces are the add and edit
 * deposit sheets, the name and target sheets and the delete dialog. Changes go up at once, and the
 * screen redraws from the new goal and deposits it receives, while snackbars launched in its
 * coroutine scope confirm them. A new photo comes from the gallery picker or from the camera, the
 * camera only after the permission handler reports it granted.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galtezo.app.model.Deposit
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.maliyeTextFieldColors
import com.galtezo.app.util.EditMotivationMessages
import com.galtezo.app.util.MilestoneCalculator
import com.galtezo.app.util.PermissionStatus
import com.galtezo.app.util.PermissionType
import com.galtezo.app.util.loadImageFromPath
import com.galtezo.app.util.rememberCameraPicker
import com.galtezo.app.util.rememberImagePicker
import com.galtezo.app.util.rememberPermissionHandler
import kotlinx.coroutines.launch

/**
 * Hedef detayı: ilerleme, birikimler ve hedefin düzenlenmesi.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GoalDetailScreen(
    goal: SavingsGoal,
    deposits: List<Deposit>,
    onNavigateBack: () -> Unit,
    onAddDeposit: (Double, String?) -> Unit,
    onDeleteGoal: () -> Unit,
    onEditGoalName: (String) -> Unit,
    onEditGoalPhoto: (ByteArray?) -> Unit,
    onEditTargetAmount: (Double) -> Unit,
    onEditDeposit: (Long, Double, String?) -> Unit,
    onDeleteDeposit: (Long) -> Unit
) {
    // Tied to this composable, so pending snackbars and sheet animations are cancelled when the
    // screen leaves composition.
    val scope = rememberCoroutineScope()
    // One host serves all messages; showSnackbar calls made close together are shown one after
    // another.
    val snackbarHostState = remember { SnackbarHostState() }
    var showAddDepositSheet by remember { mutableStateOf(false) }
    // Non-null while the edit sheet is open; it holds the deposit being edited.
    var editingDeposit by remember { mutableStateOf<Deposit?>(null) }
    var showNameSheet by remember { mutableStateOf(false) }
    var showTargetSheet by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }

    // A null result, as from a cancelled pick, changes nothing and shows no message.
    val imagePicker = rememberImagePicker { bytes ->
        if (bytes != null) {
            onEditGoalPhoto(bytes)
            scope.launch { showImagePhotoChangedMessage(snackbarHostState) }
        }
    }
    // Handled like the gallery picker: only non-null bytes replace the photo and trigger a
    // message.
    val cameraPicker = rememberCameraPicker { bytes ->
        if (bytes != null) {
            onEditGoalPhoto(bytes)
            scope.launch { showCameraPhotoChangedMessage(snackbarHostState) }
        }
    }
    // The camera opens only on a GRANTED result; any other status shows a snackbar instead.
    val cameraPermission = rememberPermissionHandler(
        permission = PermissionType.CAMERA,
        onPermissionResult = { status ->
            if (status == PermissionStatus.GRANTED) {
                cameraPicker.launch()
            } else {
                scope.launch {
                    showMessage(snackbarHostState, "Kamera izni reddedildi. Ayarlardan izin verebilirsiniz.")
                }
            }
        }
    )
    // Keyed on photoPath, so the image is loaded again only when the path changes; a null path
    // leaves photo null and the placeholder is drawn.
    val photo = remember(goal.photoPath) { goal.photoPath?.let { loadImageFromPath(it) } }

    Scaffold(
        topBar = {
            BackTopAppBar(goal.name, onNavigateBack, colors = TopAppBarDefaults.topAppBarColors()) {
                // Only opens the confirmation dialog; nothing is deleted until its confirm button.
                IconButton(onClick = { showDeleteDialog = true }) {
                    Icon(Icons.Default.Delete, contentDescription = "Hedefi Sil", tint = MaliyeColors.Error)
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = ThemeColors.Background
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentPadding = PaddingValues(
                start = MaliyeSpacing.screenPadding,
                end = MaliyeSpacing.screenPadding,
                top = MaliyeSpacing.md,
                bottom = MaliyeSpacing.bottomNavHeight + MaliyeSpacing.md
            ),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.cardSpacing)
        ) {
            // The header item holds the photo box and its buttons; the list's bottom padding adds
            // bottomNavHeight so the last rows are not left under it.
            item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp)
                        .clip(MaliyeShapes.CardShape),
                    contentAlignment = Alignment.Center
                ) {
                    // Crop fills the fixed 160dp box, cutting off whatever exceeds its aspect
                    // ratio.
                    if (photo != null) {
                        Image(
                            bitmap = photo,
                            contentDescription = "Hedef fotoğrafı",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Text("🎯", style = MaterialTheme.typography.displayMedium)
                    }
                }
                Spacer(modifier = Modifier.height(MaliyeSpacing.sm))
                // Receives the permission handler along with both pickers; what each button
                // triggers is decided there.
                GoalPhotoButtons(cameraPermission, cameraPicker, imagePicker)
            }

            item {
                GoalProgressCard(
                    goal = goal,
                    onEditName = { showNameSheet = true },
                    onEditTarget = { showTargetSheet = true }
                )
            }

            item {
                Button(
                    onClick = { showAddDepositSheet = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = MaliyeShapes.ButtonShape,
                    colors = ButtonDefaults.buttonColors(containerColor = MaliyeColors.GoalOrange)
                ) {
                    Icon(Icons.Default.Add, contentDescription = null)
                    Spacer(modifier = Modifier.width(MaliyeSpacing.sm))
                    Text("Para Ekle", fontWeight = FontWeight.Bold)
                }
            }

            item {
                SectionHeading("Birikimler")
            }
            // The empty note is its own item; the items call below then adds nothing.
            if (deposits.isEmpty()) {
                item {
                    Text(
                        text = "Henüz birikim eklenmedi.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = ThemeColors.TextSecondary
                    )
                }
            }
            // Keyed by deposit id, so each row's state follows its deposit when the list changes.
            // Delete passes the id up at once and shows a message, with no confirmation step.
            items(deposits, key = { it.id }) { deposit ->
                DepositRow(
                    deposit = deposit,
                    onEdit = { editingDeposit = deposit },
                    onDelete = {
                        onDeleteDeposit(deposit.id)
                        scope.launch { showDepositDeletedMessage(snackbarHostState) }
                    }
                )
            }
        }
    }

    if (showAddDepositSheet) {
        // Skipping the partially expanded state opens the sheet fully.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // After onAddDeposit the sheet animates closed first; invokeOnCompletion clears the flag
        // whether the hide finishes or is cancelled, so the sheet is never left composed.
        DepositSheet(
            title = "Birikim Ekle",
            sheetState = sheetState,
            initialAmount = "",
            initialNote = "",
            onDismiss = { showAddDepositSheet = false },
            onSave = { amount, note ->
                onAddDeposit(amount, note)
                scope.launch { hideAddDepositSheet(sheetState) }.invokeOnCompletion { showAddDepositSheet = false }
            }
        )
    }

    // Editing reuses DepositSheet, prefilled from the deposit, with a null note shown as empty
    // text.
    editingDeposit?.let { deposit ->
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Here the hide and the snackbar run in two separate coroutines, so the message appears
        // while the sheet is closing rather than after it.
        DepositSheet(
            title = "Birikimi Düzenle",
            sheetState = sheetState,
            initialAmount = goalAmountText(deposit.amount),
            initialNote = deposit.note ?: "",
            onDismiss = { editingDeposit = null },
            onSave = { amount, note ->
                onEditDeposit(deposit.id, amount, note)
                scope.launch { hideEditDepositSheet(sheetState) }.invokeOnCompletion { editingDeposit = null }
                scope.launch { showDepositEditedMessage(snackbarHostState) }
            }
        )
    }

    // Unlike the deposit sheets, the name and target sheets close by clearing their flag first,
    // without awaiting a hide animation, and then pass the value up.
    if (showNameSheet) {
        GoalNameSheet(
            currentName = goal.name,
            onDismiss = { showNameSheet = false },
            onSave = { newName ->
                showNameSheet = false
                onEditGoalName(newName)
                scope.launch { showNameChangedMessage(snackbarHostState) }
            }
        )
    }

    if (showTargetSheet) {
        // The message is built before onEditTargetAmount, from the old goal.targetAmount and the
        // new value.
        TargetAmountSheet(
            currentAmount = goal.targetAmount,
            onDismiss = { showTargetSheet = false },
            onSave = { newAmount ->
                showTargetSheet = false
                val message = EditMotivationMessages.getPriceChangedMessage(goal.targetAmount, newAmount)
                onEditTargetAmount(newAmount)
                scope.launch { showMessage(snackbarHostState, message) }
            }
        )
    }

    // The dialog closes before onDeleteGoal runs; what the screen shows after that is up to the
    // caller.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            title = { Text("Hedefi Sil") },
            text = { Text("\"${goal.name}\" hedefi ve tüm birikimleri silinecek. Emin misin?") },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteDialog = false
                        onDeleteGoal()
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaliyeColors.Error)
                ) { Text("Evet, Sil") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) { Text("İptal") }
            }
        )
    }
}

/**
 * Draws the progress percent and the saved and target amounts, followed by either the remaining
 * amount or a reached note. Milestone texts from MilestoneCalculator, keyed on progressPercent,
 * come last.
 */
@Composable
private fun GoalProgressCard(
    goal: SavingsGoal,
    onEditName: () -> Unit,
    onEditTarget: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = MaliyeShapes.CardShape,
        colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface)
    ) {
        Column(modifier = Modifier.padding(MaliyeSpacing.cardPadding)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The percent sign goes before the number, so 45 shows as "%45".
                Text(
                    text = "%${goal.progressPercent}",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaliyeColors.GoalOrange,
                    modifier = Modifier.weight(1f)
                )
                TextButton(onClick = onEditName) { Text("Adı Değiştir") }
            }
            GoalProgressBar(goal, 10.dp)
            Spacer(modifier = Modifier.height(MaliyeSpacing.md))
            Row(verticalAlignment = Alignment.CenterVertically) {
                GoalAmountColumn("Biriken", formatGoalMoney(goal.savedAmount), MaliyeColors.Success)
                GoalAmountColumn("Hedef", formatGoalMoney(goal.targetAmount), ThemeColors.TextPrimary)
                IconButton(onClick = onEditTarget) {
                    Icon(Icons.Default.Edit, contentDescription = "Hedef Tutarını Değiştir")
                }
            }
            Spacer(modifier = Modifier.height(MaliyeSpacing.sm))
            // Once isGoalReached is true, the remaining amount is replaced by the success note in
            // the success color.
            Text(
                text = if (goal.isGoalReached) "Hedefe ulaşıldı! 🎉" else "Kalan: ${formatGoalMoney(goal.remainingAmount)}",
                style = MaterialTheme.typography.bodyMedium,
                color = if (goal.isGoalReached) MaliyeColors.Success else ThemeColors.TextSecondaryDark
            )
            Text(
                text = MilestoneCalculator.getMotivationMessage(goal.progressPercent),
                style = MaterialTheme.typography.bodyMedium,
                color = ThemeColors.TextSecondary
            )
            // The next-milestone line is left out when getNextMilestone returns null.
            MilestoneCalculator.getNextMilestone(goal.progressPercent)?.let { next ->
                Text(
                    text = "Sıradaki kilometre taşı: %$next",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaliyeColors.TextTertiary
                )
            }
        }
    }
}

/**
 * One deposit card shows the amount with a leading plus, the date, an optional note, and edit and
 * delete buttons.
 */
@Composable
private fun DepositRow(
    deposit: Deposit,
    onEdit: () -> Unit,
    onDelete: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = ThemeColors.Surface)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = MaliyeSpacing.md, vertical = MaliyeSpacing.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "+${formatGoalMoney(deposit.amount)}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaliyeColors.Success
                )
                // The same padded day.month.year form as formatAreaDate on the area screen, built
                // inline.
                Text(
                    text = "${deposit.date.dayOfMonth.toString().padStart(2, '0')}." +
                        "${deposit.date.monthNumber.toString().padStart(2, '0')}.${deposit.date.year}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaliyeColors.TextTertiary
                )
                deposit.note?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = ThemeColors.TextSecondary)
                }
            }
            IconButton(onClick = onEdit) {
                Icon(Icons.Default.Edit, contentDescription = "Birikimi Düzenle")
            }
            IconButton(onClick = onDelete) {
                Icon(Icons.Default.Delete, contentDescription = "Birikimi Sil", tint = MaliyeColors.Error)
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DepositSheet(
    title: String,
    sheetState: SheetState,
    initialAmount: String,
    initialNote: String,
    onDismiss: () -> Unit,
    onSave: (Double, String?) -> Unit
) {
    // Initial values are read only on first composition; since the sheet is composed anew on each
    // opening, it starts from the given text every time.
    var amount by remember { mutableStateOf(initialAmount) }
    var note by remember { mutableStateOf(initialNote) }
    var error by remember { mutableStateOf<String?>(null) }

    GoalFormSheet(
        title = title,
        sheetState = sheetState,
        error = error,
        onDismiss = onDismiss,
        onSave = {
            val value = parseGoalAmount(amount)
            if (value == null || value <= 0) {
                // Empty, unparsable, zero or negative amounts keep the sheet open with this error.
                error = "Lütfen geçerli bir tutar girin"
            } else {
                // A blank note is passed as null rather than as an empty string.
                onSave(value, note.trim().ifBlank { null })
            }
        }
    ) {
        // Typing in the amount clears the error; editing the note leaves it.
        FormTextField(amount, { amount = it; error = null }, "Tutar (₺)", KeyboardType.Decimal)
        FormTextField(note, { note = it }, "Not (isteğe bağlı)")
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GoalNameSheet(
    currentName: String,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit
) {
    // Starts from the current name; save rejects blank input and trims everything else.
    var name by remember { mutableStateOf(currentName) }
    var error by remember { mutableStateOf<String?>(null) }
    val focusRequester = remember { FocusRequester() }
    // Runs once when the sheet enters composition, to put the cursor in the name field.
    LaunchedEffect(Unit) { requestGoalNameFocus(focusRequester) }

    GoalFormSheet(
        title = "Hedef Adını Değiştir",
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        error = error,
        onDismiss = onDismiss,
        onSave = { if (name.isBlank()) error = "Lütfen hedef adını girin" else onSave(name.trim()) }
    ) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it; error = null },
            label = { Text("Hedef Adı") },
            singleLine = true,
            shape = MaliyeShapes.InputShape,
            colors = maliyeTextFieldColors(),
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TargetAmountSheet(
    currentAmount: Double,
    onDismiss: () -> Unit,
    onSave: (Double) -> Unit
) {
    // goalAmountText turns the current target into the editable starting text.
    var amount by remember { mutableStateOf(goalAmountText(currentAmount)) }
    var error by remember { mutableStateOf<String?>(null) }

    // Applies the same amount rule as DepositSheet: no value, or a value of 0 or below, shows an
    // error instead of saving.
    GoalFormSheet(
        title = "Hedef Tutarını Değiştir",
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        error = error,
        onDismiss = onDismiss,
        onSave = {
            val value = parseGoalAmount(amount)
            if (value == null || value <= 0) error = "Lütfen geçerli bir hedef tutarı girin" else onSave(value)
        }
    ) {
        FormTextField(amount, { amount = it; error = null }, "Hedef Tutarı (₺)", KeyboardType.Decimal)
    }
}

/**
 * A bottom sheet form: title, the given fields, the error if any and a Kaydet button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun GoalFormSheet(
    title: String,
    sheetState: SheetState,
    error: String?,
    onDismiss: () -> Unit,
    onSave: () -> Unit,
    fields: @Composable ColumnScope.() -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = MaliyeShapes.BottomSheetShape
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaliyeSpacing.screenPadding)
                .padding(bottom = MaliyeSpacing.xl),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            // Caller fields go between the title and the error. The button only calls onSave, so
            // each caller decides whether the sheet closes.
            fields()
            error?.let {
                Text(it, style = MaterialTheme.typography.bodySmall, color = MaliyeColors.Error)
            }
            Button(
                onClick = onSave,
                modifier = Modifier.fillMaxWidth(),
                shape = MaliyeShapes.ButtonShape
            ) {
                Text("Kaydet")
            }
        }
    }
}

// Kameradan fotograf degistiginde bildirim cikar.
private suspend fun showCameraPhotoChangedMessage(snackbarHostState: SnackbarHostState) {
    // Same text as the picker path, so the photo's source isn't shown.
    snackbarHostState.showSnackbar(EditMotivationMessages.getPhotoChangedMessage())
}

// Yatirim silindiginde motivasyon bildirimi cikar.
private suspend fun showDepositDeletedMessage(snackbarHostState: SnackbarHostState) {
    // Suspends until dismissal, so the code after this call runs only once the snackbar is gone.
    snackbarHostState.showSnackbar(EditMotivationMessages.getDepositDeletedMessage())
}

// Yatirim duzenlendiginde motivasyon bildirimi cikar.
private suspend fun showDepositEditedMessage(snackbarHostState: SnackbarHostState) {
    // The caller resumes only after this snackbar closes; other snackbars queue behind it.
    snackbarHostState.showSnackbar(EditMotivationMessages.getDepositEditedMessage())
}

/**
 * The opt-in is needed because SheetState.hide is experimental Material 3 API. The add path clears
 * showAddDepositSheet once this returns or is cancelled.
 */
@OptIn(ExperimentalMaterial3Api::class)
private suspend fun hideAddDepositSheet(sheetState: SheetState) {
    // Suspends until the hide animation ends; throws CancellationException if interrupted.
    sheetState.hide()
}

/**
 * The edit path clears editingDeposit after this completes; its snackbar is launched separately
 * and does not wait for it.
 */
@OptIn(ExperimentalMaterial3Api::class)
private suspend fun hideEditDepositSheet(sheetState: SheetState) {
    // Code after this call runs only once the sheet is fully hidden.
    sheetState.hide()
}

// Resim seciciden fotograf degistiginde bildirim cikar.
private suspend fun showImagePhotoChangedMessage(snackbarHostState: SnackbarHostState) {
    // Same message as the camera path, so users can't tell the sources apart.
    snackbarHostState.showSnackbar(EditMotivationMessages.getPhotoChangedMessage())
}

/**
 * The calling coroutine waits here until the snackbar is dismissed.
 */
private suspend fun showMessage(snackbarHostState: SnackbarHostState, message: String) {
    // Used for the camera-denied text and the target-change message, which have no fixed helper of
    // their own.
    snackbarHostState.showSnackbar(message)
}

// Ad degisiminde motivasyon bildirimi cikar.
private suspend fun showNameChangedMessage(snackbarHostState: SnackbarHostState) {
    // Suspends until this snackbar is dismissed; later messages wait in a queue.
    snackbarHostState.showSnackbar(EditMotivationMessages.getNameChangedMessage())
}

/**
 * Called from GoalNameSheet's LaunchedEffect; any exception is caught, so the sheet still opens,
 * just without focus.
 */
suspend fun requestGoalNameFocus(focusRequester: FocusRequester) {
    // requestFocus throws when the requester is not yet attached to a composable.
    try {
        focusRequester.requestFocus()
    } catch (e: Exception) {
        // Focus request başarısız olursa sessizce devam et
    }
}
