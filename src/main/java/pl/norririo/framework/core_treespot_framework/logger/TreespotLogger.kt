/*
 * Delegates every push logging call to an internally created PushLogger.
 */
package pl.norririo.framework.core_treespot_framework.logger

class TreespotLogger(pushLog: Boolean) : IPushLogger by PushLogger(pushLog)
