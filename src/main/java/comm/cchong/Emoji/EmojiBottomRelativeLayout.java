package comm.cchong.Emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.emoji.FaceItem;

/**
 * Bottom panel of the emoji keyboard. Its listener is told of each emoji picked.
 */
public class EmojiBottomRelativeLayout extends RelativeLayout
{
    public interface CorpusListener
    {
        void onCorpusSelected(FaceItem item);
    }

    public EmojiBottomRelativeLayout(Context context)
    {
        super(context);
    }

    public EmojiBottomRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmojiBottomRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
