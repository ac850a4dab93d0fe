/*
 * Sorts the rotation sensor's reported accuracy into three levels.
 */
package pl.norririo.library.compass_view.provider

/**
 * Accuracy of the rotation sensor; unreliable and unknown statuses count as LOW.
 */
enum class SensorAccuracy {
    LOW, MEDIUM, HIGH
}
