package errors

import android.content.res.Resources
import com.jaltevio.subscription.R
import com.revenuecat.purchases.PurchasesErrorCode

/** The message shown for a store error. */
data class ErrorMessage(val text: String)

/** The message for each store error code; codes without their own share the general one. */
object ErrorMessageMapper {
    fun map(code: PurchasesErrorCode, resources: Resources) = ErrorMessage(
        resources.getString(
            when (code) {
                PurchasesErrorCode.NetworkError -> R.string.sub_connection_error
                PurchasesErrorCode.PurchaseCancelledError -> R.string.sub_purchase_cancelled
                PurchasesErrorCode.PurchaseNotAllowedError -> R.string.sub_purchase_not_allowed
                PurchasesErrorCode.ProductNotAvailableForPurchaseError -> R.string.sub_product_not_available
                else -> R.string.sub_loading_error
            },
        ),
    )
}

fun PurchasesErrorCode.toMessage(resources: Resources) = ErrorMessageMapper.map(this, resources)
