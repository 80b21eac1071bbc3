/*
 * Carries the selected JobTypeItemB items plus a tag string, as a BaseB.
 */
package com.elnorio.app.backend.event

import com.pelvovel.repository.bean.response.recruitment.JobTypeItemB
import com.pelvovel.universalib.standard.BaseB

class JobCategorySelectEventB(val tag:String,val selectItems: List<JobTypeItemB>): BaseB()
