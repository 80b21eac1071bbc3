package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 用户登录成功事件
 */
class LoginSuccessEventB: BaseB()
