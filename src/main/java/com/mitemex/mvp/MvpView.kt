package com.mitemex.mvp

/**
 * 视图层标记接口
 */
interface MvpView
