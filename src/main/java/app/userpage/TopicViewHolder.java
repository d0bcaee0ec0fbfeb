/*
 * Binds a TopicInfo to a timeline row and lets the viewer send an add-notice request for the
 * topic's author. setData fills avatar, name, title, content, relative time, reply count and up to
 * three square thumbnails, and wires taps to the user page, the topic detail and the add-notice
 * button. The screen width is read once per holder and cached in mScreenWidth to size the
 * thumbnails. addNotice builds the request URL, sends it without blocking and hides the tapped
 * button on success, while setWebImageView turns each image name into a URL. Any exception during
 * binding is printed and stops the rest of setData.
 */
package app.userpage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.discovery.UserPageActivity;

import app.forum.TimeTextUtils;
import app.emoji.ExpressionParser;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.net.UserInfo;

public class TopicViewHolder extends G7ViewHolder<TopicInfo>
{
    @ViewBinding(id = R.id.date)
    public TextView mTimeView;

    @ViewBinding(id = R.id.nickname)
    public TextView mNicknameView;

    @ViewBinding(id = R.id.userface)
    public WebImageView mUserFace;

    @ViewBinding(id = R.id.btn_add_title)
    public View mAddNotice;

    @ViewBinding(id = R.id.title)
    public TextView mTitleView;

    @ViewBinding(id = R.id.content)
    public TextView mTitleContent;
    
    @ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
    public TextView mCommentNum;
    
    @ViewBinding(id = R.id.item_list)
    public View mItem;

    @ViewBinding(id = R.id.userpage_ly)
    public View mImageLy;

    @ViewBinding(id = R.id.userpage_pic_1)
    public WebImageView mImage1;

    @ViewBinding(id = R.id.userpage_pic_2)
    public WebImageView mImage2;
    
    @ViewBinding(id = R.id.userpage_pic_3)
    public WebImageView mImage3;
    
    /**
     * Screen width in pixels, 0 until the first setData call reads it from the display metrics.
     */
    public int mScreenWidth = 0;
    
    /**
     * Needs a signed-in user: an empty Username opens the login screen and sends nothing.
     */
    private void addNotice(final Context context, final View view, final String author_id)
    {
        UserInfo userInfo = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(userInfo.Username))
        {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }
        
        // When isLanguageCN() is true the Action is addNotice, otherwise addNotice_en; both values
        // appended next are escaped with Uri.encode so characters such as & or spaces cannot break
        // the query.
        String url = BloodApp.getInstance().isLanguageCN() ? "http://www.userpage-api.example/api/do_userpage.php?" +
                                                           "Action=addNotice&username=" : 
                                                           "http://www.userpage-api.example/api/do_userpage.php?" +
                                                           "Action=addNotice_en&username=";
        url += Uri.encode(userInfo.Username);
        url += "&user_id=";
        url += Uri.encode(author_id);
        
        BaseApiRequest.Callback cb = new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
            {
                try {
                    // The cast fails if the reply is not a NoticeResult, in which case the catch
                    // prints the error and the button stays visible.
                    NoticeRequest.NoticeResult ret = (NoticeRequest.NoticeResult)result.getData();
                    
                    // view is the button that was tapped, so a successful request removes it from
                    // the row.
                    view.setVisibility(View.GONE);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            // Failures are ignored; the button stays so the user can tap again.
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception error)
            {
            }
        };
        
        NoticeRequest task = new NoticeRequest(url, cb);

