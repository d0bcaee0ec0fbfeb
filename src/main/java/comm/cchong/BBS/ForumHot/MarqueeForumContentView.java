/*
 * Shows a sliding ticker of forum topics. Construction inflates a layout holding a ViewFlipper,
 * gives it right-in/left-out slide animations and starts it flipping before it has any pages.
 * setTextArraysString stores the topic list and rebuilds the flipper with one cell_bbs_content
 * page per topic; setItemData fills each page and loads up to three thumbnails through
 * setWebImageView. The topic list and a lazily measured screen width are shared across these
 * calls. releaseResources stops flipping and nulls viewFlipper, which initMarqueeTextView
 * dereferences, so no non-empty list should be set after it.
 */
package comm.cchong.BBS.ForumHot;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;

import app.forum.TimeTextUtils;
import app.forum.TopicListResult;
import app.emoji.ExpressionParser;

import java.util.ArrayList;

public class MarqueeForumContentView extends LinearLayout{
	public Context mContext;
	public View marqueeTextView;
	public ViewFlipper viewFlipper;
	/**
	 * Once setTextArraysString assigns it, this is the caller's list itself, not a copy; pages are
	 * built from its indexes.
	 */
	public ArrayList<TopicListResult.TopicItem> mTemaiArrays = new ArrayList<TopicListResult.TopicItem>();
	/**
	 * Screen width in pixels; 0 means not measured yet, and setItemData fills it on first use and
	 * reuses it for every later page.
	 */
	public int mScreenWidth = 0;
	
