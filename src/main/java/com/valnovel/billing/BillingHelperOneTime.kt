/*
 * Wraps a Google Play Billing client around one in-app product whose id is passed to the
 * constructor, and tracks ownership of a non-consumable in the Prefs flag oneTimePurchase.
 * Construction registers the product and opens the connection; once setup reports OK, product
 * details are fetched (the price goes to PriceInfo) and owned purchases are scanned to set the
 * flag. purchaseProduct launches the purchase screen, and its result comes back through
 * onPurchasesUpdated. That callback acknowledges and records non-consumables, or consumes
 * consumables. queryPurchases runs a separate scan that finishes purchases left unacknowledged or
 * unconsumed.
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
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsParams.Product
import com.android.billingclient.api.QueryPurchasesParams
import com.valnovel.notebook.R
import com.valnovel.notebook.utilskotlin.Prefs
import es.dmoral.toasty.Toasty
import java.util.ArrayList

/**
 * Acts as its own listener for purchase updates, acknowledgements, consumption and product
 * details, so every billing callback is handled by the methods below.
 */
class BillingHelperOneTime : PurchasesUpdatedListener,
    AcknowledgePurchaseResponseListener,
    ConsumeResponseListener,
    ProductDetailsResponseListener {
    /**
     * Created and connected in setupBillingClient; the later calls use it and assume the
     * connection succeeded.
     */
    private var mBillingClient: BillingClient? = null


    private var mLastPurchaseClickTime: Long = 0

    /**
     * Holds the same value as context; the constructor dereferences it with !!, so a null value
     * throws even though the type allows it.
     */
    private val mContext: Context?

    private val skuList: MutableList<Product> = ArrayList()
    /**
     * Holds only skuname after initBilling; each purchase's first product id is matched against
     * these entries.
     */
    private val oneTimeProductsList: MutableList<String> = ArrayList()
    /**
     * Filled only by onProductDetailsResponse on an OK result; purchaseProduct does nothing while
     * it is empty.
     */
    private var productsDetailsList: List<ProductDetails> = ArrayList()

    private val context: Context?
    private val theactivity: Activity
    private val prefs: Prefs
    private val skuname: String
    /**
     * True means purchases are consumed so they can be bought again; false means they are
     * acknowledged and recorded in prefs.
     */
    private val isconsumable: Boolean
    private val res: Resources
    /**
     * Receives the formatted price from onProductDetailsResponse.
     */
    private val getthePriceInfo: PriceInfo


    /**
     * Builds the client and starts connecting as soon as the object exists, so results arrive on
     * the client's callbacks some time after construction.
     */
    constructor(
        mContext: Context?,
        activity: Activity,
        sku: String,
        consumable: Boolean,
        priceIno: PriceInfo
    ) {
        this.mContext = mContext
        this.context = mContext
        this.theactivity = activity
        // Throws if mContext is null, before any billing setup happens.
        prefs = Prefs(context!!)
        this.skuname = sku
        this.isconsumable = consumable
        this.res = context!!.resources
        this.getthePriceInfo = priceIno
        initBilling()
    }

    /**
     * Calling this again appends skuname a second time and builds and connects a new client.
     */
    fun initBilling() {
        oneTimeProductsList.add(skuname)
        val oneTimeProductsListSize = oneTimeProductsList.size

        // Converts each id into an INAPP Product for the details query in getAvailableProducts.
        for (i in 0 until oneTimeProductsListSize) {
            skuList.add(
                Product.newBuilder().setProductId(oneTimeProductsList.get(i))
                    .setProductType(BillingClient.ProductType.INAPP).build()
            )
        }

        // initialisation of billing
        setupBillingClient()
        applyUpgrades()
    }

    /**
     * enablePendingPurchases lets pending purchases reach handlePurchase, which leaves them
     * untouched.
     */
    private fun setupBillingClient() {
        mBillingClient = BillingClient.newBuilder(context!!).enablePendingPurchases()
            .setListener(this).build()
        mBillingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                // Any code other than OK starts no queries and no retry, so product details and
                // the flag stay unset.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    //products details must be added to list before calling product details
                    getAvailableProducts()


                    // Both queries run asynchronously, so price and ownership results can arrive
                    // in either order.
                    queryPurchaseList()
                }
            }

            // Only logs; the client is not reconnected.
            override fun onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected")
            }
        })
    }

    fun queryPurchaseList() {
        mBillingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult: BillingResult, purchaseList: List<Purchase> ->
            checkPurchase(
                billingResult,
                purchaseList
            )
        }
    }

    /**
     * Runs whatever the response code in bresult, and only acknowledged purchases set the flag.
     */
    fun checkPurchase(bresult: BillingResult, list: List<Purchase>) {
        // The non-consumable flag is first cleared, so a purchase list with no match leaves it
        // false.
        if (!isconsumable)
            prefs.oneTimePurchase = false

        if (list.isNotEmpty()) {
            for (purchase in list) {
                if (purchase.isAcknowledged) {
                    val productsList = purchase.products
                    // Only the first product id of each purchase is checked.
                    val purchasedSku = productsList[0] as String

                    val oneTimeProductsListSize = oneTimeProductsList.size
                    for (i in 0 until oneTimeProductsListSize) {
                        // This is a substring test: an entry "gold_pack" matches a purchased id
                        // "gold".
                        if (oneTimeProductsList[i].contains(purchasedSku)) {
                            Log.e(TAG, " Product one time purchase is found and purchased")
                            if (!isconsumable)
                                prefs.oneTimePurchase = true
                        }
                    }
                }
            }

            if (!isconsumable) {
                val hasOnetimePurchase = prefs.oneTimePurchase
            }

        }
    }

    /**
     * Finishes INAPP purchases in the PURCHASED state that match the product: non-consumables are
     * acknowledged once, consumables are consumed.
     */
    fun acknowledgeUnacknowledgedPurchases() {
        mBillingClient?.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build()
        ) { billingResult, purchases ->
            if (purchases.isNotEmpty()) {
                for (purchase in purchases) {
                    val purchaseState = purchase.purchaseState
                    if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                        val purchasedProductsLists = purchase.products
                        val productIdPurchased = purchasedProductsLists[0] as String
                        val oneTimeProductSizeList = oneTimeProductsList.size
                        for (i in 0 until oneTimeProductSizeList) {
                            // Logs once for each list entry, before the match is checked.
                            Log.e(TAG, " OneTimeProduct is purchased")

                            if (oneTimeProductsList[i].contains(productIdPurchased)) {

                                if (!isconsumable) {
                                    Log.e(TAG, " Product onetimepurchase is purchased")
                                    if (!purchase.isAcknowledged) {
                                        Log.e(
                                            TAG,
                                            " Product purchaseonetime is purchased but not acknowledged"
                                        )
                                        val acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                                .build()
                                        // The acknowledgement result comes back in
                                        // onAcknowledgePurchaseResponse.
                                        mBillingClient!!.acknowledgePurchase(
                                            acknowledgePurchaseParams,
                                            this
                                        )
                                        // Sets the flag right away without waiting for the
                                        // acknowledgement result.
                                        applyPurchase(purchase)
                                    }


                                } else {
                                    // Consumables are consumed whether or not they were
                                    // acknowledged.
                                    consumePurchase(purchase)

                                }
                            }
                        }
                    }

                }


            }

        }

    }


    //region getting  purchase details
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetails: List<ProductDetails>
    ) {
        // On a non-OK result the stored details list keeps its previous content.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            productsDetailsList = productDetails
            if (productDetails != null && !productDetails.isEmpty()) {

                val productsDetailsListSize = productsDetailsList.size
                for (i in 0 until productsDetailsListSize) {

                    val oneTimePurchaseOfferDetails =
                        productsDetailsList[i].oneTimePurchaseOfferDetails
                    val billingPrice = oneTimePurchaseOfferDetails?.formattedPrice

                    // Reports a price only for the product whose id equals the product_id_purchase
                    // string resource, which is compared here rather than skuname.
                    if (res.getString(R.string.product_id_purchase) == productsDetailsList[i].productId) {
                        Log.e(TAG, " The price for onetime purchase is is $billingPrice")
                        // Exceptions thrown by the PriceInfo callback are printed and do not
                        // escape this billing callback.
                        try {
                            getthePriceInfo.ThePurchaseInfo(
                                productsDetailsList[i].productId,
                                billingPrice
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

            } else Log.e(TAG, " theOneTimeSKUList is empty or null")
        }
    }

    /**
     * When the client is not ready the query is skipped without notice.
     */
    private fun getAvailableProducts() {
        if (mBillingClient!!.isReady) {
            val params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build()
            mBillingClient!!.queryProductDetailsAsync(
                params, this
            )
        }
    }
    //endregion


    //region Purchasing mechanism for InApp items
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {

        Log.e(TAG, "on purchase updated called")

        // OK with a null list falls through to the final branch and shows the error toast.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {


            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG
            ).show()
        } else {
            Toasty.error(
                context!!,
                res.getString(R.string.sub_purchase_problem),
                Toast.LENGTH_LONG
            ).show()
        }
    }


    /**
     * Only PURCHASED is acted on; PENDING and UNSPECIFIED_STATE purchases are ignored here.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.e(TAG, " Handle purchase called")


        val purchaseState = purchase.purchaseState
        if (purchaseState == Purchase.PurchaseState.PURCHASED) {


            if (!isconsumable) {

                if (!purchase.isAcknowledged) {
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // Asynchronous; the flag is set on the next step before the outcome is known.
                    mBillingClient!!.acknowledgePurchase(acknowledgePurchaseParams, this)
                }

                applyPurchase(purchase)

            } else {


                consumePurchase(purchase)
            }

        } else if (purchaseState == Purchase.PurchaseState.PENDING) {


        } else if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {


        }
    }

    /**
     * A success message is shown only for an OK acknowledgement; failures are silent.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {


        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

            Toasty.error(
                context!!,
                res.getString(R.string.inapp_purchase_success),
                Toast.LENGTH_LONG
            ).show()

        }
    }

    /**
     * Sets the flag whenever the first product id matches an entry, even for an already
     * acknowledged purchase coming through handlePurchase.
     */
    private fun applyPurchase(purchase: Purchase) {
        val productsList = purchase.products
        val purchasedSku = productsList[0] as String

        val oneTimeProductsListSize = oneTimeProductsList?.size
        if (oneTimeProductsListSize != null) {
            for (i in 0 until oneTimeProductsListSize) {

                if (oneTimeProductsList[i].contains(purchasedSku)) {
                    Log.e(TAG, "The OneTimeProduct is purchased and setting purchase to true ")
                    prefs.oneTimePurchase = true
                }
            }

            val hasOnetimePurchase = prefs.oneTimePurchase
        }
    }

    /**
     * The outcome arrives in onConsumeResponse.
     */
    fun consumePurchase(purchase: Purchase) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        mBillingClient?.consumeAsync(consumeParams, this)
    }

    /**
     * Only an OK result is logged; failures are not reported.
     */
    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, " Purchase sucessfully consumed ")
        }
    }
    //region this method gets the list of purachases done by the user

    fun queryPurchases() {
        // Delegates to the scan that acknowledges or consumes purchases.
        acknowledgeUnacknowledgedPurchases()
    }
    //endregion


    //region lifecycle methods
    fun endConnection() {
        // Leaves mBillingClient set, so later calls reach a closed client.
        if (mBillingClient != null) {
            mBillingClient!!.endConnection()
        }
    }

    /**
     * The sku argument may differ from skuname; its details are queried again each time.
     */
    fun purchaseProduct(sku: String) {
        if (!productsDetailsList.isEmpty()) {
            val queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    )
                ).build()

            // Uses its own listener rather than this, so productsDetailsList and the reported
            // price are not updated by this query.
            mBillingClient!!.queryProductDetailsAsync(queryProductDetailsParams,
                object : ProductDetailsResponseListener {
                    override fun onProductDetailsResponse(
                        billingResult: BillingResult,
                        productDetailsResultList: List<ProductDetails>
                    ) {

                        // nothing to launch without product details
                        if (productDetailsResultList.isEmpty()) return

                        val offerToken =
                            productDetailsResultList[0].subscriptionOfferDetails?.get(0)?.offerToken
                        val sample = productDetailsResultList[0].oneTimePurchaseOfferDetails


                        // Only the first returned product goes into the flow.
                        val productDetailsParamsList = listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetailsResultList[0])
                                .build()
                        )
                        val billingFlowParams =
                            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                                productDetailsParamsList
                            )
                        // The user's choice returns through onPurchasesUpdated.
                        mBillingClient!!.launchBillingFlow(theactivity, billingFlowParams.build())

                    }
                })
        }
    }

    private fun applyUpgrades() {
    }

    companion object {
        /**
         * Tag used for every log line in this class.
         */
        private const val TAG = "DarkDiary"
    }
}
