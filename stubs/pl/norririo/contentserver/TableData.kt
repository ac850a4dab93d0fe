// Stand-in for the app's content server (part of ContentServer): the database tables it serves.
package pl.norririo.contentserver

import java.io.File

/**
 * The tables under `tables/<group>/<table>.csv` of the data folder. A group is one of the parts
 * the app asks for separately (`main` always, `route`, `store`, `content` by query flag, `quest` on
 * its own, `bus` only timed); each group's modification time is the newest of its folder and files.
 */
class TableData(private val tablesDir: File) {

    /** One table as update/json carries it. */
    class Table(val table: String, val structure: List<String>, val data: List<List<Any?>>)

    fun tables(group: String): List<Table>? =
        File(tablesDir, group).listFiles { f -> f.isFile && f.name.endsWith(".csv") }
            ?.sortedBy { it.name }
            ?.map { readTable(it) }

    /** Newest modification time (Unix seconds) of the groups' folders and files, null when none exists. */
    fun modifiedAt(vararg groups: String): Long? =
        groups.map { File(tablesDir, it) }.filter { it.isDirectory }
            .flatMap { dir -> listOf(dir) + (dir.listFiles()?.toList() ?: listOf()) }
            .map { it.lastModified() / 1000 }
            .maxOrNull()

    private fun readTable(file: File): Table {
        val rows = parseCsv(file.readText(Charsets.UTF_8))
        val header = rows.firstOrNull() ?: listOf()
        return Table(file.name.removeSuffix(".csv"), header.map { it.toString() }, rows.drop(1))
    }

    companion object {
        private val INTEGER = Regex("-?\\d+")
        private val DECIMAL = Regex("-?\\d+\\.\\d+")

        /**
         * RFC 4180 CSV: a quoted field is always a string (`""` is a quote), an unquoted empty
         * field is null, an unquoted number is a number; blank lines are skipped.
         */
        fun parseCsv(text: String): List<List<Any?>> {
            val rows = mutableListOf<List<Any?>>()
            var row = mutableListOf<Any?>()
            val field = StringBuilder()
            var quoted = false
            var inQuotes = false
            var i = 0

            fun endField() {
                val raw = field.toString()
                row.add(when {
                    quoted -> raw
                    raw.isEmpty() -> null
                    INTEGER.matches(raw) -> raw.toLong()
                    DECIMAL.matches(raw) -> raw.toDouble()
                    else -> raw
                })
                field.setLength(0)
                quoted = false
            }

            while (i < text.length) {
                val c = text[i]
                when {
                    inQuotes && c == '"' && text.getOrNull(i + 1) == '"' -> { field.append('"'); i++ }
                    inQuotes && c == '"' -> inQuotes = false
                    inQuotes -> field.append(c)
                    c == '"' -> { inQuotes = true; quoted = true }
                    c == ',' -> endField()
                    c == '\n' || c == '\r' -> {
                        if (c == '\r' && text.getOrNull(i + 1) == '\n') i++
                        if (row.isNotEmpty() || field.isNotEmpty() || quoted) {
                            endField()
                            rows.add(row)
                            row = mutableListOf()
                        }
                    }
                    else -> field.append(c)
                }
                i++
            }
            if (row.isNotEmpty() || field.isNotEmpty() || quoted) {
                endField()
                rows.add(row)
            }
            return rows
        }
    }
}
