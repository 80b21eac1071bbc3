/*
 * Holds activity request and result codes plus storage paths. Codes repeat across groups, for
 * example 1 appears in three of them, so each is unique only within its own group. Download paths
 * come from the app's external files directory, which requires AppData.context to be set before
 * Const is first used.
 */
package com.elnorio.app

import android.os.Environment

object Const {
    val INTENT_TO_PUBLISH = 1
    val INTENT_TO_CHOOSE_BUSINESS_CATEGORY = 2
    val INTENT_TO_PREVIEW_IMAGE = 3
    val INTENT_TO_CHOOSE_TOPIC = 4
    val INTENT_TO_EDIT_USER_DETAIL = 5
    val INTENT_TO_PUBLISH_SELECT_TOPIC = 6
    val INTENT_TO_PUBLISH_SELECT_PLATE = 7

    val RESULT_BIND_PHONE_SUCCESS = 1
    val RESULT_DELETE_IMAGE = 2

    val REQUEST_PICK_FILE = 1

    val FILE_APP_HOME = Environment.getExternalStorageDirectory().toString() + "/ElnoRio/"
    val FILE_SHARE_IMAGE = "${FILE_APP_HOME}share/"
    val FILE_DOWNLOADED = AppData.context.getExternalFilesDir("file").toString() + "/"
    val BOOK_DOWNLOADED = AppData.context.getExternalFilesDir("temp").toString() + "/"
    val FONT_DOWNLOADED = AppData.context.getExternalFilesDir("font").toString() + "/"
    /**
     * FILE_PDF and FILE_AUDIO resolve to the same folder as FILE_DOWNLOADED. The weekly PDF clear
     * in AppData therefore deletes that whole folder.
     */
    val FILE_PDF = "$FILE_DOWNLOADED"

    val FILE_AUDIO = "$FILE_PDF"
}
