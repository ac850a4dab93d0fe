/*
 * Predefined action tags for the about-app and privacy-policy actions.
 */
package pl.norririo.framework.core_treespot_framework.navigationDrawer

object ApplicationTags {

    val aboutAppTag = ActionTag("AboutAppTag")

    val policyPrivacyTag = ActionTag("PolicyPrivacyTag")

}
