package pl.norririo.library.file_manager_library.utils

import java.io.File

object FileManagerUtil {
    fun getFileName(name: String, folder: File?): String {

        // A null folder or a folder with an empty name returns the plain name.
        folder?.name?.let {
            if (it.isNotEmpty()) {
                val file = File(folder, name)
                // The path is built from the folder and the name, not against the working folder.
                var x = file.path
                // Returned path is relative, without the leading separator
                if (x.isNotEmpty() && x.first() == '/') x = x.substring(1)
                return x
            }
            return name
        }

        return name
    }
}
