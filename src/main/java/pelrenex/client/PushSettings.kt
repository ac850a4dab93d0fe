package pelrenex.client

sealed class PushSettings{
    //Push disabled
    class NoPush : PushSettings()
    /**
     * Null unless a subclass overrides it; NoPush keeps null.
     */
    open val notificationCreator : AbstractNotificationCreator? = null
    //Firebase Cloud Messaging
    class WithPush(val pushFacade: PushFacade, override val notificationCreator: AbstractNotificationCreator): PushSettings()

    //Push enabled, no updates about SUBSCRIBED events
    //will be provided, only raw data on the other hand
    class WithSimplePush(override val notificationCreator: AbstractNotificationCreator,
                         val dataReceiver: PushReceiver)
        : PushSettings()


    /**
     * Only WithPush exposes a facade; NoPush and WithSimplePush both yield null, so callers must
     * handle null.
     */
    val facade : PushFacade?
    get() = when(this) {
            is NoPush -> null
            is WithPush -> pushFacade
            is WithSimplePush -> null
        }
}
