/*
 * Carries the chosen FirmTypeB items as a BaseB value object.
 */
package com.elnorio.app.backend.event

import com.pelvovel.repository.bean.response.recruitment.FirmTypeB
import com.pelvovel.universalib.standard.BaseB

class FirmTypeSelectEventB(val selectItems: List<FirmTypeB>): BaseB()
