/*
 * Robolectric tests that drive the password setup screen and the lock screen through their views,
 * then check the "key" entry in the "locknotas" preferences and which activity is started. Tests
 * that need an existing password write it straight into the preferences before building a new
 * LockActivity or PasswordSetActivity. The lock tests only set text or send keys and never click,
 * so the lock screen is expected to check the password as the input changes. The biometric test
 * switches the shadow BiometricManager between builds and idles the main looper, so any prompt
 * posted during setup is shown before it is checked.
 */
package com.valnovel.notebook.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.MainActivity;
import com.valnovel.notebook.R;
import com.valnovel.notebook.utilskotlin.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestBase {

    /**
     * The same private preferences file the lock code is expected to read; tests use it to plant
     * or inspect the stored "key" entry.
     */
    private SharedPreferences lockPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("locknotas", Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh setup screen on each call, fills both fields and clicks the change button,
     * then returns the screen so callers can check its toast text and whether it is finishing.
     */
    private PasswordSetActivity enter(String pass, String again) {
        PasswordSetActivity screen = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.newpassword)).setText(pass);
        ((EditText) screen.findViewById(R.id.renewpassword)).setText(again);
        screen.findViewById(R.id.changepass).performClick();
        return screen;
    }

    @Test
    public void equalEntriesStoreThePassword() {
        PasswordSetActivity screen = enter("4711", "4711");
        assertEquals(screen.getString(R.string.reset_password_complete), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Only a salted hash is kept; the lock screen still offers digits and opens on the password.
        assertFalse(lockPrefs().getString("key", null).contains("4711"));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        EditText input = lock.findViewById(R.id.editText);
        // Masking with TYPE_MASK_CLASS drops variation and flag bits, so only the input class is
        // compared with TYPE_CLASS_NUMBER.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType() & InputType.TYPE_MASK_CLASS);
        input.setText("4711");
        // Nothing is clicked after setText, so a matching password must be detected while the text
        // changes.
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mismatchAndEmptyAreRefused() {
        PasswordSetActivity screen = enter("4711", "4712");
        assertEquals(screen.getString(R.string.new_password_notmatch), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // This builds a second screen; ShadowToast reports the latest toast from any screen, and
        // the first screen is only used to look up the string.
        enter("", "");
        assertEquals(screen.getString(R.string.new_password_not_empty), ShadowToast.getTextOfLatestToast());
        // After both refusals the entry is still absent, so neither a mismatch nor an empty
        // password writes anything.
        assertNull(lockPrefs().getString("key", null));
    }

    @Test
    public void snackbarActionDeletesThePassword() {
        // A plain value is planted only to mark a password as present, without going through the
        // setup screen.
        lockPrefs().edit().putString("key", "4711").commit();
        PasswordSetActivity screen = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        // Running the main looper lets the snackbar posted at startup appear before its action
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Deleting leaves an empty string rather than removing the entry, so the null default is
        // not returned.
        assertEquals("", lockPrefs().getString("key", null));
    }

    @Test
    public void lockOpensMainOnlyOnTheRightPassword() {
        lockPrefs().edit().putString("key", "secret").commit();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        EditText input = lock.findViewById(R.id.editText);
        // This differs from the stored value only in the case of one letter, and the test expects
        // no activity to start.
        input.setText("secreT");
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        input.setText("secret");
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void passwordWithADecimalPointCanBeTyped() {
        lockPrefs().edit().putString("key", "12.5").commit();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        EditText input = lock.findViewById(R.id.editText);
        input.requestFocus();
        // Real key events are used here, not setText, to show that a number-class input still
        // accepts the period in "12.5"; each key is sent as a down event followed by an up event.
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5}) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void biometricPromptRunsOnlyWhereTheDeviceReportsBiometrics() {
        lockPrefs().edit().putString("key", "secret").commit();
        BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ShadowBiometricManager device = Shadow.extract(manager);
        // The first build reports no biometrics, so no prompt may appear.
        device.setCanAuthenticate(false);
        Robolectric.buildActivity(LockActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // getCurrentPrompt is static across builds; null here means this build showed no prompt.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());

        device.setCanAuthenticate(true);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // A simulated successful authentication; the idle that follows delivers the callback that
        // should open MainActivity.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // With the only-biometric flag set, the test expects the prompt's allowed authenticators
        // to include DEVICE_CREDENTIAL, which a nonzero bitwise AND proves.
        new Prefs(RuntimeEnvironment.getApplication()).setOnlyBiometricActive(true);
        Robolectric.buildActivity(LockActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(0, ShadowBiometricPrompt.getCurrentPrompt().getAllowedAuthenticators()
                & BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }
}
