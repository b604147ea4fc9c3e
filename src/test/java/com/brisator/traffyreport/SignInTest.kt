/*
 * Exercises LoginActivity under Robolectric with its LINE, Facebook and Google buttons against the
 * backend that AppTest provides as backend, putting each provider's account on a static hook
 * before the click. Success tests check that Main2Activity is started and that the backend record,
 * the saved profile and the JWT agree. Failure tests wait for a toast, then check that the dialog
 * is closed, that no activity was started and that the profile is still signed out. useBackend
 * swaps the REST address by clearing HttpManagerNeo's cached instance, and each test that points
 * it at a dead port restores it in a finally block.
 */
package com.brisator.traffyreport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.brisator.traffyreport.Util.Jwt
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.activity.LoginActivity
import com.brisator.traffyreport.activity.Main2Activity
import com.brisator.traffyreport.manager.HttpManagerNeo
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.SignInButton
import com.linecorp.linesdk.widget.LoginButton
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J2: sign-in through LoginActivity with the LINE, Facebook and Google stand-ins against the backend stand-in. */
class SignInTest : AppTest() {

    /**
     * The Facebook and Google accounts live in static fields, so they are reset after every test;
     * otherwise a later test that expects no account would sign in with the last one.
     */
    @After
    fun clearAccounts() {
        FacebookSdk.setAccount(null, null, null)
        GoogleSignIn.setAccount(null, null, null)
    }

