/*
 * Holds a URL string, the span's text and a listener, each set once in the constructor; onClick
 * forwards the URL and text, and does nothing without a listener.
 */
package app.text.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span that reports clicks to a listener and draws its text in red
 */
public class UrlSpan extends ClickableSpan {

    public String mUrlStr;
    public OnUrlClickListener mListener;
    public String mPlainText;

    public UrlSpan(String urlStr, CharSequence text, OnUrlClickListener listener) {
        super();
        mUrlStr = urlStr;
        // The text is copied to a String here, so later edits to a mutable CharSequence are not
        // seen by the listener.
        mPlainText = text.toString();
        mListener = listener;
    }

    public interface OnUrlClickListener {
        public void onClickUrl(String url, String text);
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClickUrl(mUrlStr, mPlainText);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call sets the link colour and an underline; red then replaces only the colour,
        // so the underline stays.
        super.updateDrawState(ds);
        ds.setColor(Color.RED);
    }

}
