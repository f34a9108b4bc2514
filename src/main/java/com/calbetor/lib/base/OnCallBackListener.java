/*
 * A one-method callback that hands a result back as a single String.
 */
package com.calbetor.lib.base;

/**
 * 描述: 标准回调监听，统一采用string方式传参
 */
public interface OnCallBackListener {
    public void onCallBack(String s);
}
