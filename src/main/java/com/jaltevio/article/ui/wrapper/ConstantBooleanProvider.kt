package com.jaltevio.article.ui.wrapper

/** Simply provides a constant [Boolean] value.
 */
internal class ConstantBooleanProvider(
    private val value: Boolean,
) : () -> Boolean {
    override fun invoke(): Boolean = value
}
