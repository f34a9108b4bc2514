package com.calbetor.lib.base;

/**
 * Callers may be invoked synchronously on the calling thread or later on an OkHttp background
 * thread.
 */
public interface NetWorkListener {

    /**
     * 数据请求接收
     * @param result  string类型的data数据
     */
    void onRequestSuccess(String result);

    /**
     * 数据请求失败
     */
    void onRequestFailed(int code, String msg);
}