	public MarqueeForumContentView(Context context) {
		super(context);
		this.mContext = context;
		initBasicView();
	}
	public MarqueeForumContentView(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		this.mContext = context;
		initBasicView();
	}
	
	
	/**
	 * Binds the topic at position in mTemaiArrays to one inflated page: title with emoji
	 * expressions, a click-through to the detail screen, and, for topics that are not pinned,
	 * author, relative time, reply count and thumbnails.
	 */
	private void setItemData(LinearLayout convertView, int position) {
		final TextView gendorBbsContentTitleTv = (TextView) convertView.findViewById(R.id.gendor_bbs_content_title_tv);
        final TextView gendorBbsContentNickNameTv = (TextView) convertView.findViewById(R.id.gendor_bbs_content_nickname_tv);
        final TextView gendorBbsContentTimeTv = (TextView) convertView.findViewById(R.id.gendor_bbs_content_time_tv);
        final TextView gendorBbsContentReplyTv = (TextView) convertView.findViewById(R.id.gendor_bbs_content_reply_tv);
        final LinearLayout wholeItemLy = (LinearLayout) convertView.findViewById(R.id.gendor_bbs_content_whole_ll);
        final View  iconTopIcon = convertView.findViewById(R.id.bbs_content_title_top);
        final View iconExcellentIcon = convertView.findViewById(R.id.bbs_content_title_excellent);
		final View topView=convertView.findViewById(R.id.top_seperate);
		final View itemDivider=convertView.findViewById(R.id.item_divider);
		
		final View mUserPageLy = convertView.findViewById(R.id.gendor_bbs_content_user_module_rl);
    	final View mUserPageLyContent = convertView.findViewById(R.id.userpage_ly);
    	final WebImageView mUserPageIV1 = (WebImageView)convertView.findViewById(R.id.userpage_pic_1);
    	final WebImageView mUserPageIV2 = (WebImageView)convertView.findViewById(R.id.userpage_pic_2);
    	final WebImageView mUserPageIV3 = (WebImageView)convertView.findViewById(R.id.userpage_pic_3);
    	
    	final TopicListResult.TopicItem item = mTemaiArrays.get(position);
        // Measured once from the default display, for example 1080 on a phone 1080 pixels wide,
        // and cached for the thumbnail sizes below.
        if (mScreenWidth <= 0) {
        	WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    		DisplayMetrics dm = new DisplayMetrics();   
    		wm.getDefaultDisplay().getMetrics(dm);
    		mScreenWidth = dm.widthPixels;
        }
        
        itemDivider.setVisibility(View.INVISIBLE);
        wholeItemLy.setVisibility(View.VISIBLE);
        gendorBbsContentTitleTv.setText(ExpressionParser.getInstace(mContext).getExpressionString(mContext,item.title));
		// The listener captures this page's item, so each page opens BBSDetailActivity with its
		// own newsID under the topic_id extra.
		wholeItemLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NV.startActivity(mContext,
						BBSDetailActivity.class, "topic_id", item.newsID);
			}
		});
        topView.setVisibility(View.GONE);
        // A pinned topic (isTop 1) shows only the pin icon and the title; the author line,
        // excellent badge and image strip are hidden.
        if (item.isTop==1) {
        	iconTopIcon.setVisibility(View.VISIBLE);
        	mUserPageLy.setVisibility(View.GONE);
        	iconExcellentIcon.setVisibility(View.GONE);
        	mUserPageLyContent.setVisibility(View.GONE);
		} else {
			mUserPageLy.setVisibility(View.VISIBLE);
            iconTopIcon.setVisibility(View.GONE);
            if (item.isExcellent==1) {
            	iconExcellentIcon.setVisibility(View.VISIBLE);
			}else {
				iconExcellentIcon.setVisibility(View.GONE);
			}
            gendorBbsContentNickNameTv.setText(TimeTextUtils.getDisplayName(item.userID, item.nickName));
            gendorBbsContentTimeTv.setText(TimeTextUtils.getDistTime(mContext, item.lastDate));
            gendorBbsContentReplyTv.setText(item.commentNumber+"");
            if (!TextUtils.isEmpty(item.images_full)) {
    			mUserPageLyContent.setVisibility(View.VISIBLE);
    			String[] imags = item.images_full.split("\\|");//取前三张图片展示
    			// Four fifths of the screen is split among at most three images: on a 1080 screen,
    			// 3 or more images give 1080*4/15 = 288 each, 2 give 432 and 1 gives 864; max(1,
    			// ...) keeps the divisor at least 5 when the split yields no pieces.
    			int perWidth = mScreenWidth*4/(Math.max(1, Math.min(imags.length, 3))*5);
    			// Height is always the three-image width, 288 on a 1080 screen, whatever the image
    			// count.
    			int perHeigth = mScreenWidth*4/15;
    			// Slots are filled from third to first, and an unused slot is INVISIBLE rather
    			// than GONE so the others keep their places; the third image gets a square box of
    			// perWidth on each side.
    			if (imags.length>2) {
    				mUserPageIV3.setVisibility(View.VISIBLE);
    				ViewGroup.LayoutParams para =  mUserPageIV3.getLayoutParams();
    				para.width = perWidth;
    				para.height = perWidth;
    				mUserPageIV3.setLayoutParams(para);
    				setWebImageView(mContext, mUserPageIV3, imags[2]);
				} else {
					mUserPageIV3.setVisibility(View.INVISIBLE);
				}
    			if (imags.length>1) {
    				mUserPageIV2.setVisibility(View.VISIBLE);
    				ViewGroup.LayoutParams para =  mUserPageIV2.getLayoutParams();
    				para.width = perWidth;
    				para.height = perHeigth;
    				mUserPageIV2.setLayoutParams(para);
    				setWebImageView(mContext, mUserPageIV2, imags[1]);
				} else {
					mUserPageIV2.setVisibility(View.INVISIBLE);
				}
    			if (imags.length>0) {
    				mUserPageIV1.setVisibility(View.VISIBLE);
    				ViewGroup.LayoutParams para =  mUserPageIV1.getLayoutParams();
    				para.width = perWidth;
    				para.height = perHeigth;
    				mUserPageIV1.setLayoutParams(para);
    				setWebImageView(mContext, mUserPageIV1, imags[0]);
				} else {
					mUserPageIV1.setVisibility(View.INVISIBLE);
				}
    			// A value made only of separators, such as "|", splits to an empty array, so the
    			// strip is hidden here after all three slots went invisible.
    			if (!(imags.length > 0)) {
    				mUserPageLyContent.setVisibility(View.GONE);
				}
    		} else {
    			mUserPageLyContent.setVisibility(View.GONE);
    		}
        }
	}
	
	/**
	 * 设置webImageView的图片
	 * @param mContext
	 * @param webImageView
	 * @param imageUrl
	 */
	private void setWebImageView(Context mContext, WebImageView webImageView, String imageUrl) {
		// The view is shown even when imageUrl is empty; then no new URL is set and whatever image
		// it last held stays.
		webImageView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(imageUrl)) {
			// Absolute http or https URLs, matched case-insensitively, are used as given; any
			// other value is treated as a file name and gets the fixed image host path as a
			// prefix.
			if (imageUrl.toLowerCase().startsWith("http://") || imageUrl.toLowerCase().startsWith("https://")) {
				webImageView.setImageURL(imageUrl, mContext);
			} else {
				webImageView.setImageURL("http://img.example/xyzsup_" + imageUrl, mContext);
			}
		}
	}
	public void initBasicView() {
		// Inflated without a parent, so the layout params are supplied explicitly when it is added
		// to this LinearLayout.
		marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout,null);
		LinearLayout.LayoutParams marqueeTVLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		marqueeTVLp.gravity = Gravity.CENTER;
		addView(marqueeTextView,marqueeTVLp);
		viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_in_right));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_out_left));
		// Flipping starts at construction while the flipper is empty; pages begin rotating once
		// initMarqueeTextView adds them.
		viewFlipper.startFlipping();
	}

	public void initMarqueeTextView() {
		// An empty list returns early and leaves the previous pages in place rather than clearing
		// the ticker.
		if (mTemaiArrays.size() == 0) {
			return;
		}
		// Clearing first keeps repeated calls from stacking duplicate pages.
		viewFlipper.removeAllViews();
		for (int i = 0; i < mTemaiArrays.size(); i++) {
			View view = LinearLayout.inflate(mContext,R.layout.cell_bbs_content, null);
			/**
			 * 设置数据啊等
			 */
			setItemData((LinearLayout)view,i);
			viewFlipper.addView(view);
		}
	}
	public void releaseResources(){
		// Nulling both references makes a second call do nothing.
		if (marqueeTextView != null) {
			if (viewFlipper != null) {
				viewFlipper.stopFlipping();
				viewFlipper.removeAllViews();
				viewFlipper = null;
			}
			marqueeTextView = null;
		}
	}
	
	public void setTextArraysString(ArrayList<TopicListResult.TopicItem> msgArray) {
		// Stores the reference and rebuilds the pages at once; a null list throws at size() in
		// initMarqueeTextView.
		mTemaiArrays = msgArray;
		initMarqueeTextView();
	}

}
