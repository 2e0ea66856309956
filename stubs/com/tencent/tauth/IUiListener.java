// Stand-in for the QQ SDK's IUiListener: how the QQ app answers a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
