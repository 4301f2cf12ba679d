// Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves: QQ's answer to a
// share or login.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
