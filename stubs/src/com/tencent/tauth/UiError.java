/* Stand-in for the QQ sign-in SDK's UiError: a failed request's answer; the stand-in sign-in never fails. */
package com.tencent.tauth;

public class UiError {
}
