/*
 * Shows comments one at a time in a sliding marquee, with the commenter's photo, display name and
 * text, and a tap opens that user's page. The constructors inflate the container and start the
 * ViewFlipper at once, sliding in from the right and out to the left. setArraysString then swaps
 * in a new comment list and rebuilds the flipper's children from it. releaseResources stops
 * flipping and clears viewFlipper, so setViewFlipperInterval, and setArraysString with a non-empty
 * list, must not be called after it.
 */
package comm.cchong.BBS.baiduCpu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.net.UserInfo;
import app.forum.TimeTextUtils;
import app.wellatro.api.CommentListResult;

import java.util.ArrayList;

public class MarqueeCommentView extends LinearLayout {
    public View marqueeTextView;
    public ViewFlipper viewFlipper;
    /**
     * Holds the comments in display order; setArraysString replaces this reference with the
     * caller's list.
     */
    public ArrayList<CommentListResult.CommentItem> mArrays = new ArrayList<CommentListResult.CommentItem>();
    public Context mContext;

    public MarqueeCommentView(Context context) {
        super(context);
        mContext = context;
        initBasicView();
    }

    public MarqueeCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBasicView();
    }

    public void initBasicView() {
        // Inflated without a parent, so the params passed to addView below set its size: full
        // width, wrapped height, centred.
        marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(marqueeTextView, params);

        viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_in_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_out_left));
        // Flipping starts while the flipper is still empty, and it has nothing to show until
        // comments are added.
        viewFlipper.startFlipping();
    }

    public void initMarqueeTextView() {
        // An empty list returns early and leaves the comments already in the flipper in place.
        if (mArrays.size() == 0)
            return;

        // Clearing the old children first keeps repeated calls from stacking duplicate items.
        viewFlipper.removeAllViews();
        for (int i = 0; i < mArrays.size(); i++) {
            final CommentListResult.CommentItem comment = mArrays.get(i);

            LinearLayout comment_item = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.marquee_comment_item, null);
            WebImageView uface = ((WebImageView) comment_item.findViewById(R.id.userface));
            // When there is no photo, a default picture picked from user_id is shown instead.
            if (!TextUtils.isEmpty(comment.UserPhoto)) {
                uface.setImageURL(UserInfo.getUsablePhoto(comment.UserPhoto), mContext);
            } else
                uface.setImageResource(UserInfo.getDefaultUserPhoto(comment.user_id));

            ((TextView)comment_item.findViewById(R.id.nickname)).setText(TimeTextUtils.getDisplayName(comment.user_id, comment.Nickname));
            ((TextView)comment_item.findViewById(R.id.comment_content)).setText(comment.comment_content);

            comment_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the commenter's page, passing user_id under the user_code key.
                    NV.startActivity(mContext, UserPageActivity.class, "user_code", comment.user_id);
                }
            });
            viewFlipper.addView(comment_item);
        }
    }

    /**
     * The null checks make any call after the first do nothing.
     */
    public void releaseResources() {
        if (marqueeTextView != null) {
            if (viewFlipper != null) {
                viewFlipper.stopFlipping();
                viewFlipper.removeAllViews();
                viewFlipper = null;
            }
            marqueeTextView = null;
        }
    }

    public void setArraysString(ArrayList<CommentListResult.CommentItem> arrays) {
        mArrays = arrays;
        initMarqueeTextView();
    }

    /**
     * Sets the time between flips in milliseconds; it needs viewFlipper, which releaseResources
     * clears.
     */
    public void setViewFlipperInterval(int milSecond) {
        viewFlipper.setFlipInterval(milSecond);
    }
}
