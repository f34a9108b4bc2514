/*
 * Callbacks the host app registers through GooglePay.setPayListener to receive purchase outcomes,
 * product queries, online config results and order upload status.
 */
package com.framework.pay;

import java.util.ArrayList;

public interface OnPayListener {

    void onPaySuccess(String result);

    void onPayCancel();

    void onPayFailed(String message);

    /**
     * Receives an empty list when the billing service is not connected.
     */
    void onRequestProducts(ArrayList skuList);

    /**
     * 订阅商品信息查询结果回调
     */
    @Deprecated
    void onQuerySubsProducts(ArrayList skuList);

    /**
     * 在线配置信息获取成功
     */
    void onConfigData(String config);

    /**
     * 在线配置信息获取失败
     *
     * @param reason 失败原因
     */
    void onConfigDataFailed(String reason);

    /**
     * 订单上传成功
     */
    void onOrderUploaded();

    /**
     * 订单上传失败
     */
    void onOrderUploadedFailed();
}
