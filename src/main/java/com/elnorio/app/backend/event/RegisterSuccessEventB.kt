package com.elnorio.app.backend.event

import com.pelvovel.universalib.standard.BaseB

/**
 * 注册成功事件，携带手机号和密码
 */
class RegisterSuccessEventB(val mobile:String, val mobilePrefix:String, val password:String): BaseB()
