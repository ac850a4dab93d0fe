/*
 * Replaces retrofit2.Platform.findPlatform under Robolectric with one that always builds
 * Retrofit's Android platform by reflection.
 */
package pl.norririo.library.android_weather_library.loader

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Retrofit as on a device: the callbacks of enqueued calls (NetworkLoader) come on the main thread.
 * Retrofit tells Android by the VM's name, which under Robolectric is the JVM's. Needs
 * `@Config(instrumentedPackages = ["retrofit2"])`.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
class ShadowRetrofitPlatform {
    companion object {
        /**
         * Robolectric calls a shadow's static method as a Java static, which JvmStatic provides.
         * The Android platform's constructor is made accessible because it is not public.
         */
        @JvmStatic
        @Implementation
        fun findPlatform(): Any =
            Class.forName("retrofit2.Platform\$Android").getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    }
}
