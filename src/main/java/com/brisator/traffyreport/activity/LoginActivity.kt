/*
 * Signs a user in through Facebook, Google or LINE, swaps that provider's credential for a server
 * JWT, then loads the user's record and opens Main2Activity. Every provider path ends in getLogin,
 * which sends a token request whose TokenApiCallback decodes the JWT, stores it with its expiry,
 * and chains a user-info request handled by ListHistoryCallback. The LINE path logs in with its
 * user id and a password derived from it, and on a 400 reply registers that account and then
 * repeats the same login. Login state, tokens and profile data go into the shared
 * SharedPreferProfile, and the progress dialog built in getLogin is dismissed by the callbacks.
 */
package com.brisator.traffyreport.activity

import android.accounts.Account
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import cc.cloudist.acplibrary.ACProgressConstant
import cc.cloudist.acplibrary.ACProgressFlower

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.linecorp.linesdk.LoginDelegate
import com.linecorp.linesdk.LoginListener
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginResult
import com.brisator.traffyreport.DAO.FondueUser
import com.brisator.traffyreport.DAO.GetToken
import com.brisator.traffyreport.DAO.GetUser
import com.brisator.traffyreport.DAO.GetUserFondue
import com.brisator.traffyreport.DAO.Login
import com.brisator.traffyreport.DAO.Register
import com.brisator.traffyreport.DAO.TokenApi
import com.brisator.traffyreport.R
import com.brisator.traffyreport.Util.Jwt
import com.brisator.traffyreport.Util.SharedPreferProfile
import com.brisator.traffyreport.Util.Utils
import com.brisator.traffyreport.manager.HttpManagerNeo

import java.io.IOException
import java.nio.charset.StandardCharsets

import mehdi.sakout.fancybuttons.FancyButton

import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.util.encoders.Base64
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("NAME_SHADOWING", "DEPRECATION")
class LoginActivity : AppCompatActivity() {

    private var edt_username: EditText? = null
    private var edt_password: EditText? = null
    private var btn_forgotPass: FancyButton? = null
    private var btn_login: FancyButton? = null
    private var btn_register: FancyButton? = null
    private var tv_login_user: TextView? = null
    private var tv_register: TextView? = null

    /**
     * Hidden by ListHistoryCallback once the user-info request ends, whether it succeeded or not.
     */
    private var pg_prm_login: ProgressBar? = null
    private var lny_username: LinearLayout? = null
    private var lny_password: LinearLayout? = null
    private var loginButton: LoginButton? = null
    private var btn_close: FancyButton? = null


    private var callbackManager: CallbackManager? = null
    private var loginDelegate: LoginDelegate? = null
    /**
     * OAuth access token fetched on a background thread in onActivityResult and sent by the Google
     * branch of getLogin.
     */
    private var token_google: String? = null
    /**
     * Created in onCreate before updateWithToken reads it; the callbacks write all login state
     * here.
     */
    var sharedPreferProfile: SharedPreferProfile? = null
    private var btn_google: SignInButton? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * LINE user id from the last successful LINE login; it is both the server username and the
     * PBKDF2 input for passwordLine.
     */
    private var idUserLine: String? = null
    private var nameLine: String? = null
    /**
     * Base64 text of the derived key, used as the password for both login and registration of LINE
     * users.
     */
    private var passwordLine: String? = null
    private var mAuth: FirebaseAuth? = null
    private var mAuthListener: FirebaseAuth.AuthStateListener? = null
    /**
     * Rebuilt by upload on each getLogin call, so a dismiss in a callback acts on the most recent
     * dialog.
     */
    private var dialog: ACProgressFlower? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Order matters here: the profile store must exist before updateWithToken, and btn_google and
     * loginButton must be found before initInstances, which dereferences both with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAuth = FirebaseAuth.getInstance()
        mAuthListener = object : FirebaseAuth.AuthStateListener {
            override fun onAuthStateChanged(obj: FirebaseAuth) {
                obj.getCurrentUser()
            }
        }
        loginDelegate = LoginDelegate.Factory.create()


