/*
 * Carries a comment id as a BaseB, defaulting to zero.
 */
package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

class CommentDeleteEventB(var comId:Int=0): BaseB()
