/*
 * Immutable holder for a single publish count, compared by value as a data class.
 */
package com.pelvovel.repository.bean.bean

data class QuantityB(val publish: Int)
