package com.galtezo.app.import_

/**
 * CSV parser: ayırıcı ; (noktalı virgül), tırnak " destekli.
 * Başlık satırı ilk satır, her satır bir kayıt.
 */
object CsvParser {

    private const val SEPARATOR = ';'
    private const val QUOTE = '"'
    private const val UTF8_BOM = '\uFEFF'

    /**
     * CSV içeriğini parse eder.
     * BOM, TrimStart+Trim uygulanır.
     * Satır numaraları başlık = 1, veri = 2+ olarak hesaplanır.
     */
    fun parse(content: String): ParsedCsv {
        val cleanContent = content.trimStart(UTF8_BOM).trim()
        if (cleanContent.isEmpty()) {
            return ParsedCsv(headers = emptyList(), rows = emptyList())
        }

        val lines = splitLines(cleanContent)
        if (lines.isEmpty()) return ParsedCsv(emptyList(), emptyList())

        val headers = parseLine(lines.first())
        val rows = lines.drop(1)
            .mapIndexedNotNull { index, line ->
                if (line.isBlank()) return@mapIndexedNotNull null
                val values = parseLine(line)
                // A row with a missing trailing field reads it as empty and extra values are
                // dropped, so the importer checks the row and reports it by its line number.
                ParsedRow(
                    lineNumber = index + 2, // 1-based, başlık satırı = 1
                    data = headers.zip(values).toMap()
                )
            }

        return ParsedCsv(headers = headers, rows = rows)
    }

    /** Tek satır parse eder. Tırnak içindeki ayırıcıları dikkate alır. */
    private fun parseLine(line: String): List<String> {
        val values = mutableListOf<String>()
        var current = StringBuilder()
        var inQuotes = false
        var i = 0

        while (i < line.length) {
            val c = line[i]
            when {
                c == QUOTE -> {
                    if (inQuotes && i + 1 < line.length && line[i + 1] == QUOTE) {
                        // Escaped quote: ""
                        current.append(QUOTE)
                        i++
                    } else {
                        inQuotes = !inQuotes
                    }
                }
                c == SEPARATOR && !inQuotes -> {
                    values.add(current.toString())
                    current = StringBuilder()
                }
                else -> {
                    current.append(c)
                }
            }
            i++
        }
        values.add(current.toString())
        return values
    }

    /** İçeriği satırlara böler; tırnak içindeki satır sonlarını dikkate alır. */
    private fun splitLines(content: String): List<String> {
        val lines = mutableListOf<String>()
        var current = StringBuilder()
        var inQuotes = false
        var i = 0

        while (i < content.length) {
            val c = content[i]
            when {
                c == QUOTE -> {
                    current.append(c)
                    inQuotes = !inQuotes
                }
                (c == '\n' || c == '\r') && !inQuotes -> {
                    if (current.isNotEmpty()) {
                        lines.add(current.toString())
                        current = StringBuilder()
                    }
                }
                else -> {
                    if (c != '\r') current.append(c)
                }
            }
            i++
        }
        if (current.isNotEmpty()) lines.add(current.toString())
        return lines
    }

    /** Ondalık sayı parse eder; ondalık virgül de kabul edilir; geçersizse null döner. */
    fun parseDecimal(value: String): Double? {
        val normalized = value.trim().replace(',', '.')
        return normalized.toDoubleOrNull()
    }

    /** Boolean: "Evet"/"true"/"1"/"yes" → true, diğeri → false */
    fun parseBoolean(value: String): Boolean {
        return value.trim().lowercase() in listOf("evet", "true", "1", "yes")
    }
}
