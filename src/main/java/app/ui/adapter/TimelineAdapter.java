/*
 * Shows a user's forum topics as a timeline. Each TopicItem is bound into a recycled row with its
 * title and content run through ExpressionParser, its relative date, comment count, an optional
 * class label and up to three thumbnails. Thumbnails come from the pipe-separated image field, and
 * setWebImageView completes relative paths to the image server. Tapping a row opens
 * BBSDetailActivity with the topic id parsed as an int.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;

import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.userpage.TopicItem;

import java.util.ArrayList;

public class TimelineAdapter extends BaseAdapter {

    public Context mContext;
    public LayoutInflater mInflater;
    public ArrayList<TopicItem> mList;

    public TimelineAdapter(Context con, ArrayList<TopicItem> conversaionlist) {
        mContext = con;
        mInflater = LayoutInflater.from(con);
        mList = conversaionlist;
    }

    /**
     * Only http or https URLs, matched in any case, are loaded as given, and all others get the
     * server prefix. A null or empty URL leaves the view visible with its previous image.
     */
    private void setWebImageView(Context con, WebImageView img, String url) {
        img.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                img.setImageURL(url, con);
            } else {
                // 相对路径补全为图片服务器地址
                img.setImageURL("http://images.example/xyzsup_" + url, con);
            }
        }
    }

    /**
     * Appends to the list shared with the caller and does not notify the adapter.
     */
    public void addArrayListData(ArrayList<TopicItem> list) {
        mList.addAll(list);
    }

    public ArrayList<TopicItem> getArrayList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (dpValue * scale + 0.5f);
    }

    /**
     * Starts at 30 dp, then adds each row's unconstrained height plus 0.5 dp, truncating to int
     * after each addition.
     */
    public int getListHeightHint() {
        int h = (int) dip2px(mContext, 30);

        for (int i = 0; i < getCount(); i++) {
            View v = this.getView(i, null, null);
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int itemHeight = v.getMeasuredHeight();
            h += itemHeight + dip2px(mContext, 0.5f);
        }

        return h;
    }

    public static class ViewHolder {
        public View mItem;
        public TextView mTitleContent;
        public TextView mTimeView;
        public View mImageLy;
        public WebImageView mImage1;
        public WebImageView mImage2;
        public WebImageView mImage3;
        public TextView mCommentNum;
        public TextView id_class_name;  // 话题标签
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.cell_userpage_timeline_item_small, null);
            viewHolder = new ViewHolder();

            viewHolder.mItem = convertView.findViewById(com.bun.miitmdid.R.id.list_item);
            viewHolder.mTitleContent = (TextView) convertView.findViewById(com.bun.miitmdid.R.id.content);
            viewHolder.mTimeView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.mImageLy = convertView.findViewById(R.id.userpage_ly);
            viewHolder.mImage1 = (WebImageView) convertView.findViewById(R.id.userpage_pic_1);
            viewHolder.mImage2 = (WebImageView) convertView.findViewById(R.id.userpage_pic_2);
            viewHolder.mImage3 = (WebImageView) convertView.findViewById(R.id.userpage_pic_3);
            viewHolder.mCommentNum = (TextView) convertView.findViewById(R.id.gendor_bbs_content_reply_tv);
            viewHolder.id_class_name = (TextView) convertView.findViewById(R.id.id_class_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TopicItem item = (TopicItem) getItem(position);

        // Title and content are joined with CRLF before conversion, so the title sits on its own
        // line and both parts pass through the same parser call.
        viewHolder.mTitleContent.setText(ExpressionParser.getInstace(mContext).getExpressionString(mContext, item.topic_title
                + "\r\n" + item.topic_content));

        viewHolder.mTimeView.setText(TimeTextUtils.getDistTime(mContext, item.topic_date));

        viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is parsed only when the row is tapped, so a non-numeric topic_id throws
                // NumberFormatException from the click handler.
                NV.startActivity(mContext, BBSDetailActivity.class, "topic_id",
                        Integer.parseInt(item.topic_id));
            }
        });

        // Concatenating with an empty string turns the count into text. setText given a bare int
        // would treat it as a resource id.
        viewHolder.mCommentNum.setText("" + item.comment_number);

        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if (TextUtils.isEmpty(item.class_name)) {
            viewHolder.id_class_name.setVisibility(View.GONE);
        } else {
            viewHolder.id_class_name.setVisibility(View.VISIBLE);
            viewHolder.id_class_name.setText("# " + item.class_name);
        }

        if (!TextUtils.isEmpty(item.topic_image)) {

            viewHolder.mImageLy.setVisibility(View.VISIBLE);
            // The pipe is escaped because split takes a regex. Trailing empty parts are dropped,
            // so "a.jpg|b.jpg|" yields two URLs and "||" yields none.
            String[] urls = item.topic_image.split("\\|");

            // Slots are filled from the third down. A missing URL makes its slot INVISIBLE rather
            // than GONE, so the other images keep their places. With two URLs, slot three is
            // hidden and slots two and one show urls[1] and urls[0].
            if (urls.length > 2) {
                viewHolder.mImage3.setVisibility(View.VISIBLE);
                setWebImageView(mContext, viewHolder.mImage3, urls[2]);
            } else {
                viewHolder.mImage3.setVisibility(View.INVISIBLE);
            }

            if (urls.length > 1) {
                viewHolder.mImage2.setVisibility(View.VISIBLE);
                setWebImageView(mContext, viewHolder.mImage2, urls[1]);
            } else {
                viewHolder.mImage2.setVisibility(View.INVISIBLE);
            }

            if (urls.length > 0) {
                viewHolder.mImage1.setVisibility(View.VISIBLE);
                setWebImageView(mContext, viewHolder.mImage1, urls[0]);
            } else {
                viewHolder.mImage1.setVisibility(View.INVISIBLE);
            }

            // This is reached only when the field holds nothing but separators, such as "|", whose
            // split is empty. The whole image row is then removed.
            if (urls.length <= 0) {
                viewHolder.mImageLy.setVisibility(View.GONE);
            }

        } else {
            // An empty or null image field hides the whole thumbnail row, including on recycled
            // rows.
            viewHolder.mImageLy.setVisibility(View.GONE);
        }

        return convertView;
    }
}
