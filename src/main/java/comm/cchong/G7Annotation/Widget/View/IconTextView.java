/*
 * Draws an optional drawable icon in front of a TextView's text by prefixing a placeholder
 * character and covering it with an ImageSpan. The icon id comes from the g7_icon XML attribute or
 * from setIconResId, and the prefix is added from onTextChanged, so every later text change is
 * re-prefixed automatically.
 */
package comm.cchong.G7Annotation.Widget.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import comm.cchong.G7Anno.R;

public class IconTextView extends TextView {
	
    /**
     * Three characters: a NUL that the ImageSpan covers, then two spaces as a gap between icon and
     * text; onTextChanged recognises already-prefixed text by the leading NUL.
     */
    public static final String EMPTY_SEP = "\0  ";
    public int mIconRes = 0;

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        mIconRes = a.getResourceId(R.styleable.IconTextView_g7_icon, 0);
        a.recycle();

        // The superclass constructor set the XML text while mIconRes was still 0, so the text is
        // set again here to add the icon now that the attribute has been read.
        setText(getText());
    }

    public IconTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        mIconRes = a.getResourceId(R.styleable.IconTextView_g7_icon, 0);
        a.recycle();

        setText(getText());
    }

    /**
     * Code-only construction reads no attributes, so there is no icon until setIconResId is called
     * and the text changes afterwards.
     */
    public IconTextView(Context context) {
        super(context);
    }

    @Override
    public void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        
        if (text==null){
        	text = "";
        }
        
        // prefix the text with a placeholder character that carries the icon
        if (mIconRes != 0 && 
        		(text.length() < 3|| text.charAt(0) != '\0')) {
            // setText below re-enters onTextChanged; the new text starts with NUL and is at least
            // three characters long, so that nested call skips this branch and does not recurse.
            Spannable content = new SpannableString(EMPTY_SEP+ text);
            // The span covers only index 0, the NUL, so only that character is replaced by the
            // icon, bottom-aligned with the text.
            content.setSpan(new ImageSpan(getContext(), mIconRes, ImageSpan.ALIGN_BOTTOM),
                           0, 1,
                           Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(content);
        }
    }
    
    /**
     * Only stores the id; text already on screen keeps its old state until the next text change
     * runs onTextChanged.
     */
    public void setIconResId(int id)
    {
    	mIconRes = id;
    }
}