    /**
     * setup() takes the activity through create, start and resume, so anything LoginActivity
     * starts on its own is already queued when this returns, such as Main2Activity for a user who
     * is already signed in.
     */
    private fun login(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun lineSignInOfNewUserRegistersAndOpensMain() {
        val id = signIn("U100", "Somchai")
        val user = backend.store().user("U100")
        assertEquals(id, user.id)
        assertEquals("line", user.regisBy)
        assertEquals("Somchai", user.firstName)
        // The password the backend stored must match the one saved in the profile; the refusal
        // test below shows that a LINE id whose account has another password cannot sign in.
        assertEquals(user.password, profile.password)
        // A LINE sign-in is saved with the type "username", not "line", unlike the Facebook and
        // Google cases, which save their own provider names.
        assertEquals("username", profile.typeLogin)
        assertTrue(profile.isStatusLogin)
        // The saved token's user_id must be the id just registered, so the JWT the app keeps
        // belongs to this user.
        assertEquals(id, JSONObject(Jwt.decoded(profile.tokenJwt)).getInt("user_id"))
    }

    @Test
    fun signedInUserGoesStraightToMain() {
        signIn()
        // No click is needed here: building the activity again is enough for it to leave for
        // Main2Activity.
        login()
        assertEquals(Main2Activity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun facebookSignInOpensMain() {
        FacebookSdk.setAccount("F5", "Fah", "fah@example.com")
        // With an account put on FacebookSdk the button calls back at once, so no activity result
        // has to be fed to LoginActivity, unlike the Google case.
        login().findViewById<com.facebook.login.widget.LoginButton>(R.id.login_button).performClick()
        assertEquals(Main2Activity::class.java.name, nextStarted().component!!.className)
        assertEquals("facebook", profile.typeLogin)
        assertEquals("Fah", profile.nameProfile)
        // The profile keeps the backend id as a string. The stored social link is the provider
        // name, a colon and the account id.
        assertEquals("facebook:F5", backend.store().user(profile.idUsername.toInt()).social)
    }

    @Test
    fun googleSignInOpensMain() {
        GoogleSignIn.setAccount("G7", "g7@example.com", "Gee")
        val login = login()
        login.findViewById<SignInButton>(R.id.btn_google).performClick()
        // The click only starts Google's sign-in activity, which Robolectric never runs, so the
        // test takes that intent and returns RESULT_OK to LoginActivity itself; only after that is
        // Main2Activity started.
        shadowOf(login).receiveResult(nextStarted(), Activity.RESULT_OK, Intent())
        assertEquals(Main2Activity::class.java.name, nextStarted().component!!.className)
        assertEquals("google", profile.typeLogin)
        assertEquals("google:G7", backend.store().user(profile.idUsername.toInt()).social)
    }

    @Test
    fun refusedSignInStaysOnSignInScreen() {
        val login = login()
        val line = login.findViewById<LoginButton>(R.id.line_login_btn)
        line.performClick() // no LINE account: the stand-in refuses
        // Runs what the first click posted to the main looper, so its refusal is finished before
        // the second account is put.
        shadowOf(Looper.getMainLooper()).idle()
        // a LINE id whose backend account has another password: login and registration are refused
        backend.store().addUser("U300", "another", "Other", "User")
        LoginButton.setAccount("U300", "Somsri", "http://127.0.0.1/U300.png")
        line.performClick()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง" }
        // The latest dialog, the one shown while the request ran, must be closed by the time the
        // toast is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
        assertFalse(profile.isStatusLogin)
    }

    @Test
    fun unreachableBackendShowsErrorAndStays() {
        // Nothing is expected to listen on port 1 of the local host, so each request fails to
        // connect.
        useBackend("http://127.0.0.1:1/")
        try {
            LoginButton.setAccount("U100", "Somchai", "http://127.0.0.1/U100.png")
            login().findViewById<LoginButton>(R.id.line_login_btn).performClick()
            waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "ไม่สามารถติดต่อข้อมูลกับระบบได้" }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
            assertFalse(profile.isStatusLogin)
        } finally {
            // The system property outlives the test, so restoring it in finally keeps a failed
            // assertion from leaving later tests on the dead address.
            useBackend(backend.url())
        }
    }

    @Test
    fun registrationThatCannotReachTheBackendShowsErrorAndStays() {
        LoginButton.setAccount("U100", "Somchai", "http://127.0.0.1/U100.png")
        // the sign-in finds no account; the backend is gone when the registration follows
        login().findViewById<LoginButton>(R.id.line_login_btn).performClick()
        // This swap comes after the click. useBackend only drops the cached manager, so the
        // sign-in request already made keeps the live address, while the registration that follows
        // gets a manager on the dead one.
        useBackend("http://127.0.0.1:1/")
        try {
            waitUntil("the error") { ShadowToast.getTextOfLatestToast() == "ไม่สามารถติดต่อข้อมูลกับระบบได้" }
            assertNull(shadowOf(context as android.app.Application).nextStartedActivity)
            // A registration that failed must leave no record for U100 behind.
            assertNull(backend.store().user("U100"))
        } finally {
            useBackend(backend.url())
        }
    }

    @Test
    fun tokenNearItsEndIsRenewed() {
        val id = backend.store().addUser("u1", "pw", "A", "B").id
        // Expiry one day ahead, in seconds: if now is T, soon is T + 86400, and the token is made
        // to end then.
        val soon = System.currentTimeMillis() / 1000 + 24 * 3600
        profile.setTokenJwt(backend.tokenFor(id, soon))
        profile.setTimeTokenJwt(soon.toString())
        // The test expects a token that ends a day from now to count as near its end; the renewal
        // completes later, hence the wait below.
        Utils.refreshToken(context, profile.timeTokenJwt)
        waitUntil("the renewed token") { profile.timeTokenJwt.toLong() > soon }
        val payload = JSONObject(Jwt.decoded(profile.tokenJwt))
        assertEquals(id, payload.getInt("user_id"))
        // The saved expiry time must equal the new token's exp claim, so the two stay in step.
        assertEquals(profile.timeTokenJwt.toLong(), payload.getLong("exp"))
    }

    /** Points the app's REST manager at another address (the manager keeps the one it was built with). */
    private fun useBackend(url: String) {
        System.setProperty("backend.url", url)
        // The field is private and static, so it is opened by reflection and set with a null
        // receiver. The manager is then built again and can pick up the new address.
        HttpManagerNeo::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
