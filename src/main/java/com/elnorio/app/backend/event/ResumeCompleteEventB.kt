package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 简历填写已完成时发送此消息
 */
class ResumeCompleteEventB: BaseB()
