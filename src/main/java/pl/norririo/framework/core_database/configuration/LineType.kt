/*
 * Lists the line styles a route can be drawn with and maps style names to them.
 */
package pl.norririo.framework.core_database.configuration

enum class LineType {
    NORMAL,
    DASHED,
    DOTTED,
    SQUARED;

    companion object {
        /**
         * Matching is exact and case-sensitive. Any other string, including "dashed" or "Solid",
         * gives DASHED.
         */
        fun fromString(value: String): LineType{
            return when(value){
                "solid" -> NORMAL
                "dotted" -> DOTTED
                "square" -> SQUARED
                else -> DASHED
            }
        }
    }
}
