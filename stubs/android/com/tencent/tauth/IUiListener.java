// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): the answer to a sign-in, user-info or share request;
// not the real library.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
