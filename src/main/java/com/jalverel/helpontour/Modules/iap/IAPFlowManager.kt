/*
 * Drives an in-app subscription purchase screen: start shows a spinner, loads the backend product
 * list, asks the purchases manager for store details of those ids, pairs the two and opens a web
 * offer page in a fullscreen modal. The page receives the products as a Base64 JSON query
 * parameter and reports the user's choice back through an adapter, which starts the purchase. A
 * successful purchase refreshes the current user and then closes the flow, as does the close icon
 * on the root page. start must run first, since it wires the manager callbacks and registers the
 * navigation listener.
 */
package com.jalverel.helpontour.Modules.iap

import android.util.Base64
import com.jalverel.helpontour.API.ApiError
import com.jalverel.helpontour.API.ApiUnknownError
import com.jalverel.helpontour.API.Requests.ProductsRequest
import com.jalverel.helpontour.API.Requests.ProductsRequestImpl
import com.jalverel.helpontour.AppConfig
import com.jalverel.helpontour.Components.CloseButton
import com.jalverel.helpontour.Extensions.openGlobalTurbolink
import com.jalverel.helpontour.Extensions.trimEnd
import com.jalverel.helpontour.MainActivity
import com.jalverel.helpontour.ModalDialog.FullscreenModalDialogFragment
import com.jalverel.helpontour.Models.IAPProduct
import com.jalverel.helpontour.Modules.navigation.NavigationChildFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragment
import com.jalverel.helpontour.Modules.navigation.NavigationFragmentListener
import com.jalverel.helpontour.Modules.turbolinks.TurbolinksFragment
import com.jalverel.helpontour.Utils
import com.android.billingclient.api.SkuDetails
import com.google.gson.Gson
import dmax.dialog.SpotsDialog
import java.lang.ref.WeakReference

class IAPFlowManager(
        private val mainActivityRef: WeakReference<MainActivity>?,
        private val iapManager: InAppPurchasesManager,
        private val mainActivity: MainActivity
) : NavigationFragmentListener {
    /**
     * One navigation container serves the whole flow: it hosts the offer page, is the modal's
     * content and reports page changes to this listener.
     */
    private val navFragment = NavigationFragment()
    /**
     * The fullscreen modal; it stays null until the product page is shown.
     */
    private var dialog: FullscreenModalDialogFragment? = null

    fun start() {
        // This local spinner is distinct from the modal field, and the manager's loading callback
        // shows or hides it.
        val dialog = SpotsDialog.Builder()
                .setContext(mainActivity)
                .build()

        iapManager.onLoadingState = { state ->
            when (state) {
                true -> {
                    if (!dialog.isShowing)
                        dialog.show()
                    else
                        dialog.dismiss()
                }
                false -> {
                    if (dialog.isShowing)
                        dialog.dismiss()
                }
            }
        }

        dialog.show()
        ProductsRequestImpl().loadProducts(object : ProductsRequest.Completion {
            override fun success(products: Array<IAPProduct>?) {
                val iapProducts = products?.toList() ?: emptyList()
                val mapTo = IAPProduct::googlePlayId
                // Products whose Google Play id is null or blank are left out of the store query.
                val googlePlayIds = iapProducts.mapNotNull(mapTo).filter { !it.isBlank() }

                iapManager.getProducts(googlePlayIds) {
                    val productsInfo = prepareProductsInfo(iapProducts, it)
                    displayIAPProductsPage(productsInfo)
                }
            }

            override fun failure(error: ApiError) {
                dialog.dismiss()
                Utils.displayDialog(mainActivity, error.description)
            }
        })

        iapManager.purchaseSucceeded = {
            mainActivity.updateCurrentUserService.update(onSuccess = {
                finish()
            })
        }

        navFragment.addListener(this)
    }

    private fun finish() {
        iapManager.finish()

        // The modal is dismissed only while it is attached, so calling finish before the page
        // opens just ends the manager.
        if (this.dialog?.isAdded == true) {
            this.dialog?.dismiss()
        }
    }

    private fun displayIAPProductsPage(productsInfo: List<Pair<IAPProduct, SkuDetails>>) {
        val baseUrl = AppConfig.apiBaseUrl.trimEnd("/")
        val productsList = productsInfo
                .map { mapOf("caption" to it.second.price, "id" to it.first.id) }
        val productsJson = Gson().toJson(productsList)
        // NO_WRAP keeps the encoded text on one line so it fits in a single query parameter.
        val encoded = Base64.encodeToString(productsJson.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        val url = "$baseUrl/fans/subscription_offer?products_info=$encoded"

        val adapter = IAPProductsAdapter()
        adapter.onChooseProduct = {
            val productInfo = productsInfo.firstOrNull { pair -> pair.first.id == it }

            if (productInfo != null) {
                iapManager.buyProduct(productInfo, mainActivity)
                // A failure shows the manager's message, or the generic unknown-error text when
                // the message is null.
                iapManager.purchaseFailed = { message ->
                    Utils.displayDialog(mainActivity, message ?: ApiUnknownError().description)
                }
            }
        }
        adapter.onOpenWebLink = { mainActivity.openBrowser(it) }
        adapter.onOpenTurbolink = { mainActivity.openGlobalTurbolink(it, navFragment) }

        val frontController = TurbolinksFragment.create(url, adapter)
        navFragment.pushRootFragment(frontController)


        dialog = FullscreenModalDialogFragment()
        dialog?.contentFragment = navFragment
        dialog?.show(mainActivity.supportFragmentManager, "iap_modal")
    }

    private fun prepareProductsInfo(products: List<IAPProduct>, skuDetailsList: List<SkuDetails>): List<Pair<IAPProduct, SkuDetails>> {
        val productsInfo = mutableListOf<Pair<IAPProduct, SkuDetails>>()
        skuDetailsList.forEach {
            // The result follows the store list's order, and a SKU with no matching product is
            // skipped, so products A("x") and B("y") with SKUs [y, z] give [(B, y)].
            val product = products.firstOrNull { product -> it.sku == product.googlePlayId }
            if (product != null) {
                productsInfo.add(Pair(product, it))
            }
        }

        return productsInfo
    }

    override fun currentChildFragmentChanged(old: NavigationChildFragment?, fragment: NavigationChildFragment?) {
        // Only the root page gets the close icon, and it ends the whole flow instead of going back
        // a page.
        if (fragment == navFragment.rootFragment) {
            val closeIcon = CloseButton(mainActivity)
            navFragment.toolbarManager?.setLeftIcon(closeIcon) {
                finish()
            }
        }
    }
}
