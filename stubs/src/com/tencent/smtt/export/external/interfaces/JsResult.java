/*
 * Stand-in for the Tencent X5 web view's JsResult: the answer to a page's alert or confirm. The app's clients leave
 * both to android.webkit (they return false), so it carries nothing.
 */
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
}
