/*
 * Carries a search keyword string as a BaseB value object.
 */
package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

class RecruitmentSearchEventB(val keyWord:String): BaseB()