        // Now, we've build the request, we'll send it to server.
        RequestManager api = new RequestManager(context);
        // sendOperation runs without a progress dialog, unlike the blocking calls in
        // UserViewHolder.
        api.sendOperation(task);
    }
    
    private void setWebImageView(Context context, WebImageView imgView, String str)
    {
        imgView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(str)){
            imgView.setImageURL("", context);
            return;
        }
        if (str.toLowerCase().startsWith("http://") || str.toLowerCase().startsWith("https://"))
        {
            imgView.setImageURL(str, context);
        }
        else
        {
            String url = "http://cdn-bucket.example/upload_" + str;
            imgView.setImageURL(url, context);
        }
    }
    
    @Override
    public void setData(final Context context, final TopicInfo info)
    {
        try
        {
            // Reads the width only once per holder; later rows reuse the cached value.
            if (mScreenWidth <= 0)
            {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                mScreenWidth = metrics.widthPixels;
            }

            // A non-empty userface goes through UserInfo.getUsablePhoto; otherwise a default image
            // picked from the username is shown.
            if (!TextUtils.isEmpty(info.userface))
            {
                mUserFace.setImageURL(UserInfo.getUsablePhoto(info.userface), context);
            }
            else
            {
                mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(info.username));
            }
            mUserFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Navigate to the user's page.
                    NV.startActivity(context, UserPageActivity.class, "user_code", info.username);
                }
            });
            mNicknameView.setText(TimeTextUtils.getDisplayName(info.username, info.nickname));
            
            mTitleView.setText(ExpressionParser.getInstace(context).getExpressionString(context, info.topic_title));
            // Empty content hides the view with GONE so the row closes up; the title above is
            // always set, even when empty.
            if (TextUtils.isEmpty(info.topic_content))
            {
                mTitleContent.setVisibility(View.GONE);
            }
            else
            {
                mTitleContent.setVisibility(View.VISIBLE);
                mTitleContent.setText(ExpressionParser.getInstace(context).getExpressionString(context, info.topic_content));
            }
            
            mTimeView.setText(TimeTextUtils.getDistTime(context, info.topic_date));

            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // topic_id must be a decimal integer string; the parse runs on tap, outside
                    // the try in setData.
                    NV.startActivity(context, BBSDetailActivity.class, "topic_id", Integer.parseInt(info.topic_id));
                }
            });

            // Concatenating with "" turns the int into text; a bare int passed to setText would be
            // read as a string resource id.
            mCommentNum.setText("" + info.comment_number);

            // Visibility is set on both branches so the result never depends on an earlier binding
            // of this holder.
            if (info.showAddNotice)
            {
                mAddNotice.setVisibility(View.VISIBLE);
                mAddNotice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // v is the button itself, which addNotice hides after a successful
                        // request.
                        addNotice(context, v, info.username);
                    }
                });
            }
            else
            {
                mAddNotice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(info.topic_image))
            {
                mImageLy.setVisibility(View.VISIBLE);
                
                // Image names are separated by '|'; together they take three quarters of the screen width.
                String[] images = info.topic_image.split("\\|");
                // Three quarters of the screen is shared among at most three images: at 1080 px
                // wide, 1 image gets 3240/4 = 810, 2 get 3240/8 = 405, and 3 or more get 3240/12 =
                // 270.
                int imgWidth = mScreenWidth * 3 / (Math.min(images.length, 3) * 4);
                
                // Slots are filled from the third down to the first; missing ones become
                // INVISIBLE, not GONE, so the filled slots keep their positions.
                if (images.length > 2)
                {
                    mImage3.setVisibility(View.VISIBLE);
                    android.view.ViewGroup.LayoutParams params;
                    params = mImage3.getLayoutParams();
                    // Width and height are both imgWidth, so each thumbnail is square.
                    params.width = imgWidth;
                    params.height = imgWidth;
                    mImage3.setLayoutParams(params);
                    setWebImageView(context, mImage3, images[2]);
                }
                else
                {
                    mImage3.setVisibility(View.INVISIBLE);
                }
                
                if (images.length > 1)
                {
                    mImage2.setVisibility(View.VISIBLE);
                    android.view.ViewGroup.LayoutParams params;
                    params = mImage2.getLayoutParams();
                    params.width = imgWidth;
                    params.height = imgWidth;
                    mImage2.setLayoutParams(params);
                    setWebImageView(context, mImage2, images[1]);
                }
                else
                {
                    mImage2.setVisibility(View.INVISIBLE);
                }
                
                if (images.length > 0)
                {
                    mImage1.setVisibility(View.VISIBLE);
                    android.view.ViewGroup.LayoutParams params;
                    params = mImage1.getLayoutParams();
                    params.width = imgWidth;
                    params.height = imgWidth;
                    mImage1.setLayoutParams(params);
                    setWebImageView(context, mImage1, images[0]);
                }
                else
                {
                    mImage1.setVisibility(View.INVISIBLE);
                }
                
                // Hides the whole image row when the split yields no names.
                if (images.length <= 0)
                {
                    mImageLy.setVisibility(View.GONE);
                }
            }
            else
            {
                mImageLy.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getViewLayout(TopicInfo t)
    {
        return R.layout.cell_userpage_timeline_item;
    }
}
