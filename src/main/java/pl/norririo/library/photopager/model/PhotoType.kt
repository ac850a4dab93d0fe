/*
 * Lists the four kinds a Photo can be tagged with as its type.
 */
package pl.norririo.library.photopager.model

enum class PhotoType { URL, FILE, RESOURCE, DRAWABLE }
