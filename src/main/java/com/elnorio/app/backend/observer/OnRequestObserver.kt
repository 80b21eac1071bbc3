/*
 * Dispatches a NormalResponseB by its status string after BaseObserver has already hidden
 * progress. Success statuses try onSucceedWithRep, then onSucceed, then a success toast, and each
 * hook returns true to claim the response. Status 9 jumps to login and 5 and 6 show fixed notices,
 * while any other status tries onFailure before falling back to onFail.
 */
package com.elnorio.app.backend.observer

import com.elnorio.app.AppData
import com.elnorio.app.origin.center.UserCenter
import com.pelvovel.repository.bean.base.NormalResponseB
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.mvp.BaseView
import com.pelvovel.universalib.view.widget.PrimaryButtonView

/**
 * 请求结果Observer，按返回的status分发成功与失败回调
 */
abstract class OnRequestObserver<T> : BaseObserver<NormalResponseB<out T>> {

    constructor() : super()

    constructor(mView: BaseView?) : super(mView)

    constructor(mView: PrimaryButtonView) : super(mView)

    final override fun onSuccess(result: NormalResponseB<out T>) {
        // For example, status "11" with both hooks returning false toasts result.info as a
        // success, while status "3" reaches the else branch.
        when (result.status) {
            "1", "2", "11" -> {
                if (!onSucceedWithRep(result)) { // 优先使用带完整响应的成功回调
                    if (!onSucceed(result.data)) {
                        view?.showToastSuccess(result.info!!)
                    }
                }
            }
            "9" -> { // 跳转到登录界面
                UserCenter.jumpToLoginPage()
            }
            "5" -> {
                toast(AppData.getCurrentActivity(), "基于法规要求，进行下一步操作前，请先绑定手机号。")
            }
            "6" -> {
                toast(AppData.getCurrentActivity(), "根据最新法规要求，为了保障您的账号资金安全，请先完成实名认证。")
            }
            else -> {
                // info must be non-null on this path and on the success-toast path.
                if (!onFailure(result.info!!,result.status)) { // 优先使用需要错误码的失败回调再使用带错误信息的失败回调
                    onFail(result.info)
                }
            }
        }
    }


    // 覆盖回调接口，返回数据已脱壳,如果处理成功返回true，否则false
    protected open fun onSucceed(result: T?): Boolean {
        return false
    }

    // 覆盖回调接口，返回完整响应，处理成功返回true,否则false
    protected open fun onSucceedWithRep(result: NormalResponseB<out T>): Boolean {
        return false
    }

    // 覆盖回调接口，返回错误信息和错误码，处理成功返回true,否则false
    protected open fun onFailure(message: String?, code:String): Boolean {
        return false
    }
}
