/*
 * Keeps only a weak reference to its view, so the presenter does not hold a destroyed page in
 * memory. getView returns null once the view is detached or collected.
 */
package com.cydara.ott.atv.overseas.global.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T> {

    protected Reference<T> mViewRef; //View接口类型的弱引用

    public void attachView(T view) {
        mViewRef = new WeakReference<>(view); //建立Views和Presenter之间的关联都通过弱引用进行
    }

    protected T getView() {
        if (isViewAttached()) {
            return mViewRef.get();
        }
        return null;
    }

    /**
     * False before attachView, after detachView, or once the view has been garbage-collected.
     */
    public boolean isViewAttached() { //page是否已destroy标志
        return mViewRef != null && mViewRef.get() != null;
    }

    public void detachView() { //解绑view
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
