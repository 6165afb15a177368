/*
 * Gate screen shown before MainActivity. It reads the stored password entry from the locknotas
 * preferences and, if there is none, forwards at once. Otherwise it unlocks when the text in the
 * password field hashes to the stored key, which is checked on every keystroke. It also unlocks
 * when a biometric prompt succeeds; that prompt starts only if the device can authenticate. Each
 * of the three exits starts MainActivity, clears the splash animation, finishes this activity and
 * fades across, and the companion hash turns a typed password and its salt into the form kept
 * under key.
 */
package com.valnovel.notebook.note

import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.valnovel.notebook.MainActivity
import com.valnovel.notebook.R
import com.valnovel.notebook.databinding.ActivityLockBinding
import com.valnovel.notebook.utilskotlin.DayNightTools
import com.valnovel.notebook.utilskotlin.Prefs
import es.dmoral.toasty.Toasty
import java.util.concurrent.Executor
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class LockActivity : AppCompatActivity()
{
    private var dayNightTools: DayNightTools? = null
    private var preferences: SharedPreferences? = null
    var editText: EditText? = null
    /**
     * Read once in onCreate for keyboard and biometric setup; the unlock check reads key again
     * from preferences on each keystroke.
     */
    private var storedKey: String? = null
    private var ma: String? = null
    private var de: String? = null
    var splash: ImageView? = null

    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    private lateinit var prefs: Prefs
    private lateinit var activityLockBinding: ActivityLockBinding

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        activityLockBinding = ActivityLockBinding.inflate(layoutInflater)
        setContentView(activityLockBinding.root)

        // Slides the splash image in from 700 px left of its place to its place over 800 ms,
        // played once.
        val trans = TranslateAnimation(
            -700.0f, 0.0f, 0.0f, 0.0f
        )
        trans.repeatCount = 0
        trans.duration = 800L

        splash = findViewById<ImageView>(R.id.imageView2)
        splash.apply {
            // The findViewById result is asserted non-null here, so a layout without imageView2
            // would throw.
            this!!.startAnimation(trans)
            this.visibility = View.VISIBLE
        }

        prefs = Prefs(this@LockActivity)

        preferences = getSharedPreferences("locknotas", MODE_PRIVATE)
        // Null when no password was ever set, in which case the keyboard setup and the biometric
        // check below are both skipped.
        storedKey = preferences!!.getString("key", null)
        editText = findViewById<EditText>(R.id.editText)
        // A purely numeric password gets a numeric keyboard (it has no decimal point key); a hashed
        // one is known by the "numeric" flag stored with it
        val regex = "\\d+".toRegex()
        if (storedKey != null)
        {
            // When no numeric flag is stored, the stored key itself decides: 4821 gives a number
            // pad, while ab12 gives a text keyboard.
            if (preferences!!.getBoolean("numeric", storedKey!!.matches(regex)))
            {
                editText!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            } else
            {
                editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        if (storedKey != null)
        {
            // An empty key counts as no lock, so biometrics are offered only in the same case
            // where the password screen stays open below.
            if (!storedKey!!.isEmpty())
            {
                val biometricManager = BiometricManager.from(this)
                // canAuthenticate() is called with no argument; results not listed here fall
                // through silently and leave only the password field.
                when (biometricManager.canAuthenticate())
                {
                    BiometricManager.BIOMETRIC_SUCCESS -> {
                        activatebiometric()
                        Log.d(
                            "MY_APP_TAG",
                            "App can authenticate using biometrics."
                        )
                    }
                    BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> Log.e(
                        "MY_APP_TAG",
                        "No biometric features available on this device."
                    )
                    BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> Log.e(
                        "MY_APP_TAG",
                        "Biometric features are currently unavailable."
                    )
                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> Log.e(
                        "MY_APP_TAG",
                        "The user hasn't associated any biometric credentials with their account."
                    )
                }
            }
        }



        // A missing key and an empty key are treated alike, so storing an empty string turns the
        // lock off.
        if (TextUtils.isEmpty(preferences!!.getString("key", "")))
        {
            val i = Intent(this, MainActivity::class.java)
            startActivity(i)
            // Clearing the animation before finish stops the splash slide if it is still running.
            splash!!.animation = null
            finish()
            overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        } else
        {
            editText!!.addTextChangedListener(object : TextWatcher
            {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int)
                {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
                {
                    // The salt is read each time, so a key saved without one is compared as typed.
                    // With a salt, each keystroke runs the full 10000-iteration hash on the main
                    // thread, and the screen unlocks the moment the text matches, with no submit
                    // step.
                    if (hash(editText!!.text.toString(), preferences!!.getString("salt", null)) ==
                        (preferences!!.getString("key", null))
                    )
                    {
                        val i = Intent(
                            this@LockActivity,
                            MainActivity::class.java
                        )
                        startActivity(i)
                        splash!!.animation = null
                        finish()
                        overridePendingTransition(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                        )
                    }
                }

                override fun afterTextChanged(s: Editable)
                {}
            })
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun activatebiometric()
    {
        executor = ContextCompat.getMainExecutor(this)

        val callback = object : BiometricPrompt.AuthenticationCallback()
        {
            @RequiresApi(Build.VERSION_CODES.P)
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence)
            {
                // Errors, including the user cancelling the prompt, do nothing beyond the default,
                // so the password field remains the way in.
                super.onAuthenticationError(errorCode, errString)
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult)
            {
                super.onAuthenticationSucceeded(result)
                val i = Intent(this@LockActivity,MainActivity::class.java)
                startActivity(i)
                splash!!.animation = null
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                // A rejected biometric only shows a toast, and the prompt stays open for another
                // try.
                Toasty.error(this@LockActivity.applicationContext, "Authentication failed", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        biometricPrompt = BiometricPrompt(this, executor, callback)

        // With onlyBiometricActive, the prompt accepts the device PIN, pattern or password as a
        // fallback, so it may have no negative button. Otherwise it needs the cancel text, because
        // build() throws when neither is set.
        promptInfo =
            if(prefs.onlyBiometricActive)
            {
                BiometricPrompt.PromptInfo.Builder().setTitle("${getString(R.string.biometric_login_title)} ${resources.getString(R.string.app_name)}").setDeviceCredentialAllowed(true).build()
            }
            else
            {
                BiometricPrompt.PromptInfo.Builder().setTitle("${getString(R.string.biometric_login_title)} ${resources.getString(R.string.app_name)}").setNegativeButtonText(resources.getString(R.string.cancel)).build()
            }

        // Shows the prompt straight from onCreate, over the lock screen, before anything is typed.
        biometricPrompt.authenticate(promptInfo)
    }

    companion object
    {
        /**
         * What "key" holds for a password: its PBKDF2 hash with the stored salt, in Base64. A password
         * stored before it was hashed has no salt and stays as typed.
         */
        @JvmStatic
        fun hash(password: String, salt: String?): String
        {
            if (salt == null) return password
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key yields 32 bytes, which
            // NO_WRAP Base64 turns into a 44-character string with no line break; the stored salt
            // must itself be Base64.
            val spec = PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256)
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded, Base64.NO_WRAP)
        }
    }
}
