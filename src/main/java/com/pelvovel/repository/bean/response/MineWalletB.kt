/*
 * Wallet data; discount is a string defaulting to "0", while extcredits3 and level are Ints.
 */
package com.pelvovel.repository.bean.response

import com.pelvovel.universalib.standard.BaseB

/**
 * 钱包：extcredits3 小费余额，discount 折算成元的比例
 */
class MineWalletB : BaseB() {
    var extcredits3: Int = 0
    var discount: String = "0"
    var level: Int = 0
}
