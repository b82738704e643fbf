/*
 * Collects a new savings goal's name, target amount and optional photo, then passes the goal and
 * the raw image bytes to onSave. The gallery and camera pickers write the bytes they return into
 * imageBytes, which is decoded into a preview. The camera goes through a permission handler:
 * GoalPhotoButtons launches the camera directly when permission is already held and otherwise asks
 * for it. The handler's callback then launches the camera or shows an error. Saving checks the
 * name first and then the amount, and shows one error message at a time.
 */
package com.galtezo.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.galtezo.app.model.SavingsGoal
import com.galtezo.app.model.SavingsPlanType
import com.galtezo.app.ui.theme.MaliyeColors
import com.galtezo.app.ui.theme.ThemeColors
import com.galtezo.app.ui.theme.MaliyeShapes
import com.galtezo.app.ui.theme.MaliyeSpacing
import com.galtezo.app.ui.theme.maliyeTextFieldColors
import com.galtezo.app.util.CameraPickerLauncher
import com.galtezo.app.util.ImagePickerLauncher
import com.galtezo.app.util.PermissionHandlerLauncher
import com.galtezo.app.util.PermissionStatus
import com.galtezo.app.util.PermissionType
import com.galtezo.app.util.rememberCameraPicker
import com.galtezo.app.util.rememberImagePicker
import com.galtezo.app.util.rememberPermissionHandler
import com.galtezo.app.util.toImageBitmap
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Yeni birikim hedefi: ad, hedef tutarı ve isteğe bağlı fotoğraf.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGoalScreen(
    onNavigateBack: () -> Unit,
    onSave: (SavingsGoal, ByteArray?) -> Unit
) {
    // All form state lives here. Editing a field clears errorMessage, so a message never outlives
    // the input it was about.
    var name by remember { mutableStateOf("") }
    var targetAmount by remember { mutableStateOf("") }
    var imageBytes by remember { mutableStateOf<ByteArray?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // A null result, such as a cancelled pick, leaves any earlier photo in place instead of
    // clearing it.
    val imagePicker = rememberImagePicker { bytes ->
        bytes?.let { imageBytes = it }
    }
    // Same rule as the gallery: only non-null bytes replace the current photo.
    val cameraPicker = rememberCameraPicker { bytes ->
        bytes?.let { imageBytes = it }
    }
    // The result callback covers the case where permission had to be requested. When it is granted
    // the camera opens right away; otherwise the denial appears as errorMessage.
    val cameraPermission = rememberPermissionHandler(
        permission = PermissionType.CAMERA,
        onPermissionResult = { status ->
            if (status == PermissionStatus.GRANTED) {
                cameraPicker.launch()
            } else {
                errorMessage = "Kamera izni reddedildi. Ayarlardan izin verebilirsiniz."
            }
        }
    )
    // Decoding runs again only when imageBytes changes to a new value, not on every recomposition.
    val imageBitmap = remember(imageBytes) { imageBytes?.toImageBitmap() }

    Scaffold(
        topBar = { BackTopAppBar("Yeni Hedef", onNavigateBack, colors = TopAppBarDefaults.topAppBarColors()) },
        containerColor = ThemeColors.Background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(MaliyeSpacing.screenPadding),
            verticalArrangement = Arrangement.spacedBy(MaliyeSpacing.md)
        ) {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it; errorMessage = null },
                label = { Text("Hedef Adı") },
                placeholder = { Text("Örn: Tatil, Yeni Telefon") },
                singleLine = true,
                shape = MaliyeShapes.InputShape,
                colors = maliyeTextFieldColors(),
                modifier = Modifier.fillMaxWidth()
            )
            // The decimal keyboard only suggests the input style; the text is still parsed and
            // checked on save.
            FormTextField(
                targetAmount, { targetAmount = it; errorMessage = null }, "Hedef Tutarı (₺)", KeyboardType.Decimal
            )

            Text(
                text = "Fotoğraf (isteğe bağlı)",
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.Medium
            )
            // The preview and the remove button appear only while a decoded bitmap exists.
            // Removing sets the bytes to null, so onSave then receives null.
            imageBitmap?.let { bitmap ->
                Image(
                    bitmap = bitmap,
                    contentDescription = "Hedef fotoğrafı",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
                TextButton(onClick = { imageBytes = null }) { Text("Fotoğrafı Kaldır") }
            }
            GoalPhotoButtons(cameraPermission, cameraPicker, imagePicker)

            errorMessage?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaliyeColors.Error)
            }

            // Checks the name before the amount, so with both fields wrong only the name error
            // shows. An amount that cannot be parsed, or is zero or negative, is rejected. A valid
            // goal is always created as AMOUNT_BASED and dated today in the device time zone.
            Button(
                onClick = {
                    val amount = parseGoalAmount(targetAmount)
                    when {
                        // isBlank treats a name made only of spaces as missing, and a valid name
                        // is stored trimmed.
                        name.isBlank() -> errorMessage = "Lütfen hedef adını girin"
                        amount == null || amount <= 0 -> errorMessage = "Lütfen geçerli bir hedef tutarı girin"
                        else -> onSave(
                            SavingsGoal(
                                name = name.trim(),
                                targetAmount = amount,
                                planType = SavingsPlanType.AMOUNT_BASED,
                                createdAt = Clock.System.now()
                                    .toLocalDateTime(TimeZone.currentSystemDefault())
                                    .date
                            ),
                            imageBytes
                        )
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = MaliyeShapes.ButtonShape
            ) {
                Text("Hedefi Kaydet", fontWeight = FontWeight.Bold)
            }
            // Keeps the save button clear of the app's bottom bar.
            Spacer(modifier = Modifier.height(MaliyeSpacing.bottomNavHeight))
        }
    }
}

/** Kamera (gerekirse izin sorarak) ve galeri düğmeleri; hedef fotoğrafı seçer. */
@Composable
internal fun GoalPhotoButtons(
    cameraPermission: PermissionHandlerLauncher,
    cameraPicker: CameraPickerLauncher,
    imagePicker: ImagePickerLauncher
) {
    Row(horizontalArrangement = Arrangement.spacedBy(MaliyeSpacing.sm)) {
        // With permission already held the camera starts at once. Otherwise only a request is
        // made, and what happens next depends on the handler's result callback.
        OutlinedButton(
            onClick = {
                if (cameraPermission.isPermissionGranted()) {
                    cameraPicker.launch()
                } else {
                    cameraPermission.checkAndRequestPermission()
                }
            },
            modifier = Modifier.weight(1f),
            shape = MaliyeShapes.ButtonShape
        ) {
            Icon(Icons.Default.CameraAlt, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(4.dp))
            Text("Kamera")
        }
        // The gallery needs no permission check and is launched directly.
        OutlinedButton(
            onClick = { imagePicker.launch() },
            modifier = Modifier.weight(1f),
            shape = MaliyeShapes.ButtonShape
        ) {
            Icon(Icons.Default.PhotoLibrary, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(4.dp))
            Text("Galeri")
        }
    }
}
