package com.pelvovel.universalib.origin.list.decoration

/**
 * 网格间距：各列等宽，列间和行间为spacing；与帖子图片网格同一实现
 */
typealias GridSpacingItemDecoration = com.elnorio.app.origin.vml.ImaegGridDecoration
