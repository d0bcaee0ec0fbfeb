/* Stand-in for the QQ sign-in SDK's IUiListener: the caller's answer channel for login(). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
