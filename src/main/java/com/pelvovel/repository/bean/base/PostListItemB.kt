/*
 * Empty open base for list item beans. Subclasses add fields.
 */
package com.pelvovel.repository.bean.base

import com.pelvovel.universalib.standard.BaseB

open class PostListItemB : BaseB()
