package com.galtezo.app.export

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Exports a full backup as a ZIP file containing multiple CSVs.
 */
class AndroidCsvExportService(private val context: Context) {

    /**
     * Creates a ZIP file containing all CSVs and opens the system share sheet.
     */
    fun exportAndShare(exportData: ExportData): Boolean {
        // Any failure while writing or sharing, including a FileProvider that does not cover this
        // file, returns false instead of throwing.
        return try {
            val zipFile = createZipFile(exportData)
            shareZipFile(zipFile)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Creates a ZIP file at cache/exports/galtezo_export_<date>.zip with all CSVs.
     */
    private fun createZipFile(exportData: ExportData): File {
        val csvMap = exportData.toCsvMap()
        val exportDir = File(context.cacheDir, "exports")
        if (!exportDir.exists()) exportDir.mkdirs()

        val today = Clock.System.now()
            .toLocalDateTime(TimeZone.currentSystemDefault())
            .date
        // The date prints as yyyy-MM-dd, so exports on the same day share one name.
        val zipFileName = "galtezo_export_${today}.zip"
        val zipFile = File(exportDir, zipFileName)

        // Replace an existing export with the same name
        if (zipFile.exists()) zipFile.delete()

        // The archive is complete only once use closes the stream, so sharing must come after this
        // block.
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            for ((fileName, content) in csvMap) {
                val entry = ZipEntry(fileName)
                zos.putNextEntry(entry)
                zos.write(content.toByteArray(Charsets.UTF_8))
                zos.closeEntry()
            }
        }

        return zipFile
    }

    /**
     * Opens the Android system share sheet for the given ZIP file.
     */
    private fun shareZipFile(zipFile: File) {
        // The authority must match the provider declared in the manifest, or getUriForFile throws.
        val uri: Uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            zipFile
        )

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "Bütçe Takibi - Veri Yedeği")
            // Lets the receiving app read the content URI without any storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        val chooser = Intent.createChooser(shareIntent, "Veriyi paylaş")
        // Flags on the wrapped intent do not apply to starting the chooser, and a non-Activity
        // context requires NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
