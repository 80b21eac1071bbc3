/*
 * One wallet log record of operation, content, a numeric dateline and extcredits3.
 */
package com.pelvovel.repository.bean.response

class WalletLogB {
    var operation: String = ""
    var content: String = ""
    var dateline: Long = 0
    var extcredits3: Int = 0
}
