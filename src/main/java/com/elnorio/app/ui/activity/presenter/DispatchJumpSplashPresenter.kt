/*
 * Handles the splash screen's network work: it loads the splash ad, caches the share URL and
 * reports ad impressions and clicks. The presenter is also a LifecycleObserver, so when the owner
 * is destroyed it disposes combineDisposable. If the ad request fails through onFailure, the view
 * is told to move on with dispatchGo. If it fails through onFail, the base handling runs and then
 * a background ping of the API host is started.
 */
package com.elnorio.app.ui.activity.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.elnorio.app.backend.observer.OnRequestObserver
import com.elnorio.app.origin.center.UserCenter
import com.elnorio.app.origin.view.BasePresenter
import com.elnorio.app.ui.activity.DispatchJumpSplashActivity
import com.elnorio.app.utils.WebStatics
import com.pelvovel.repository.bean.response.ShareUrlBean
import com.pelvovel.repository.bean.response.SplashAdB
import com.pelvovel.repository.core.RepositoryFactory
import com.pelvovel.repository.net.core.CombineDisposable
import com.pelvovel.repository.net.core.RequestBodyHelper
import com.pelvovel.universalib.standard.BaseB

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class DispatchJumpSplashPresenter : BasePresenter<DispatchJumpSplashActivity>(), LifecycleObserver {

    private val combineDisposable = CombineDisposable()

    //销毁
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        combineDisposable.dispose()
    }

    /**
     * 启动页广告
     */

    fun getAd(){
        RepositoryFactory.remote().misc().getSplashImage().subscribe(object : OnRequestObserver<List<SplashAdB>>() {
            override fun onSucceed(result: List<SplashAdB>?): Boolean {
                mView?.loadAdInfo(result)
                return true
            }

            // The view continues without an ad, and the base class's return value is kept.
            override fun onFailure(message: String?, code: String): Boolean {
                mView?.dispatchGo()
                return super.onFailure(message, code)
            }

            override fun onFail(message: String?) {
                super.onFail(message)
                throwRealIP()
            }
        })
    }



    //获取分享地址
    fun getShareUrl(){
        RepositoryFactory.remote().misc().getShareUrl().subscribe(object : OnRequestObserver<ShareUrlBean>(){
            override fun onSucceed(result: ShareUrlBean?): Boolean {
                if (result != null){
                    // The result is held in memory in WebStatics and also written to the local
                    // cache. A null result leaves both as they were.
                    WebStatics.shareUrlBean = result
                    RepositoryFactory.local().localMiscRepository().setShareUrlCache(result)
                }
                return true
            }
        })
    }

    //已登录时 ping 一次接口主机并打印结果
    private fun throwRealIP(){
        // A new thread is used because exec and waitFor block until ping ends.
        Thread{
            Runtime.getRuntime().let{
                var process: Process? = null
                try {
                    // Users with no info or a uid of -1 return at once. The finally block still
                    // runs, but process is null, so nothing is destroyed.
                    if ((UserCenter.getUserInfo()?.uid?: -1) == -1){
                        return@Thread
                    }
                    var num = 1
                    // One packet is sent, with a deadline of 5 seconds.
                    process = it.exec("ping -c "+num+" -w 5 api.service-host.example")
                    // waitFor returns ping's exit code, and only 0 (a reply was received) causes
                    // the output to be read.
                    var status =process.waitFor()
                    if (status == 0){
                        //输出ping命令的信息
                        var reader = BufferedReader(InputStreamReader(process.inputStream))
                        // Get the output
                        var buf = StringBuffer()
                        var ch = 0
                        // Output is read in chunks of up to 1024 characters until read returns -1
                        // at end of stream.
                        var arr = CharArray(1024)
                        //下面的循环读取刚运行ping命令后的信息，直到获取不了结果即可退出
                        ch = reader.read(arr)
                        while (ch != -1) {
                            // 将读取到的内容装入buf
                            buf.append(arr, 0, ch)
                            ch = reader.read(arr)
                        }

                        // 关闭输入流
                        reader.close()

                        System.out.print(buf.toString())
                    }
                }catch (e : IOException){
                    e.printStackTrace()
                }finally {
                    // The process is destroyed on every path where it was started, including after
                    // an IOException.
                    process?.destroy()
                }
            }
        }.start()
    }

    fun showAdIncrease(aId : String){
        var body = RequestBodyHelper()
            .addRaw("adId",aId)
            .builder()
        // This is a fire-and-forget counter, so the empty observer keeps OnRequestObserver's
        // default callbacks.
        RepositoryFactory.remote().statistics().splashADShowIncrease(body).subscribe(object : OnRequestObserver<BaseB>(){})
    }

    fun clickAdIncrease(aId : String){
        var body = RequestBodyHelper()
            .addRaw("adId",aId)
            .builder()
        // The click is counted the same way as the impression, with the same adId body sent to a
        // different endpoint.
        RepositoryFactory.remote().statistics().splashADClickIncrease(body).subscribe(object : OnRequestObserver<BaseB>(){})
    }
}
