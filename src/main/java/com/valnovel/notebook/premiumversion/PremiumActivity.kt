/*
 * Runs a full-screen screen for buying the premium version with a one-time purchase. The activity
 * passes itself as the PriceInfo listener to BillingHelperOneTime, so price results come back to
 * ThePurchaseInfo and are shown in the layout. The premium button starts a purchase only while
 * prefs.isPurchased is false. onResume and onBackPressed call checkPurchase, which rebuilds
 * isPurchased from the stored subscription and one-time flags, so the button always reads a value
 * refreshed when the screen last returned to the foreground.
 */
package com.valnovel.notebook.premiumversion

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.valnovel.billing.BillingHelperOneTime
import com.valnovel.billing.PriceInfo
import com.valnovel.notebook.R
import com.valnovel.notebook.databinding.ActivityPremiumBinding
import com.valnovel.notebook.utilskotlin.Prefs

import es.dmoral.toasty.Toasty

class PremiumActivity : AppCompatActivity(), PriceInfo {
    private lateinit var preferences: SharedPreferences
    private lateinit var activityPremiumBinding: ActivityPremiumBinding
    private lateinit var billingHelperOneTime: BillingHelperOneTime
    private lateinit var prefs: Prefs
    private lateinit var mContext: Context
    private lateinit var priceInfo: PriceInfo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, which happens further down; Android
        // rejects it once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        val decorView = window.decorView

        mContext = this
        prefs = Prefs(mContext)

        // The activity is its own PriceInfo, so billing callbacks arrive in the overrides below.
        priceInfo = this@PremiumActivity

        // hide the status bar
        decorView.systemUiVisibility = 4

        // Inflated before the billing helper is built, because ThePurchaseInfo writes to this
        // binding and would fail on an uninitialized lateinit.
        activityPremiumBinding = ActivityPremiumBinding.inflate(layoutInflater)
        setContentView(activityPremiumBinding.root)

        billingHelperOneTime = BillingHelperOneTime(
            mContext, this,
            resources.getString(R.string.product_id_purchase),
            false,
            priceInfo
        )

        activityPremiumBinding.premiumbutton.setOnClickListener {
            // Reads the flag that checkPurchase last wrote in onResume.
            if (!prefs.isPurchased) {
                billingHelperOneTime.purchaseProduct(resources.getString(R.string.product_id_purchase))
            } else {
                Toasty.info(mContext, "You have already bought the premium version !", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun theProductsList(skulist: List<ProductDetails>) {

    }

    override fun theSKUList(skulist: List<SkuDetails>) {

    }

    /**
     * Builds "<title> <price> <info two>" from two string resources. For example, a price "1,99 €"
     * is placed between the two texts with single spaces. The sku argument is not used.
     */
    override fun ThePurchaseInfo(sku: String, price: String) {
        activityPremiumBinding.priceinfo.text = resources.getString(R.string.title_the_price_is) + " " +
                price + " " + resources.getString(R.string.title_the_price_is_info_two)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Refreshes the flag after back has been handled by super.
        checkPurchase()
    }

    override fun onResume() {
        super.onResume()
        checkPurchase()
    }

    fun checkPurchase() {
        // isPurchased is true if either source is true: subscription false with one-time true
        // gives true. When both are false it is reset to false, which clears any earlier true.
        if (prefs.subscriptionPurchase || prefs.oneTimePurchase) {
            prefs.isPurchased = true
        } else {
            prefs.isPurchased = false
        }
    }

    companion object
}
