/*
 * Prints an OSS exception's stack trace, then branches on its type. A local failure, such as a
 * network error, yields the object key, message and wrapped cause. A server failure yields the
 * object key and the response info fields. The method returns nothing and does not rethrow, so the
 * printed trace is all a caller sees.
 */
package com.zalneno.inshian.exception;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSResponseInfo;

public class HandleException {
	public static void handleException(OSSException ossException) {
        // 捕获到异常
        ossException.printStackTrace();
        if (ossException.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
            // 本地异常如网络异常等
            String objectKey = ossException.getObjectKey();
            // 异常信息
            String localExtMsg = ossException.getMessage();
            // 可能的Exception异常
            Exception exp = ossException.getException();
        } else if (ossException.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
            // Response info is read only on this branch; an exception of any other type gets only
            // the printed trace.
            String objectKey = ossException.getObjectKey();
            // OSS端返回的响应信息
            OSSResponseInfo info = ossException.getOssRespInfo();
            // http状态码
            int statusCode = info.getStatusCode();
            // OSS端返回的信息
            String responseMsg = info.getResponseInfoDom();
            // 错误代码
            String errorCode = info.getCode();
            // 请求id
            String requestId = info.getRequestId();
            // server Id
            String hostId = info.getHostId();
            // 错误消息
            String errorMsg = info.getMessage();
        }
    }
}
