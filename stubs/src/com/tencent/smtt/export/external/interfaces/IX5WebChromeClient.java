/* Stand-in for the Tencent X5 web view's IX5WebChromeClient: only its full-screen video callback type. */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
