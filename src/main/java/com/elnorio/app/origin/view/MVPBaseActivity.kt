/*
 * Activity base that creates its presenter by reflection from the second type argument and binds
 * this activity as the presenter's view.
 */
package com.elnorio.app.origin.view

import android.os.Bundle
import java.lang.reflect.ParameterizedType

/**
 * Presenter持有了View的引用,可能导致Activity无法及时释放而造成内存泄露.
 */
abstract class MVPBaseActivity<Self : MVPBaseActivity<Self,T>, T : BasePresenter<Self>> :
    BaseViewActivity() {

    val mPresenter by lazy { newInstance().apply { mView = this@MVPBaseActivity as Self } }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // 手动赋值, 因为mPresent的初始化可能在mView之前完成. 而View的初始化在mView可访问时就会开始。 为了安全这里在手动赋值一次。
        mPresenter.mView = this as Self
        super.beforeViewAttach(savedInstanceState)
    }

    private fun newInstance(): T {
        try {
            // The runtime class's direct superclass must be parameterized with the presenter class
            // as its second argument, and that class needs a public no-argument constructor.
            val type = (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<T>
            return type.newInstance()
        } catch (t: Throwable) {
            throw t
        }
    }

}
