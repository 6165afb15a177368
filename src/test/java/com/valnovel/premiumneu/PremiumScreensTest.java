/*
 * Opens the three purchase screens in Robolectric, where no billing store answers, and clicks
 * their buying buttons. Each screen must start no other activity, the purchase flags kept in Prefs
 * must stay false, and no already-bought toast may appear. With the purchased flag set, the yearly
 * button must show that toast instead.
 */
package com.valnovel.premiumneu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.valnovel.notebook.AppTestBase;
import com.valnovel.notebook.R;
import com.valnovel.notebook.premiumversion.PremiumActivity;
import com.valnovel.notebook.utilskotlin.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumScreensTest extends AppTestBase {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen and clicks its buttons: no store answers, so no purchase flow starts. */
    private void openAndClick(Class<? extends Activity> screen, int... buttons) {
        // setup() brings the screen to resumed before any click.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        for (int button : buttons) {
            activity.findViewById(button).performClick();
        }
        // Idling lets work posted by the clicks run before the check that no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void buttonsCallBillingAndNothingIsBought() {
        openAndClick(SubscriptionActivityMulti.class, R.id.premiumbuttonmonthly, R.id.premiumbuttonthreemonths, R.id.premiumbuttonyearly);
        openAndClick(SubscriptionActivityMultiAlt.class, R.id.premiumbuttonmonthly, R.id.premiumbuttonthreemonths, R.id.premiumbuttonyearly);
        // PremiumActivity has a single buy button.
        openAndClick(PremiumActivity.class, R.id.premiumbutton);
        Prefs prefs = new Prefs(context);
        // All three purchase flags must still be false after every button was clicked.
        assertFalse(prefs.isPurchased());
        assertFalse(prefs.getSubscriptionPurchase());
        assertFalse(prefs.getOneTimePurchase());
        assertFalse(ShadowToast.showedToast(context.getString(R.string.premium_already_bought)));
    }

    @Test
    public void purchasedUserGetsAlreadyBoughtToast() {
        Activity activity = Robolectric.buildActivity(SubscriptionActivityMulti.class).setup().get();
        // The flag is set after the screen is already open, so the toast shows the button reads
        // the flag at click time.
        new Prefs(context).setPurchased(true);
        activity.findViewById(R.id.premiumbuttonyearly).performClick();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.premium_already_bought)));
    }
}
