/*
 * A property reference to Product.code; get casts its receiver to Product, so other types throw.
 */
package id.alvanex.agen.ui.components

import id.alvanex.core.api.Product
import kotlin.jvm.internal.PropertyReference1Impl

object PackageFilterCodeGetter : PropertyReference1Impl(Product::class.java, "code", "getCode()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as Product).code
}
