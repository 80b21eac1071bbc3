package com.elnorio.app.backend.event

/**
 * 刷新发现页位置信息
 */
class RefreshDiscoverLocalEventB
