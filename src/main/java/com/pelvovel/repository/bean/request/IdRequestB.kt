/*
 * Open request body carrying just one mutable string id, given at construction.
 */
package com.pelvovel.repository.bean.request

import com.pelvovel.universalib.standard.BaseB

open class IdRequestB(var id: String) : BaseB()
