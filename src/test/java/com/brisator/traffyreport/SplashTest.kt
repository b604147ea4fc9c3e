package com.brisator.traffyreport

import com.brisator.traffyreport.activity.LoadToMain
import com.brisator.traffyreport.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class SplashTest : AppTest() {

    @Test
    fun launcherWithNoExtrasOpensSignIn() {
        Robolectric.buildActivity(LoadToMain::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }
}
