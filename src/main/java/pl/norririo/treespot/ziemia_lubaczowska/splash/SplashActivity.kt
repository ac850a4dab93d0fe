/*
 * Splash screen that starts the background task service, sets the first-run flag, waits five
 * seconds, then opens IntroActivity with the default animation.
 */
package pl.norririo.treespot.ziemia_lubaczowska.splash

import android.content.Intent
import android.os.Bundle

import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.splash.AbstractSplashActivity
import pl.norririo.treespot.framework.screen.intro.IntroActivity
import pl.norririo.treespot.framework_core.ApplicationPreferences
import pl.norririo.treespot.ziemia_lubaczowska.R
import pl.norririo.treespot.ziemia_lubaczowska.service.BackgroundTaskService

class SplashActivity : AbstractSplashActivity() {

    /**
     * Value in milliseconds: 5000 gives a five-second wait.
     */
    val WAITMILLISECONDS = 5000


  override  val layoutId: Int = R.layout.activity_splash




   override  suspend fun initStartTasks(savedInstanceState: Bundle) {

            BackgroundTaskService.start(this,savedInstanceState)

           // The flag is written only when it is still false, so after the first run this is a
           // read only.
           if(!ApplicationPreferences().wasFirstTimeRun){
                ApplicationPreferences().wasFirstTimeRun=true
            }

            delayFor(WAITMILLISECONDS)

    }

    /**
     * Leaves the splash screen for IntroActivity. The extras are not passed on.
     */
    override fun onFinished(extras: Bundle?) {
        startWithDefaultAnimation(Intent(this,IntroActivity::class.java))
    }



}
