/*
 * Pairs a response status string with the news categories it carries.
 */
package pl.norririo.framework.treespot_framework.news

class NewsCategoryJson(
    val status: String,
    val categories: List<NewsCategory>)
