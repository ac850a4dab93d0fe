/*
 * Empty FileProvider subclass giving the app its own provider class name.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import androidx.core.content.FileProvider

class TreespotFileProvider : FileProvider()
