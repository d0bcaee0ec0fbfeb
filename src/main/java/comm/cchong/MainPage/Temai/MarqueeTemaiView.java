/*
 * Shows a list of items as a ViewFlipper that cycles one item card at a time, sliding in from the
 * right and out to the left. Each constructor inflates the flipper layout and starts flipping
 * straight away. The cards are built later, when setTextArraysString hands in a list and
 * initMarqueeTextView turns each item into a clickable card. releaseResources stops the flipper
 * and drops both view references, after which the card-building methods can no longer be used.
 */
package comm.cchong.MainPage.Temai;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;

import app.common.helper.AppInstallUtils;
import app.goods.TemaiListResult;

import java.util.ArrayList;

public class MarqueeTemaiView extends LinearLayout {
    public View marqueeTextView;
    public ViewFlipper viewFlipper;
    public Context mContext;
    /**
     * Starts as an empty list, so initMarqueeTextView returns at once until setTextArraysString
     * supplies data.
     */
    public ArrayList<TemaiListResult.TemaiItem> mTemaiArrays = new ArrayList<>();

    public MarqueeTemaiView(Context context) {
        super(context);
        mContext = context;
        initBasicView();
    }

    public MarqueeTemaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBasicView();
    }

    public void initBasicView() {
        // Inflated without a parent, so the params passed to addView below set its size: full
        // width, wrapped height, centred.
        marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(marqueeTextView, params);
        viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_in_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_out_left));
        // Flipping begins before any card exists, and the flipper shows nothing until
        // initMarqueeTextView adds children.
        viewFlipper.startFlipping();
    }

    public void initMarqueeTextView() {
        // An empty list returns before removeAllViews, so cards from an earlier list stay on
        // screen.
        if (mTemaiArrays.size() == 0) {
            return;
        }
        // Old cards are cleared first, so calling this again rebuilds the flipper instead of
        // appending duplicates.
        viewFlipper.removeAllViews();
        for (int i = 0; i < mTemaiArrays.size(); i++) {
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.cell_temai_list_white, null);
            WebImageView img = (WebImageView) v.findViewById(R.id.temai_img);
            TextView name = (TextView) v.findViewById(R.id.temai_name);
            TextView price = (TextView) v.findViewById(R.id.temai_price);
            TextView price_full = (TextView) v.findViewById(R.id.temai_price_full);
            TextView huodong = (TextView) v.findViewById(R.id.temai_huodong);
            View baoyou = v.findViewById(R.id.temai_baoyou);
            // Final so the click listener below can capture it, which gives each card a listener
            // bound to its own item.
            final TemaiListResult.TemaiItem item = mTemaiArrays.get(i);
            img.setImageURL(item.temai_img, mContext);

            name.setText(item.temai_name);
            price.setText(item.temai_price);
            price_full.setText(item.temai_price_full);
            TextPaint tp = price_full.getPaint();
            tp.setFlags(tp.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            huodong.setText(item.temai_huodong);
            if (item.temai_baoyou) {
                baoyou.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the baoyou view's space in the layout, unlike GONE.
                baoyou.setVisibility(View.INVISIBLE);
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with a null or empty URL get a listener that does nothing.
                    if (!TextUtils.isEmpty(item.temai_url)) {
                        AppInstallUtils.openStoreLink(mContext, item.temai_url);
                    }
                }
            });
            viewFlipper.addView(v);
        }
    }

    public void releaseResources() {
        if (marqueeTextView != null) {
            if (viewFlipper != null) {
                viewFlipper.stopFlipping();
                viewFlipper.removeAllViews();
                // From here viewFlipper is null, so initMarqueeTextView and setTextArraysString
                // must not be called on this view again.
                viewFlipper = null;
            }
            marqueeTextView = null;
        }
    }

    /**
     * set Arrays the data to be displayed
     *
     * @param TemaiArrays
     */
    public void setTextArraysString(ArrayList<TemaiListResult.TemaiItem> TemaiArrays) {
        // The caller's list is kept by reference, not copied, so later changes to it appear only
        // when initMarqueeTextView runs again.
        mTemaiArrays = TemaiArrays;
        initMarqueeTextView();
    }
}
