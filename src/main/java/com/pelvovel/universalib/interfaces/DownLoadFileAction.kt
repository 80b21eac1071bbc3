/*
 * Contract for downloading files, pausing downloads and opening files with the system's default
 * app. Being a LifecycleObserver, an implementation added to a lifecycle pauses its download when
 * the owner stops.
 */
package com.pelvovel.universalib.interfaces

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.pelvovel.universalib.type.FILE
import java.io.File

interface DownLoadFileAction : LifecycleObserver {


    /**
     * 文件下载
     */
    fun downloadFile(url: String, name: String, file: FILE, downloadPath: String? = null)


    /**
     * 文件下载,默认保存下载文件的后缀来决定保存到哪个文件夹
     */
    fun downloadFile(url: String, name: String, downloadPath: String? = null)

    /**
     * 暂停下载
     */
    fun pauseDownload()


    /**
     * Default body: implementations get pause-on-stop by implementing pauseDownload only, without
     * overriding this method.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(owner: LifecycleOwner){
        pauseDownload()
    }

    /**
     * 打开文件,直接打开系统的默认应用来打开文件,系统根据打开文件的mime类型来选择应用
     */
    fun openFile(file: File, type: FILE)



}
