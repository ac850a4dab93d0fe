// Stand-in for Crashlytics (a crash-report service, not served by any registry): reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit
