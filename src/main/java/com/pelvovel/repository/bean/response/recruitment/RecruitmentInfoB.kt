package com.pelvovel.repository.bean.response.recruitment

import com.pelvovel.universalib.standard.BaseB

/**
 * 招聘信息
 */
class RecruitmentInfoB : BaseB() {
}
