/*
 * An RxJava Observer that unwraps NormalResponseB replies into the subclass's data type T. onNext
 * treats status "1", "2" or "11" as success, converts the data and passes it to getData; any other
 * status and every stream error go to onFail, which shows a toast unless the message is empty. T
 * is read at runtime from the subclass's generic superclass.
 */
package com.pelvovel.repository.core;

import android.text.TextUtils;
import android.widget.Toast;

import com.elnorio.app.origin.list.UniversalListAction;
import com.pelvovel.repository.bean.base.ApiResponse;
import com.pelvovel.repository.bean.base.NormalResponseB;
import com.pelvovel.repository.net.core.ErrorHandler;
import com.pelvovel.universalib.OriginAppData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 接口请求 Observer：成功时把 data 按 T 交给 getData（列表取第一项，Void 为 null，无数据不回调），
 * 失败时提示错误信息。Java 实现，子类可把 getData 的参数声明为 T 或 T?。
 */
public abstract class ApiObserver<R extends ApiResponse<T>, T> implements Observer<NormalResponseB<?>> {

    protected final UniversalListAction<?> listAction;
    private Disposable disposable;

    public ApiObserver(UniversalListAction<?> listAction) {
        this.listAction = listAction;
    }

    /**
     * 处理返回数据，已处理返回 true
     */
    public abstract boolean getData(T baseResponse);

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(NormalResponseB<?> response) {
        // The subscription is disposed as soon as the first reply arrives, so each observer
        // handles one reply.
        disposable.dispose();
        String status = response.getStatus();
        if ("1".equals(status) || "2".equals(status) || "11".equals(status)) {
            T data = convert(response.getData());
            // 无数据时只有 Void 型交给 getData（Kotlin 子类的非空参数不接受 null）
            if (data != null || dataType() == Void.class) getData(data);
        } else {
            onFail(response.getInfo());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (disposable != null) disposable.dispose();
        onFail(new ErrorHandler(e).getErrorMessage());
    }

    @Override
    public void onComplete() {
        disposable.dispose();
    }

    protected void onFail(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(OriginAppData.Companion.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    private T convert(Object data) {
        Class<?> type = dataType();
        if (type == Void.class) return null;
        // A list is reduced to its first item, or null when empty, unless T is itself a List type;
        // with T unknown, lists are always reduced.
        if (data instanceof List && (type == null || !List.class.isAssignableFrom(type))) {
            List<?> list = (List<?>) data;
            data = list.isEmpty() ? null : list.get(0);
        }
        // Data of a type other than T becomes null instead of reaching getData with the wrong
        // type.
        if (data != null && type != null && !type.isInstance(data)) return null;
        return (T) data;
    }

    /**
     * 子类声明的 T
     */
    private Class<?> dataType() {
        Type superType = getClass().getGenericSuperclass();
        // Example: an anonymous ApiObserver<ApiResponse<List<X>>, List<X>> yields the raw List
        // class, so lists pass through whole.
        if (!(superType instanceof ParameterizedType)) return null;
        Type t = ((ParameterizedType) superType).getActualTypeArguments()[1];
        if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
        return t instanceof Class ? (Class<?>) t : null;
    }
}
