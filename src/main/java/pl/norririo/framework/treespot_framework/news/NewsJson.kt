/*
 * Pairs a response status string with a list of short news entries.
 */
package pl.norririo.framework.treespot_framework.news

class NewsJson(
        val status: String,
        val news: List<SimpleNews>)
