/*
 * Wraps the Play Billing client for a fixed set of subscription products and mirrors what the user
 * owns into Prefs flags. Construction reads the product ids from string resources, builds the
 * client and starts connecting. Once setup reports OK, it fetches product details, which go to
 * PriceInfo, and queries existing subscriptions, which set prefs.subscriptionPurchase. Purchases
 * from the billing flow arrive in onPurchasesUpdated, are acknowledged when needed and set the
 * same flag. The no-argument checkPurchase() then folds that flag and the one-time flag into
 * prefs.isPurchased.
 */
package com.valnovel.billing

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs
import es.dmoral.toasty.Toasty

/**
 * Takes a context that must be non-null, because init dereferences it with !!. It also takes the
 * Activity that launches the purchase flow and the PriceInfo that receives loaded product details.
 * It implements three listener interfaces so that the client can call back into this one object.
 */
class BillingHelperSubscriptionSubsPrefMultiSKUS(mContext: Context?, activity: Activity, priceIno: PriceInfo) : PurchasesUpdatedListener, AcknowledgePurchaseResponseListener
,ProductDetailsResponseListener

{
    private val mContext: Context?
    private var mBillingClient: BillingClient? = null //instance of Billing Client
    // Holds one SUBS Product entry per id in subsProductsList, in the same order. It is filled in
    // initBilling and sent as a whole in the product details query.
    private var skuList: MutableList<QueryProductDetailsParams.Product> = ArrayList() //List of available SKUs
    private val subsProductsList: MutableList<String>
    private var mLastPurchaseClickTime: Long = 0
    // Stays empty until onProductDetailsResponse gets an OK result, and purchaseProduct does
    // nothing while it is empty.
    private var productsDetailsList: List<ProductDetails> = emptyList() //available ProductDetails from googleplay

    private val prefs: Prefs
    private var context: Context? = mContext
    private var theactivity: Activity = activity
    private var getthePriceInfo: PriceInfo = priceIno
    private var res: Resources


    //constructor of the Payment helper Class used to Initialize
    init {
        this.mContext = mContext //context
        subsProductsList = ArrayList()
        // Prefs and res must be set before initBilling runs, since initBilling reads resources and
        // the purchase checks write prefs.
        prefs = Prefs(context!!)
        res = context!!.resources
        initBilling()
    }

    //the initBilling is used to add the ProductIDs to the SKUList
    fun initBilling() {


        // The four ids are appended in a fixed order. Each call to initBilling appends them again
        // and builds another client.
        subsProductsList.add(res.getString(R.string.product_id_subscribe_monthly))
        subsProductsList.add(res.getString(R.string.product_id_subscribe_threemonth))
        subsProductsList.add(res.getString(R.string.product_id_subscribe_yearly))
        subsProductsList.add(res.getString(R.string.product_id_subscribe))
        //iterate over SKUList
        for (i in subsProductsList.indices) {
            // Every entry is typed SUBS, so the details response carries subscription offers,
            // which purchaseProduct needs for the offer token.
            skuList
                .add(QueryProductDetailsParams.
                Product.newBuilder().setProductId(subsProductsList[i]).
                setProductType(BillingClient.ProductType.SUBS).
                build())
        }
        setupBillingClient() //setup BillingClient
        applyUpgrades()
    }

    //after the Billing Helper Class is initialised and initBilling is called
    //the setupBillingClient method is used to setup the Billing Client.
    private fun setupBillingClient() {
        // The library requires enablePendingPurchases before build. setListener(this) routes every
        // purchase flow result to onPurchasesUpdated.
        mBillingClient = BillingClient
            .newBuilder(context!!)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        //if the Billing client is not null - startConnection and setup
        //an onBillingSetupFinished() to get a response code and if the response code is "0" it is good to go
        //then getAvailableProducts() is called to populate the list of SKUs in the Shop
        //and queryPurchaseList() checks the existing subscriptions
        if (mBillingClient != null){
            mBillingClient!!.startConnection(object : BillingClientStateListener {


                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Only a successful setup triggers the queries. On any other code,
                    // productsDetailsList stays empty and the flags keep their stored values.
                    if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        getAvailableProducts()
                        queryPurchaseList()
                    }
                }

                override fun onBillingServiceDisconnected() {
                    // Only logs; no reconnect is started here.
                    Log.e("DarkDiary", "onBillingServiceDisconnected")
                }
            })
        }
    }

    fun queryPurchaseList() {
        // Hands the async result to the two-argument checkPurchase, which recomputes the
        // subscription flag from the returned list.
        mBillingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) {billingResult, list ->
            checkPurchase(billingResult,list)
}


    }
    // Resets the flag to false first, so a subscription missing from the list, for example an
    // expired one, revokes entitlement. A null or empty list leaves it false, and bresult is not
    // examined. Example: an acknowledged purchase whose first product is the monthly id matches
    // that entry and sets the flag true.
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>?) {

        prefs.subscriptionPurchase=false
        if(!list.isNullOrEmpty()) {
                for(item in list) {
                    // Here only acknowledged purchases grant entitlement. Unacknowledged PURCHASED
                    // ones get it through applyPurchase after the acknowledge request is sent.
                    if (item.isAcknowledged) {
                        // Only the first product id of each purchase is compared.
                        val s = item.products[0]
                        Log.e("DarkDiary", "Compare SKU is $s")

                        for (i in subsProductsList.indices) {
                            // This is a substring test on the configured id, so an exact match
                            // counts.
                            if (subsProductsList[i].contains(s)) {
                                Log.e("DarkDiary", " Product is subscribed and setting purchase to true ")
                                prefs.subscriptionPurchase=true
                            }
                        }
                    }
                    //if purchase succesful
                    if (item.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val s = item.products[0]
                        for (i in subsProductsList.indices) {
                            Log.e("DarkDiary", " Product purchasequery is purchased")

                            // applyPurchase runs right after sending the request, without waiting
                            // for onAcknowledgePurchaseResponse.
                            if (!item.isAcknowledged) {
                                Log.e("DarkDiary", " Product purchasequery is purchased but not acknowledged")

                                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                                    .newBuilder()
                                    .setPurchaseToken(item.purchaseToken)
                                    .build()
                                mBillingClient!!.acknowledgePurchase(
                                    acknowledgePurchaseParams,
                                    this)
                                applyPurchase(item)
                            }
                        }

                    }
                }
                prefs.subscriptionPurchase
            }
    }
    //this method is used to acknowledged any outstanding payments
    fun acknowledgeUnacknowledgedPurchases() {
        // Unlike queryPurchaseList, this path never resets the flag to false. It can only
        // acknowledge and grant.
        mBillingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) {billingResult, list ->
            if(list.isNotEmpty()) {

                for(item in list) {
                    //if purchase succesful
                    if (item.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val s = item.products[0]
                        for (i in subsProductsList.indices) {
                            Log.e("DarkDiary", " Product purchasequery is purchased")

                            if (!item.isAcknowledged) {
                                Log.e("DarkDiary", " Product purchasequery is purchased but not acknowledged")

                                val acknowledgePurchaseParams = AcknowledgePurchaseParams
                                    .newBuilder()
                                    .setPurchaseToken(item.purchaseToken)
                                    .build()
                                mBillingClient!!.acknowledgePurchase(
                                    acknowledgePurchaseParams,
                                    this)
                                applyPurchase(item)
                            }
                        }

                    }
                }
            }

        }


    }

    // A non-OK result keeps the previous list and does not notify PriceInfo.
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetails: MutableList<ProductDetails>) {
        Log.e("DarkDiary", "onProductDetailsResponse SKU Details Response called ")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK ) {
            productsDetailsList = productDetails
            getthePriceInfo.theProductsList(productsDetailsList)
        }

    }

    //the getAvailableProducts() is to check if the client is ready before we call a query on the ProductDetails
    private fun getAvailableProducts() {
        // Runs from the OK branch of setup. The isReady check skips the query if the connection
        // has since dropped.
        if (mBillingClient!!.isReady) {
            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(skuList)
                .build()
            mBillingClient!!.queryProductDetailsAsync(params, this)

        }
    }
    // a call back with the result of a purchase flow
    override fun onPurchasesUpdated(billingResult: BillingResult,  purchases: MutableList<Purchase>?) {
        Log.e("DarkDiary", " onPurchasesUpdated Called")

        // An OK code with a null list falls through to the final else and shows the error toast.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Toasty.error(context!!, res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG).show()
        } else {
            // Handle any other error codes.
            Toasty.error(context!!, res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG).show()
        }
    }

    // Handling new payments
    private fun handlePurchase(purchase: Purchase) {
        Log.e("DarkDiary", " Handle purchase called")

        // Acknowledges if needed and grants entitlement at once, whatever the outcome of the
        // acknowledgment.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.e("DarkDiary", " The subscription was purchased ")

            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
            }
            // Grant entitlement to the user.
            applyPurchase(purchase)
        }
        // A pending purchase only logs. Entitlement waits until a later query or update reports
        // PURCHASED.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.e("DarkDiary", " The subscription is pending / purchase not compleated")



        }
    }

    // Called once for each acknowledgePurchase request. It shows the success message only when the
    // code is OK.
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

            Toasty.error(context!!, res.getString(R.string.sub_purchase_success),
                Toast.LENGTH_LONG).show()
        }
    }
    // Can only set the flag to true, never clear it. It matches on the first product id with the
    // same substring test as checkPurchase.
    private fun applyPurchase(purchase: Purchase) {
        val s = purchase.products[0]

        for (i in subsProductsList.indices) {
            if (subsProductsList[i].contains(s)) {
                Log.e("DarkDiary", " Product is subscribed and setting purchase to true ")

                prefs.subscriptionPurchase=true
            }
        }
        prefs.subscriptionPurchase
    }
    // Delegates to acknowledgeUnacknowledgedPurchases, so it does not clear an expired
    // subscription's flag the way queryPurchaseList does.
    fun queryPurchases() {
        acknowledgeUnacknowledgedPurchases()
    }

    //closes the connection of the Billing Client
    fun endConnection() {
        mBillingClient?.endConnection()
    }

    // Needs product details loaded first. It then queries the single sku again so the billing flow
    // gets fresh ProductDetails for exactly that product.
    fun purchaseProduct(sku:String) {
        if (productsDetailsList.isNotEmpty()) {

            val productDetailsParamsList = listOf(

                    QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.SUBS).build()
            )

            // Builds a one-item list holding the Product for the requested sku.
            val queryproductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productDetailsParamsList).build()
            mBillingClient!!.queryProductDetailsAsync(queryproductDetailsParams,
                ProductDetailsResponseListener { billingResult, productDetails ->
                    // Get the offer token of the first subscription offer
                    val offerToken: String? = productDetails[0].subscriptionOfferDetails?.get(0)?.offerToken

                    val productDetailsParamsList = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails[0])
                            .setOfferToken(offerToken!!)
                            .build()
                    )
                    // Wraps the single product and offer pair into the params that
                    // launchBillingFlow takes.
                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

// Launch the billing flow
                    mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams)

                }
            )


        }

    }


    //check Purchase sets the purchased flag from the subscription and one time purchase flags
    //in the sharedprefs
    fun checkPurchase() {



                // isPurchased is the OR of both flags; for example, subscription false and
                // one-time true gives true. The subscription flag is written asynchronously, so
                // the result depends on which queries have already finished.
                if (prefs.subscriptionPurchase || prefs.oneTimePurchase) {
                    prefs.isPurchased=true

                } else {
                    prefs.isPurchased=false

                }




    }



    private fun applyUpgrades() {
    }

}
