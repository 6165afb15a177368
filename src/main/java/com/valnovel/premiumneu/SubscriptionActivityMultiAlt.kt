/*
 * Shows a full-screen page with three subscription buttons (monthly, three-month, yearly) and
 * fills in their prices as the billing helper reports them. The activity passes itself to
 * BillingHelperSubscriptionSubsPrefMultiSKUS as its PriceInfo listener, so prices come back
 * through ThePurchaseInfo. Each button click reads its product id from string resources and asks
 * the helper to purchase it, unless Prefs already says the user is premium. onResume rebuilds that
 * premium flag from the stored one-time and subscription flags.
 */
package com.valnovel.premiumneu

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.SkuDetails
import com.valnovel.billing.BillingHelperSubscriptionSubsPref
import com.valnovel.billing.BillingHelperSubscriptionSubsPrefMultiSKUS
import com.valnovel.billing.PriceInfo
import com.valnovel.notebook.R
import com.valnovel.notebook.databinding.ActivityPremiumSubscriptionMultiBinding
import com.valnovel.notebook.utilskotlin.Prefs
import es.dmoral.toasty.Toasty

class SubscriptionActivityMultiAlt : AppCompatActivity(), PriceInfo {
    // Context variable
    private lateinit var mContext: Context

    // Object for shared preference class
    private lateinit var prefs: Prefs

    // Object for shared preference
    private var preferences: SharedPreferences? = null

    // Object for billing library
    private lateinit var billingHelperSubscriptionSubsPref: BillingHelperSubscriptionSubsPref

    // object for multi in-app products subscription
    private lateinit var billingHelperSubscriptionSubsPrefMultiSKUS: BillingHelperSubscriptionSubsPrefMultiSKUS

    // object for binding
    private lateinit var activityPremiumSubscriptionMultiBinding: ActivityPremiumSubscriptionMultiBinding

    // object for price info for subscription or in-app products
    private lateinit var priceInfo: PriceInfo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before any content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val decorView = window.decorView
        mContext = this
        prefs = Prefs(this)
        // This activity is its own PriceInfo, so the price callbacks the helper makes arrive back
        // in this same instance.
        priceInfo = this
        val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = uiOptions
        activityPremiumSubscriptionMultiBinding =
            ActivityPremiumSubscriptionMultiBinding.inflate(layoutInflater)
        setContentView(activityPremiumSubscriptionMultiBinding.root)
        // The binding is already assigned here, so ThePurchaseInfo can write to its price views
        // whenever the helper reports prices.
        billingHelperSubscriptionSubsPrefMultiSKUS = BillingHelperSubscriptionSubsPrefMultiSKUS(
            mContext, this, priceInfo
        )
        // The three click listeners share one pattern and differ only in which product id resource
        // they pass to purchaseProduct.
        activityPremiumSubscriptionMultiBinding.premiumbuttonmonthly.setOnClickListener(View.OnClickListener {
            // The check reads isPurchased as onResume last set it, so a user flagged premium gets
            // a toast instead of a new purchase flow.
            if (!prefs.isPurchased) {
                val subs: String = resources.getString(R.string.product_id_subscribe_monthly) // Our product id (purchase)
                billingHelperSubscriptionSubsPrefMultiSKUS.purchaseProduct(subs)
            } else {
                Toasty.info(
                    mContext,
                    getString(R.string.premium_already_bought),
                    Toasty.LENGTH_LONG
                )
                    .show()
            }
        })
        activityPremiumSubscriptionMultiBinding.premiumbuttonthreemonths.setOnClickListener(View.OnClickListener {
            if (!prefs.isPurchased) {
                val subs: String = resources.getString(R.string.product_id_subscribe_threemonth) // Our product id (purchase)
                billingHelperSubscriptionSubsPrefMultiSKUS.purchaseProduct(subs)
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toasty.LENGTH_LONG)
                    .show()
            }
        })
        activityPremiumSubscriptionMultiBinding.premiumbuttonyearly.setOnClickListener(View.OnClickListener {
            if (!prefs.isPurchased) {
                val subs: String = resources.getString(R.string.product_id_subscribe_yearly) // Our product id (purchase)
                billingHelperSubscriptionSubsPrefMultiSKUS.purchaseProduct(subs)
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toasty.LENGTH_LONG)
                    .show()
            }
        })
    }

    /**
     * The full SKU list is ignored; prices reach the screen only through ThePurchaseInfo.
     */
    override fun theSKUList(skulist: List<SkuDetails>) {}
    override fun ThePurchaseInfo(sku: String, price: String) {
        // The sku is compared with the three product id resources; a sku that matches none of them
        // changes nothing on screen.
        if (sku == resources.getString(R.string.product_id_subscribe_monthly)) {
            // The price is shown with one space on each side, so "4,99 €" is displayed as " 4,99 €
            // ".
            activityPremiumSubscriptionMultiBinding.pricemonthly.text = " $price "
        } else if (sku == resources.getString(R.string.product_id_subscribe_threemonth)) {
            activityPremiumSubscriptionMultiBinding.pricethreemonth.text = " $price "
        } else if (sku == resources.getString(R.string.product_id_subscribe_yearly)) {
            activityPremiumSubscriptionMultiBinding.priceyearly.text = " $price "
        }
    }

    override fun onResume() {
        super.onResume()
        // Either stored flag is enough; for example, with no one-time purchase but an active
        // subscription, isPurchased becomes true and the buttons only show the toast.
        if (prefs.oneTimePurchase || prefs.subscriptionPurchase) {
            prefs.isPurchased = true
        } else {
            prefs.isPurchased = false
        }
    }

    companion object
}
