/*
 * Offers three subscription plans (monthly, three-month and yearly), starts their purchase through
 * a multi-product billing helper and labels each plan button with the price that helper reports
 * back. The activity passes itself to the helper as the PriceInfo listener, so product details
 * come back through theProductsList, which matches product ids against string resources to pick a
 * button. Each purchase button is gated by prefs.isPurchased. checkPurchase recomputes that flag
 * from the stored subscription and one-time purchase flags. It runs on every resume and again when
 * the user leaves by the home or back button, where the billing connection is also ended.
 */
package com.valnovel.premiumneu

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.valnovel.billing.BillingHelperSubscriptionSubsPref
import com.valnovel.billing.BillingHelperSubscriptionSubsPrefMultiSKUS
import com.valnovel.billing.PriceInfo
import com.valnovel.notebook.R
import com.valnovel.notebook.databinding.ActivityPremiumSubscriptionMultiNeuBinding
import com.valnovel.notebook.utilskotlin.Prefs
import es.dmoral.toasty.Toasty

class SubscriptionActivityMulti : AppCompatActivity(),PriceInfo {
    private lateinit var binding: ActivityPremiumSubscriptionMultiNeuBinding
    private var menu: Menu? = null
    private lateinit var mContext: Context
    private lateinit var prefs: Prefs
    private var preferences: SharedPreferences? = null
    private  var billingHelperSubscriptionSubsPrefMultiSKUS: BillingHelperSubscriptionSubsPrefMultiSKUS? = null
    private var billingHelperSubscriptionSubsPref: BillingHelperSubscriptionSubsPref? = null
    /**
     * Holds this activity as its PriceInfo listener, so that it can be handed to the billing
     * helper.
     */
    private lateinit var priceInfo: PriceInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumSubscriptionMultiNeuBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)

        mContext = this
        prefs = Prefs(mContext)
        priceInfo = this

        // The helper receives the context, this activity and the listener, and reports prices back
        // through the PriceInfo callbacks below.
        billingHelperSubscriptionSubsPrefMultiSKUS = BillingHelperSubscriptionSubsPrefMultiSKUS(mContext,this,priceInfo)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        getString(R.string.subscription_multi_message_new)
        // Opens the Play Store subscription management page with an ACTION_VIEW intent, for the
        // user to change or cancel plans.
        binding.managesubsbutton.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse("https://play.google.com/store/account/subscriptions")
            startActivity(i)
        }

        binding.premiumbuttonmonthly.setOnClickListener {
            // The flag read here is whatever checkPurchase last wrote, so a purchase flow only
            // starts when neither purchase flag was set at the last resume.
            if (!prefs.isPurchased) {
                billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(resources.getString(R.string.product_id_subscribe_monthly))
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toast.LENGTH_LONG).show();
            }
        }

        binding.premiumbuttonthreemonths.setOnClickListener {
            if (!prefs.isPurchased) {
                billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(resources.getString(R.string.product_id_subscribe_threemonth))
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toast.LENGTH_LONG).show();
            }
        }
        binding.premiumbuttonyearly.setOnClickListener {
            if (!prefs.isPurchased) {
                billingHelperSubscriptionSubsPrefMultiSKUS?.purchaseProduct(resources.getString(R.string.product_id_subscribe_yearly))
            } else {
                Toasty.info(mContext, getString(R.string.premium_already_bought), Toast.LENGTH_LONG).show();
            }
        }

    }

    override fun theSKUList(skulist: List<SkuDetails>?) {

    }

    /**
     * Runs once per price delivery and rewrites only the labels of buttons whose product id
     * matches. Any other id is passed over, and a null or empty list changes no label.
     */
    override fun theProductsList(skulist: List<ProductDetails>?) {

        if(skulist == null || skulist.isEmpty()){
            Log.e("DarkDiary"," theSKUList is empty or null")
        }

        if(skulist != null && !skulist.isEmpty()){
            Log.e("DarkDiary"," theSKUList is not null and size is ${skulist.size}")
            for (s in skulist.indices){
                Log.e("DarkDiary"," S is $s")
                // Takes the first offer's first pricing phase. If the offer details are null, the
                // safe calls give null and the label shows "null". An empty offer or phase list
                // makes get(0) throw.
                val price = skulist[s].subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice
                Log.e("DarkDiary","When SKU called  and SKU is ${skulist[s].productId}")
                // For example, if productId equals product_id_subscribe_monthly and the price is
                // "€2.99", the monthly button reads the monthly label text, a space, then "€2.99".
                if(skulist[s].productId ==  resources.getString(R.string.product_id_subscribe_monthly)){
                    Log.e("DarkDiary"," The price monthly is $price")
                    binding.premiumbuttonmonthly.text = "${resources.getString(R.string.subscription_multi_monthly)} ${price}"
                }else if(skulist[s].productId ==  resources.getString(R.string.product_id_subscribe_threemonth)){
                    Log.e("DarkDiary"," The price threemonth is $price")
                    binding.premiumbuttonthreemonths.text = "${resources.getString(R.string.subscription_multi_threemonth)} ${price}"
                }else if(skulist[s].productId ==  resources.getString(R.string.product_id_subscribe_yearly)){
                    Log.e("DarkDiary"," The price yearly is $price")
                    binding.premiumbuttonyearly.text = "${resources.getString(R.string.subscription_multi_yearly)} ${price}"
                }
            }

        }else{
            Log.e("DarkDiary"," SKU Detailist is emptry")
        }
    }

    override fun onResume() {
        super.onResume()
        // Builds a new helper on every resume and replaces the reference, so on first start one
        // instance comes from onCreate and another from here.
        billingHelperSubscriptionSubsPrefMultiSKUS = BillingHelperSubscriptionSubsPrefMultiSKUS(mContext,this,priceInfo)
        // Refreshes isPurchased each time the screen returns, so the purchase buttons gate on the
        // latest stored flags.
        checkPurchase()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_premium_subs, menu)
        this.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar up arrow refreshes the flag, closes the billing connection, then finishes
        // the activity.
        if (id == android.R.id.home) {
            Log.e("DarkDiary"," home button called")
            checkPurchase()
            billingHelperSubscriptionSubsPrefMultiSKUS?.endConnection()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)


    }

    override fun onBackPressed() {
        // The superclass call runs first and normally finishes the activity. The flag refresh and
        // the connection close still follow it.
        super.onBackPressed()
        checkPurchase()
        Log.e("DarkDiary"," OnBackPressed called")
        billingHelperSubscriptionSubsPrefMultiSKUS?.endConnection()

    }

    /**
     * Only logs. Button labels are set in theProductsList instead.
     */
    override fun ThePurchaseInfo(sku: String?, price: String?) {
        Log.e("DarkDiary", " The PurchaseInfo is called ")
    }

    fun checkPurchase(){
        // Writes true when either stored flag is true. For example, subscription false and
        // one-time true gives isPurchased true, and both false gives false.
        if (prefs.subscriptionPurchase == true || prefs.oneTimePurchase == true) {
            prefs.isPurchased = true
        } else {
            prefs.isPurchased = false
        }
    }

    companion object {
    }


}
