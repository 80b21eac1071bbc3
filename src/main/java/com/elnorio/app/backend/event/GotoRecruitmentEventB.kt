package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 跳转求职
 */
class GotoRecruitmentEventB: BaseB()
