// Stand-in for the QQ connect SDK: the SDK is not served by any registry this project can reach.
package com.tencent.tauth;

/** Why a QQ operation failed. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
