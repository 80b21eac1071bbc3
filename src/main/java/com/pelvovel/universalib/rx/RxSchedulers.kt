/*
 * Provides one reusable Observable transformer that does upstream work on the io scheduler and
 * delivers results on the Android main thread.
 */
package com.pelvovel.universalib.rx

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RxSchedulers {
    companion object {
        fun <T> toMain(): ObservableTransformer<T, T> {
            // Use it through compose(): subscribeOn moves the source to io, and observeOn hands
            // each emission to the main thread.
            return ObservableTransformer { upstream ->
                upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

}
