/*
 * ListView adapter that shows forum topics in a compact row: an emoji-parsed title, a top marker,
 * and a tap that opens the detail screen with the topic_id extra. Rows are recycled through a
 * TopicRowHolder kept in each view's tag. The adapter keeps the list reference it is given rather
 * than a copy, so getCount and getItem reflect later changes to that list. getListHeightHint
 * builds and measures every row to sum an estimated total height.
 */
package app.bbs.hot;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.emoji.ExpressionParser;
import app.forum.TopicListResult;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Navigator.NV;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    public Context mContext;
    public ArrayList<TopicListResult.TopicItem> mList;
    /**
     * Zero means not yet measured; getView fills it once from the default display's width in
     * pixels.
     */
    public int mScreenWidth = 0;

    public static class TopicRowHolder {
        public LinearLayout mWholeView;
        public TextView mTitleView;
        public TextView mNicknameView;
        public TextView mTimeView;
        public TextView mReplyNumView;
        public View mViewTop;
        public View mViewExcellent;
    }

    /**
     * Unlike the view holder's version this returns an unrounded float, for example 0.5 dp at
     * density 2 gives 1.5.
     */
    public static float dip2px(Context context, float dpVal)
    {
        return dpVal * context.getResources().getDisplayMetrics().density + 0.5f;
    }


    public TopicListAdapter(Context context, ArrayList<TopicListResult.TopicItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Each row is inflated fresh with a null parent and measured with 0 specs, which is
     * MeasureSpec.UNSPECIFIED, and then 0.5 dp is added per row. The compound += truncates to int
     * at each step, so a 100 px row at density 2 adds 101, not 101.5.
     */
    public int getListHeightHint() {
        int h = 0;
        for (int count = 0; count < getCount(); count++) {
            View listItem = getView(count, null, null);
            listItem.measure(0, 0);
            h += listItem.getMeasuredHeight() + dip2px(mContext, 0.5f);
        }

        return h;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final TopicRowHolder holder;
        // A null convertView means a new row, so the child views are found once and cached in the
        // tag; a recycled view reuses that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cell_bbs_top_content, null);
            holder = new TopicRowHolder();
            holder.mTitleView = (TextView) convertView.findViewById(R.id.gendor_bbs_content_title_tv);
            holder.mNicknameView = (TextView) convertView.findViewById(R.id.gendor_bbs_content_nickname_tv);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.gendor_bbs_content_time_tv);
            holder.mReplyNumView = (TextView) convertView.findViewById(R.id.gendor_bbs_content_reply_tv);

            holder.mWholeView = (LinearLayout) convertView.findViewById(R.id.gendor_bbs_content_whole_ll);
            holder.mViewTop = convertView.findViewById(R.id.bbs_content_title_top);
            holder.mViewExcellent = convertView.findViewById(R.id.bbs_content_title_excellent);
            convertView.setTag(holder);
        } else {
            holder = (TopicRowHolder) convertView.getTag();
        }

        final TopicListResult.TopicItem item = (TopicListResult.TopicItem) getItem(position);

        if (mScreenWidth <= 0) {
            // 得到宽度
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            Display display = wm.getDefaultDisplay();

            display.getMetrics(dm);
            mScreenWidth = dm.widthPixels;

        }


        holder.mWholeView.setVisibility(View.VISIBLE);
        holder.mTitleView.setText(ExpressionParser.getInstace(mContext).getExpressionString(mContext, item.title));
        holder.mWholeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NV.startActivity(mContext, BBSDetailActivity.class, "topic_id", Integer.valueOf(item.newsID));
            }
        });


        // A top topic shows the top marker and hides the excellent marker. Any other topic only
        // hides the top marker, and the excellent marker keeps whatever the layout or an earlier
        // binding left.
        if(item.isTop == 1){
            holder.mViewTop.setVisibility(View.VISIBLE);
            holder.mViewExcellent.setVisibility(View.GONE);
        }else{
            holder.mViewTop.setVisibility(View.GONE);
        }

        return convertView;
    }
}