        callbackManager = CallbackManager.Factory.create()
        sharedPreferProfile = SharedPreferProfile(getApplicationContext())
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // The refresh runs in the background, so updateWithToken below sees whatever token the SDK
        // holds at this moment.
        AccessToken.refreshCurrentAccessTokenAsync()
        // May jump straight to Main2Activity and finish when a saved session is still marked as
        // logged in.
        updateWithToken(AccessToken.getCurrentAccessToken())
        setContentView(R.layout.activity_login)
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = this.getWindow()
            window.setStatusBarColor(Color.BLACK)
        }

        btn_google = findViewById(R.id.btn_google)
        btn_google!!.setSize(SignInButton.SIZE_WIDE)
        loginButton = findViewById(R.id.login_button)

        pg_prm_login = findViewById(R.id.pg_prm_login)

        initInstances()


    }

    override fun onStart() {
        super.onStart()
        mAuth!!.getCurrentUser()
        // The listener is added each time the activity becomes visible.
        mAuth!!.addAuthStateListener(mAuthListener!!)
    }

    /**
     * Wires the link texts, the three provider buttons and keyboard dismissal; it must run after
     * setContentView because every view is looked up by id.
     */
    private fun initInstances() {
        var mPrivacy = findViewById<TextView>(R.id.policy);
        mPrivacy.setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.policy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opens the policy page in an external browser through an ACTION_VIEW intent.
                var mIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.freeprivacypolicy.com/live/14e9b0e4-56cf-461e-b674-2cf2c812aa3d"))
                startActivity(mIntent);
            }
        });
        var mTerm = findViewById<TextView>(R.id.term);
        mTerm.setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.term).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var mIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://reports.example/legal/privacy-policy/"))
                startActivity(mIntent)
            }
        })

        lineApiClient = LineApiClientBuilder(getApplicationContext(), "YOUR_LINE_CHANNEL_ID")
                .build()

        // Asks for an ID token for the configured client id plus the email; that ID token is what
        // firebaseAuthWithGoogle later turns into a Firebase credential.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(
                getString(R.string.google_client_id)
        ).requestEmail().build()

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        btn_google!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                signIn()
            }
        })
        val permissionNeeds: MutableList<String> = ArrayList()
        permissionNeeds.add("public_profile")
        permissionNeeds.add("email")
        loginButton!!.setPermissions(permissionNeeds)
        loginButton!!.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // Fetches the user's id and name with a Graph me request, stores them, then starts
                // the server exchange; getLogin reads the SDK's current access token rather than
                // the one in loginResult.
                val graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken()) { jsonObject, response ->
                    if (response.getError() != null) {
                        System.out.println("ERROR")
                    } else {
                        val id = jsonObject.optString("id")
                        val name = jsonObject.optString("name")
                        sharedPreferProfile!!.setIDProfile(id)
                        sharedPreferProfile!!.setNameProfile(name)
                        getLogin("facebook")
                    }
                }
                val parameters = Bundle()
                // Limits the Graph response to these three fields.
                parameters.putString("fields", "id,name,email")
                graphRequest.setParameters(parameters)

                graphRequest.executeAsync()
            }

            override fun onCancel() {

            }

            // Every SDK error is reported to the user as a connectivity problem.
            override fun onError(error: FacebookException) {
                val alert = AlertDialog.Builder(this@LoginActivity)

                alert.setPositiveButton("ok") { dialog, which -> dialog.cancel() }
                alert.setTitle("Network Error")
                alert.setMessage("No internet connection")

                val dialog = alert.create()
                dialog.show()
            }
        })
        findViewById<ViewGroup?>(R.id.line_login_btn).also { lnrBtnLogin->
            (lnrBtnLogin as com.linecorp.linesdk.widget.LoginButton).apply {
                lnrBtnLogin.setChannelId("YOUR_LINE_CHANNEL_ID")
                setAuthenticationParams(
                        LineAuthenticationParams.Builder()
                                .scopes(listOf(Scope.PROFILE))
                                .build()
                )
                // Set to to use in-app login with LINE app (true), default to use web login (false)
                enableLineAppAuthentication(true)
                // The delegate gets the LINE result because onActivityResult forwards every result
                // to it.
                setLoginDelegate(loginDelegate!!)
                addLoginListener(object : LoginListener {
                    override fun onLoginSuccess(result: LineLoginResult?) {
                        idUserLine = result?.lineProfile?.userId
                        nameLine = result?.lineProfile!!.displayName
                        // Derive the account password from the LINE user id
                        val saltKey: String = getString(R.string.salt_key)
                        // PBKDF2 with HMAC-SHA256: the id is the password input, the salt comes
                        // from resources, 36000 iterations, and 256 bits are requested, so the key
                        // is 32 bytes and its Base64 text is 44 characters. The same id and salt
                        // always give the same password, which is why a returning LINE user can
                        // log in again with it.
                        val generator = PKCS5S2ParametersGenerator(SHA256Digest())
                        generator.init(idUserLine!!.toByteArray(StandardCharsets.UTF_8), saltKey.toByteArray(), 36000)
                        val key = generator.generateDerivedParameters(256)
                        val hashedPass = (key as KeyParameter).key
                        passwordLine = Base64.toBase64String(hashedPass)

                        // The picture URL is stored as text via toString.
                        val profilePicUrl = result.lineProfile!!.pictureUrl.toString()
                        sharedPreferProfile!!.setIDProfile(result.lineProfile!!.userId)
                        sharedPreferProfile!!.setNameProfile(result.lineProfile!!.displayName)
                        sharedPreferProfile!!.setProfilePicUrl(profilePicUrl)
                        loginWithAPI()
                    }

                    override fun onLoginFailure(result: LineLoginResult?) {

                    }
                })
            }
        }

        val mRelativeView = findViewById<View>(R.id.LinearLayout)
        // Tapping the root layout hides the soft keyboard and consumes the touch only when some
        // view has focus; otherwise the touch passes on.
        mRelativeView.setOnTouchListener(View.OnTouchListener { v, event ->
            if (currentFocus != null) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
                return@OnTouchListener true
            }
            false
        })
    }

    /**
     * Maps the type to one of three token endpoints: facebook sends the current Facebook access
     * token, loginApi sends the LINE id and derived password, and any other value sends
     * token_google. The tag given to TokenApiCallback drives later steps; loginApi is tagged
     * username, so a 400 reply on that path leads to registration.
     */
    fun getLogin(type: String) {
        // Builds a new progress dialog that the token and user-info callbacks later dismiss.
        upload("รอสักครู่...")
        dialog!!.show()
        var token: GetToken?
        var call: Call<TokenApi?>?
        when (type) {
            "facebook" -> {
                token = GetToken()
                try {
                    val currentAccessToken = AccessToken.getCurrentAccessToken()
                    token.setAccessToken(currentAccessToken!!.token)
                } catch (e: NullPointerException) {
                    // With no current Facebook token the !! throws, which routes to Utils.logout.
                    Utils.logout(this)
                }
                val httpRequest = HttpManagerNeo.getInstance()

                call = httpRequest.getService().getToken(token)
                call?.enqueue(TokenApiCallback(type))
            }
            "loginApi" -> {
                val mLogin = Login()
                mLogin.setUsername(idUserLine)
                mLogin.setPassword(passwordLine)
                val httpRequest = HttpManagerNeo.getInstance()

                call = httpRequest.getService().getTokenUsername(mLogin)
                call?.enqueue(TokenApiCallback("username"))
            }
            else -> {
                token = GetToken()
                try {
                    token.setAccessToken(token_google)
                } catch (e: NullPointerException) {
                    Utils.logout(this)
                }
                val httpRequest = HttpManagerNeo.getInstance()

                call = httpRequest.getService().getTokenGoogle(token)
                call?.enqueue(TokenApiCallback("google"))
            }
        }
    }

    /**
     * Launches the Google account chooser; its result returns to onActivityResult under
     * RC_SIGN_IN.
     */
    private fun signIn() {
        val signInIntent = mGoogleSignInClient!!.getSignInIntent()
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    /**
     * Handles the Google result first, then forwards every result to the Facebook callback manager
     * and the LINE delegate so their buttons can complete too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)!!
            if (result.isSuccess) {
                val acct = result.signInAccount!!
                acct.serverAuthCode
                // GoogleAuthUtil.getToken blocks on network I/O, so it runs off the main thread,
                // and firebaseAuthWithGoogle is posted back to the UI thread.
                AsyncTask.execute(object : Runnable {
                    override fun run() {
                        try {
                            val accountName = acct.account!!.name
                            val mAccount = Account(accountName, "com.google")

                            // Drop the cached token so a fresh one is fetched
                            val cachedToken = GoogleAuthUtil.getToken(getApplicationContext(),
                                    mAccount, "oauth2:email profile")
                            GoogleAuthUtil.clearToken(getApplicationContext(), cachedToken)

                            // This second request returns a newly issued token with email and
                            // profile scope, which is saved and later sent by getLogin.
                            token_google = GoogleAuthUtil.getToken(getApplicationContext(),
                                    mAccount, "oauth2:email profile")
                            sharedPreferProfile!!.setToken(token_google)
                            sharedPreferProfile!!.setAccountName(acct.account!!.name)
                            runOnUiThread { firebaseAuthWithGoogle(acct) }

                        } catch (e: UserRecoverableAuthException) {
                            // When the user must grant consent, the intent from the exception is
                            // launched under the same request code, so the answer re-enters this
                            // method.
                            startActivityForResult(e.intent, RC_SIGN_IN)
                            e.printStackTrace()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        } catch (e: GoogleAuthException) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        loginDelegate!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Turns the Google ID token into a Firebase session; only a successful task starts the google
     * server login, and a failed one starts nothing.
     */
    private fun firebaseAuthWithGoogle(acct: GoogleSignInAccount) {
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        mAuth!!.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                mAuth!!.getCurrentUser()
                getLogin("google")
            }
        }
    }

    /**
     * Stays on this screen when no login type is saved, or when the saved type is facebook but the
     * SDK has no current token; otherwise opens Main2Activity if the saved status is logged in.
     * Example: type google with status true goes straight to the main screen, while type facebook
     * with a null token stays here.
     */
    private fun updateWithToken(currentAccessToken: AccessToken?) {
        if (sharedPreferProfile!!.getTypeLogin() == null) {
            return
        } else if (sharedPreferProfile!!.getTypeLogin() == "facebook" && currentAccessToken == null) {
            return
        } else if (sharedPreferProfile!!.isStatusLogin() == true) {
            val intent = Intent(this, Main2Activity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Called after a LINE login and again after a successful registration, so the retry uses the
     * same id and derived password.
     */
    private fun loginWithAPI() {
        getLogin("loginApi")
    }

    /**
     * Only builds the dialog with the given text; the caller shows it.
     */
    private fun upload(txt: String) {
        dialog = ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text(txt)
                .fadeColor(Color.DKGRAY).build()
    }

    private fun register() {
        val mRegister = Register()
        mRegister.setFirst_name(nameLine)
        mRegister.setLast_name("@line")
        mRegister.setEmail("$idUserLine@mail.com")
        mRegister.setPassword1(passwordLine)
        mRegister.setPassword2(passwordLine)
        mRegister.setUsername(idUserLine)
        mRegister.setRegis_by("line")

        val httpRequest = HttpManagerNeo.getInstance()

        val call = httpRequest.getService().registerUsername(mRegister)
        call?.enqueue(RegisterCallback())
    }


    /**
     * A successful registration reply leads to another login attempt; an error code or a network
     * failure shows a toast instead.
     */
    private inner class RegisterCallback : Callback<TokenApi?> {
        override fun onResponse(call: Call<TokenApi?>, response: Response<TokenApi?>) {
            if (response.isSuccessful) {
                loginWithAPI()
            } else {
                Utils.showToast(this@LoginActivity, "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง")
            }
        }

        override fun onFailure(call: Call<TokenApi?>, t: Throwable) {
            Utils.showToast(this@LoginActivity, "ไม่สามารถติดต่อข้อมูลกับระบบได้")
        }
    }

    /**
     * type is the tag from getLogin (facebook, username or google) and is handed on unchanged to
     * ListHistoryCallback.
     */
    private inner class TokenApiCallback(private val type: String) : Callback<TokenApi?> {

        override fun onResponse(call: Call<TokenApi?>, response: Response<TokenApi?>) {
            if (response.isSuccessful) {
                try {
                    val tokenApi = response.body()
                    // The JWT payload is decoded to JSON so its exp and user_id claims can be
                    // read; any exception in this block, such as a missing body or claim, lands in
                    // the catch, which closes the whole task with finishAffinity.
                    val jsonTxt: String? = Jwt.decoded(tokenApi!!.getToken())
                    sharedPreferProfile!!.setTokenJwt(tokenApi.getToken())
                    val json = JSONObject(jsonTxt)
                    sharedPreferProfile!!.setTimeTokenJwt(json.getString("exp"))
                    val httpRequest = HttpManagerNeo.getInstance()
                    // The raw token goes in a Bearer header to fetch the record of the user named
                    // by the user_id claim.
                    val call = httpRequest.getService().getInfoUser("Bearer " + tokenApi.getToken(),
                            json.getString("user_id"))
                    call?.enqueue(ListHistoryCallback(json.getString("user_id"),
                            type))
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishAffinity()
                }

            } else {
                dialog!!.dismiss()
                // A 400 on the username path triggers registration followed by a fresh login; any
                // other error shows a toast and signs out of Facebook and Firebase.
                if (response.code() == 400 && type == "username") {
                    register()
                } else {
                    Utils.showToast(this@LoginActivity, "ชื่อผู้ใช้หรือรหัสผ่านไม่ถูกต้อง")

                    LoginManager.getInstance().logOut()
                    FirebaseAuth.getInstance().signOut()
                }
            }
        }

        /**
         * A network failure also clears the Facebook and Firebase sessions, so the next attempt
         * starts signed out.
         */
        override fun onFailure(call: Call<TokenApi?>, t: Throwable) {
            dialog!!.dismiss()
            Utils.showToast(this@LoginActivity, "ไม่สามารถติดต่อข้อมูลกับระบบได้")
            LoginManager.getInstance().logOut()
            FirebaseAuth.getInstance().signOut()
        }
    }

    /**
     * Completes the login: on success it records the login type, server user id and logged-in
     * status, then replaces this screen with Main2Activity; on an error reply or failure it hides
     * the progress UI and signs out.
     */
    private inner class ListHistoryCallback(
            private val user_id: String,
            private val type: String) : Callback<GetUserFondue?> {
        override fun onResponse(call: Call<GetUserFondue?>, response: Response<GetUserFondue?>) {
            if (response.isSuccessful) {
                dialog!!.dismiss()
                pg_prm_login!!.setVisibility(View.GONE)
                val mInfo = response.body()
                var user_name: String? = null
                var last_name: String? = null
                val otherUsers: List<GetUser> = mInfo!!.getOtherUsers()
                val fondueUsers: List<FondueUser> = mInfo.getFondueUsers()
                // Names come from the first other user if there is one, else from the first fondue
                // user, so at least one of the two lists must have an entry.
                if (otherUsers.size != 0) {
                    val user = otherUsers.get(0)
                    user_name = user.getFirstName()
                    last_name = user.getLastName()
                } else {
                    val user = fondueUsers.get(0).user
                    user_name = user!!.getFirstName()
                    last_name = user.getLastName()
                }
                when (type) {
                    "username" -> {
                        // Only the username path, used by LINE, stores its id and derived password
                        // locally.
                        sharedPreferProfile!!.setUsername(idUserLine)
                        sharedPreferProfile!!.setPassword(passwordLine)
                        sharedPreferProfile!!.setTypeLogin(type)
                        sharedPreferProfile!!.setNameProfile(sharedPreferProfile!!.getNameProfile())
                    }
                    "facebook" -> {
                        sharedPreferProfile!!.setTypeLogin(type)
                        sharedPreferProfile!!.setStatusLogin(true)
                    }
                    else -> sharedPreferProfile!!.setTypeLogin(type)
                }
                sharedPreferProfile!!.setIdUsername(user_id)
                // Set for every type; updateWithToken checks this flag to skip the login screen
                // next time.
                sharedPreferProfile!!.setStatusLogin(true)

                val intent = Intent(this@LoginActivity, Main2Activity::class.java)
                startActivity(intent)
                finish()
            } else {
                dialog!!.dismiss()
                LoginManager.getInstance().logOut()
                pg_prm_login!!.setVisibility(View.GONE)
            }
        }

        override fun onFailure(call: Call<GetUserFondue?>, t: Throwable) {
            dialog!!.dismiss()
            pg_prm_login!!.setVisibility(View.GONE)
            LoginManager.getInstance().logOut()
            FirebaseAuth.getInstance().signOut()
        }
    }

    companion object {
        private var lineApiClient: LineApiClient? = null
        /**
         * Request code that marks Google sign-in and consent results in onActivityResult.
         */
        private val RC_SIGN_IN = 1
    }
}
