package pl.norririo.framework.core.extensions

val replacements = listOf(
    'ą' to 'a',
    'ć' to 'c',
    'ę' to 'e',
    'ł' to 'l',
    'ń' to 'n',
    'ó' to 'o',
    'ś' to 's',
    'ź' to 'z',
    'ż' to 'z'
)

/**
 * Simple extension to string to
 * remove polish signs and lower case letters it in one time
 */

fun String.removePolishSignsAndLowerCase() =
    StringBuilder(toLowerCase()).run {
        // Lowercasing first means only the lowercase Polish letters need to be listed.
        replacements.forEach {
            var index = indexOf(it.first)
            while (index != -1) {
                setCharAt(index, it.second)
                // The search resumes after the replaced character, so each occurrence is visited
                // once.
                index = indexOf(it.first, index + 1)
            }
        }
        toString()
    }

/**
 * Extension for removing from any string
 * http:// or https:// parts
 * or both
 */

fun String.removeHTTPandHTTPS() = replace("http://", "").replace("https://", "")

/**
 * Helps extracting basic urls to names
 * removes www. from string
 */

fun String.removeWWW() = replace("www.", "")
