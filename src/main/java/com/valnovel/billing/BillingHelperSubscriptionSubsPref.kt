/*
 * Manages one Play subscription product and stores whether it is owned in
 * prefs.subscriptionPurchase, also reporting the product's price through a PriceInfo callback.
 * Construction registers the id, builds a client that listens for purchases and acknowledgements
 * on this object, and connects asynchronously. A successful setup fetches product details, which
 * both fill mSkuDetailsList and feed the price callback. It then clears the flag and queries
 * stored subscriptions, and that query also acknowledges any purchased ones still unacknowledged.
 * purchaseProduct depends on the details having arrived, and onPurchasesUpdated, handlePurchase
 * and applyPurchase record new purchases.
 */
package com.valnovel.billing

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs
import es.dmoral.toasty.Toasty

/**
 * The context must not be null, because init dereferences it with !!. priceIno receives the
 * product id and formatted price once details load.
 */
class BillingHelperSubscriptionSubsPref(mContext: Context?, activity: Activity, sku: String, priceIno: PriceInfo) :
    PurchasesUpdatedListener,AcknowledgePurchaseResponseListener {

    private val mContext: Context?
    private var mBillingClient: BillingClient? = null
    private var context: Context?
    private val prefs: Prefs
    private var mLastPurchaseClickTime:  Long  = 0
    private var theactivity: Activity
    private var skuname: String
    private val mSkuList: MutableList<String>
    /**
     * Empty until the details query returns OK. purchaseProduct searches it.
     */
    private var mSkuDetailsList: List<SkuDetails>
    private var res: Resources
    private var getthePriceInfo: PriceInfo

    init {
        mSkuList = ArrayList()
        mSkuDetailsList = ArrayList()
        this.mContext = mContext
        context = mContext
        theactivity = activity
        prefs = Prefs(context!!)
        skuname=sku
        res= context!!.resources
        getthePriceInfo=priceIno
        initBilling()
    }

    /**
     * Calling this again appends skuname once more and replaces the client with a newly connecting
     * one.
     */
    fun initBilling(){
        mSkuList.add(skuname)
        setupBillingClient()
        applyUpgrades()
    }

    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        // Callbacks arrive asynchronously. A non-OK setup result leaves the stored flag as it was,
        // and no details or purchases are queried.
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    getAvailableProducts()
                    // The flag reads false from here until checkPurchase receives the purchase
                    // list.
                    prefs.subscriptionPurchase = false
                    queryPurchaseList()
                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e("DarkDiary","onBillingServiceDisconnected")

            }
        })
    }

    fun queryPurchaseList(){
        mBillingClient?.queryPurchasesAsync(SkuType.SUBS) { bresult, list -> checkPurchase(bresult,list) }
    }


    /**
     * Each purchase passes through two checks. An acknowledged purchase that lists skuname sets
     * the flag. A PURCHASED, unacknowledged purchase that lists skuname gets an acknowledgement
     * request and is applied at once, so it also sets the flag. A pending purchase satisfies
     * neither check. bresult is not read, and an empty list leaves the flag false.
     */
    fun checkPurchase(bresult: BillingResult, list: MutableList<Purchase> ){
        prefs.subscriptionPurchase = false
        if (list.isNotEmpty()) {
            for (purchase in list) {
                if (purchase.isAcknowledged){
                    for (s in purchase.skus) {
                        Log.e("DarkDiary", s)
                        if (s == skuname) {
                            Log.e("DarkDiary", " Product is subscribed")
                            prefs.subscriptionPurchase = true
                        }
                    }
                }
                // This check runs even when the first one already set the flag, but it only acts
                // when the purchase is still unacknowledged.
                if (purchase.purchaseState == PurchaseState.PURCHASED) {
                    for (s in purchase.skus) {
                        Log.e("DarkDiary", s)
                        if (s == skuname) {
                            Log.e("DarkDiary", " Product purchasequery is purchased")
                            if (!purchase.isAcknowledged) {
                                Log.e(
                                    "DarkDiary", " Product purchasequery is purchased but not acknowledged"
                                )
                                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                                    .newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                                mBillingClient!!.acknowledgePurchase(
                                    acknowledgePurchaseParams,
                                    this
                                )
                                applyPurchase(purchase)
                            }
                        }
                    }
                }
            }
            val checker=prefs.subscriptionPurchase
        }
    }

    /**
     * Re-queries subscriptions and acknowledges purchased, unacknowledged ones for skuname, the
     * same as the second check in checkPurchase but without clearing the flag first.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(SkuType.SUBS) { billingResult, list ->
            //Now we got our puchase list now we have to take one by one and check acknowledgel state
            //Taking one by one
            if (list.isNotEmpty()) {
                for (purchase in list) {
                    if (purchase.purchaseState == PurchaseState.PURCHASED) {
                        for (s in purchase.skus) {
                            Log.e("DarkDiary", s)
                            if (s == skuname) {
                                Log.e("DarkDiary", " Product purchasequery is purchased")
                                if (!purchase.isAcknowledged) {
                                    Log.e(
                                        "DarkDiary", " Product purchasequery is purchased but not acknowledged"
                                    )
                                    val acknowledgePurchaseParams = AcknowledgePurchaseParams
                                        .newBuilder()
                                        .setPurchaseToken(purchase.purchaseToken)
                                        .build()
                                    mBillingClient!!.acknowledgePurchase(
                                        acknowledgePurchaseParams,
                                        this
                                    )
                                    applyPurchase(purchase)
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private fun getAvailableProducts() {
        // Nothing is requested while the client is not connected.
        if (mBillingClient!!.isReady) {
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(mSkuList)
                .setType(SkuType.SUBS)
                .build()

            mBillingClient!!.querySkuDetailsAsync(
                params
            ) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    mSkuDetailsList = skuDetailsList!!
                    if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                        for (skuDetails in skuDetailsList) {
                            val sku = skuDetails.sku
                            val price = skuDetails.price
                            // The price is reported only for the id held in the
                            // product_id_subscribe string resource. The query asks only for
                            // skuname, so the callback fires only when that resource equals
                            // skuname.
                            if (res.getString(R.string.product_id_subscribe) == sku) {
                                Log.e("DarkDiary", " The price is $price")
                                // An exception thrown by the callback is caught and printed, so
                                // the remaining details are still processed and the list stays
                                // stored.
                                try {
                                    getthePriceInfo.ThePurchaseInfo(sku,price)
                                }catch (e:Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                        Log.e("DarkDiary", " SKU Detailist is not emptry")
                    }
                }
            }

        }
    }

    /**
     * Any response other than OK, such as a user cancellation, shows the error toast. An OK
     * response with a null list does the same.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.e("DarkDiary", " onPurchasesUpdated Called")
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else {
            Toasty.error(context!!,res.getString(R.string.sub_purchase_problem),Toasty.LENGTH_LONG).show()
        }
    }


    /**
     * A completed purchase is acknowledged if Play has none recorded and is applied in either
     * case. Pending purchases are only logged and do not set the flag.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e("DarkDiary", " Handle purchase called")
        if (purchase.purchaseState == PurchaseState.PURCHASED) {
            Log.e("DarkDiary", " The subscription purchased ")
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)

            }
            applyPurchase(purchase)
        }

        if (purchase.purchaseState == PurchaseState.PENDING) {
            Log.e("DarkDiary", " The subscription is pending / purchase not compleated")
        }
    }

    /**
     * A failed acknowledgement produces no message.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            Toasty.error(context!!,res.getString(R.string.sub_purchase_success),Toasty.LENGTH_LONG).show()
        }
    }

    private fun applyUpgrades() {
    }

    /**
     * Only ever sets the flag to true, and only when skuname is among the purchase's skus.
     * Otherwise the stored value is left unchanged.
     */
    private fun applyPurchase(purchase: Purchase){
        for (s in purchase.skus) {
            Log.e("DarkDiary", s)
            if (s == skuname) {
                prefs.subscriptionPurchase = true
            }
        }
        val checker=prefs.subscriptionPurchase
    }
    /**
     * Same as acknowledgeUnacknowledgedPurchases.
     */
    public fun queryPurchases(){
        acknowledgeUnacknowledgedPurchases()

    }


    /**
     * Closes the client connection. Further billing calls need a newly connected client, for
     * example through initBilling.
     */
    fun endConnection(){
        mBillingClient?.endConnection()
    }


    /**
     * Launches the purchase screen on theactivity for the first fetched detail whose id equals sku
     * and then stops searching. With no match nothing is launched, and with no details only a log
     * line is written.
     */
    fun purchaseProduct(sku:String){
        if(mSkuDetailsList.isNotEmpty()) {
            for (skuDetails in mSkuDetailsList) {
                Log.e("DarkDiary", " SKUDetailsList size is " + mSkuDetailsList.size)
                if (sku == skuDetails.sku) {
                    Log.e("DarkDiary", " SKU found")
                    val billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetails)
                        .build()
                    mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)
                    break
                }
            }
        }else{
            Log.e("DarkDiary"," Purchasebutton skudetails is empty")
        }

    }


}
