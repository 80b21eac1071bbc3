package com.pelvovel.repository.bean.base

/**
 * 接口响应：data 按 ApiObserver 声明的类型取出
 */
open class ApiResponse<T> : NormalResponseB<T>()
