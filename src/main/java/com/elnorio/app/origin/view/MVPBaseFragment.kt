/*
 * Fragment base that creates its presenter by reflection from the second type argument and binds
 * this fragment as the presenter's view. Once the view exists, it pads the toolbar or inset-top
 * layout by the stored top inset.
 */
package com.elnorio.app.origin.view

import android.os.Bundle
import android.view.View
import com.elnorio.app.R
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.universalib.view.base.BaseViewFragment
import java.lang.reflect.ParameterizedType

/**
 * Presenter持有了View的引用,可能导致Fragment无法及时释放而造成内存泄露.
 */
abstract class MVPBaseFragment<Self : MVPBaseFragment<Self,T>, T : BasePresenter<Self>> :
    BaseViewFragment() {

    val mPresenter by lazy { newInstance().apply { mView = this@MVPBaseFragment as Self } }

    /**
     * Unlike the activity version, the view is rebound after the superclass hook runs.
     */
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        // 手动赋值, 因为mPresent的初始化可能在mView之前完成. 而View的初始化在mView可访问时就会开始。 为了安全这里在手动赋值一次。
        mPresenter.mView = this as Self
    }

    private fun newInstance(): T {
        try {
            // The runtime class's direct superclass must carry the presenter class as its second
            // type argument, and that class needs a public no-argument constructor.
            val type = (this.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<T>
            return type.newInstance()
        } catch (t: Throwable) {
            throw t
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arrayOf(
            view.findViewById<View>(R.id.toolbar_layout),
            view.findViewById<View>(R.id.insettop_layout)
        )
            .forEach {
                it?.apply {
                    setPadding(
                        0, RepositoryFactory.local().localMiscRepository().getInsetTop(),
                        0, 0
                    )
                }
            }
    }
}
