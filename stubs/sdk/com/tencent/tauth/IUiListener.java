// Stand-in for the QQ connect SDK: the SDK is not served by any registry this project can reach.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
