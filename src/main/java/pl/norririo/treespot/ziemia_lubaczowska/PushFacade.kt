/*
 * Push facade object wired to the application, NotificationCreator and a push data receiver; its
 * Retrofit and locale are taken once, at first access of the object.
 */
package pl.norririo.treespot.ziemia_lubaczowska

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.notification.TreespotPushDataReceiver

import pelrenex.client.FcmPushFacade

internal object PushFacade : FcmPushFacade(
    BaseTreespotApplication.application,
    getRetrofit(),
    TreespotPushDataReceiver(),
    NotificationCreator,
    getLocale()
)
