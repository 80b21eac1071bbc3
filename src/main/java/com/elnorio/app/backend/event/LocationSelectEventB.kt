/*
 * Carries one selected location name as a BaseB value object.
 */
package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

class LocationSelectEventB(val name:String): BaseB()
