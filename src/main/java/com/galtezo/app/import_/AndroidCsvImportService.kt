package com.galtezo.app.import_

import android.content.Context
import android.net.Uri
import java.util.zip.ZipInputStream

/**
 * URI ile verilen dosyayı işleme.
 * ContentResolver ile dosya okuma ve ZIP açma desteği.
 */
class AndroidCsvImportService(private val context: Context) {

    /**
     * ZIP dosyasındaki CSV dosyalarını içe aktarır.
     * @param uri İçe aktarılacak dosyanın URI'si
     * @param importer CsvImporter instance
     * @return Tam içe aktarma sonucu
     */
    fun importFromZip(uri: Uri, importer: CsvImporter): FullImportResult {
        val csvFiles = mutableMapOf<String, String>()
        try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                ZipInputStream(input).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        if (!entry.isDirectory && entry.name.endsWith(".csv")) {
                            val content = zip.bufferedReader().readText()
                            csvFiles[entry.name] = content
                        }
                        zip.closeEntry()
                        entry = zip.nextEntry
                    }
                }
            }
        } catch (e: Exception) {
            csvFiles.clear() // Okunamayan ZIP: importAll "dosya bulunamadı" hatası döner.
        }
        return importer.importAll(csvFiles)
    }

    /**
     * Tek CSV dosyasını içe aktarır.
     * @param uri İçe aktarılacak dosyanın URI'si
     * @param fileName Dosya adı
     * @param importer CsvImporter instance
     * @return Tam içe aktarma sonucu
     */
    fun importFromCsv(uri: Uri, fileName: String, importer: CsvImporter): FullImportResult {
        val content = context.contentResolver.openInputStream(uri)?.use { input ->
            input.bufferedReader().readText()
        } ?: ""
        return importer.importAll(mapOf(fileName to content))
    }
}
