/*
 * Guards cursor reads so converters touch only the columns present in the current query.
 */
package pl.norririo.framework.treespot_framework.converters

/**
 * Runs block only for a found column index, skipping the -1 that getColumnIndex returns for
 * absent columns (the call form of ConverterImpl's Int.isCorrect used by these converters).
 */
fun isCorrect(index: Int, block: (Int) -> Unit) {
    if (index != -1) {
        block(index)
    }
}
