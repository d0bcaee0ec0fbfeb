/*
 * Binds one forum reply to its list cell: setData fills author, time, text, quoted reply, up to
 * three images and the like counter, and wires clicks that open the user page, the picture viewer
 * or the reply composer. For accounts flagged as admin it also shows a panel whose buttons call
 * the private admin methods; each of those rechecks the flag, builds a query URL carrying the
 * current user name, hands it to a new RequestManager, and reports the outcome through a toast or
 * the like counter. The topic id is static and shared by every instance, so setTopicId must run
 * before a reply button is tapped.
 */
package app.forum;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BBS.PictureDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.account3.UrlQueryOperation;
import app.actionbar.FloatTipPopup;
import app.emoji.ExpressionParser;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;
import app.support.SupportActions;
import app.support.SupportRequest;

/**
 * Each annotated field is tied to the view with the given id in the reply cell layout.
 */
public class TopicReplyViewHolder extends G7ViewHolder<TopicDetailResponse.ReplyItem> {

	@ViewBinding(id = R.id.gendor_topic_detail_user_portrait)
	public WebImageView mUserPortraitView;

	@ViewBinding(id = R.id.gendor_topic_detail_nickname_tv)
	public TextView mNicknameView;

	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv)
	public WebImageView mImageView;

	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv2)
	public WebImageView mImageView2;

	@ViewBinding(id = R.id.gendor_topic_detail_image_wiv3)
	public WebImageView mImageView3;

	@ViewBinding(id = R.id.gendor_topic_detail_time_tv)
	public TextView mTimeView;

	@ViewBinding(id = R.id.gendor_topic_detail_content_tv)
	public TextView mContentView;

	@ViewBinding(id = R.id.topic_detail_comment_id)
	public TextView mCommentOrder;

	@ViewBinding(id = R.id.gendor_topic_detail_reply_btn_iv)
	public View mReplyImageView;

	@ViewBinding(id = R.id.bbs_hot_item_support_tv)
	public TextView mSupportNumView;

	/**
	 * Shown instead of the whole reply row when the item is a sofa placeholder.
	 */
	@ViewBinding(id = R.id.gendor_topic_detail_sofa_view_tv)
	public TextView mSofaView;

	@ViewBinding(id = R.id.list_item)
	public LinearLayout mWholeView;

	/**
	 * Quote block for the reply this one answers; shown only when the at-user id is positive.
	 */
	@ViewBinding(id = R.id.at_layout)
	public View mReplyLy;
	@ViewBinding(id = R.id.at_title)
	public TextView mReplyTitle;
	@ViewBinding(id = R.id.at_content)
	public TextView mReplyContent;
	@ViewBinding(id = R.id.at_date)
	public TextView mReplyDate;

	/**
	 * One value for every holder in the process; the reply button reads it at click time, so it
	 * must match the topic on screen.
	 */
	public static int mTopicId;
	
	//管理员权限
	@ViewBinding(id = R.id.btn_admin_show)
    public View btn_admin_show;
    @ViewBinding(id = R.id.btn_add_support_number)
    public View btn_add_support_number;
    @ViewBinding(id = R.id.btn_del_support_number)
    public View btn_del_support_number;
    @ViewBinding(id = R.id.btn_del)
    public TextView btnDel;
    @ViewBinding(id = R.id.btn_black)
    public TextView btnBlack;
    @ViewBinding(id = R.id.btn_wait_black)
    public TextView btn_wait_black;


	/**
	 * Runs only when the current user is an admin with a nonempty name; sends the blackUser action
	 * with the given id and the admin's name, then toasts success or failure from the response
	 * status.
	 */
	private void BlackUser(Context context,String user_id){
        boolean bManage = BloodApp.getInstance().getCCUser().isAdmin;
        String user = BloodApp.getInstance().getCCUser().Username;
        if((!TextUtils.isEmpty(user))&&(bManage))
        {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
                {

                    // Comparing from the string literal keeps a null status from throwing and
                    // counts it as failure.
                    UrlQueryOperation.ApiResponse response = (UrlQueryOperation.ApiResponse) result.getData();
                    if("success".equals(response.status))
                    {
                        Toast.makeText(context, "封号成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(context, "封号失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String strAciton = "https://www.app-server.example/api/do_bbs.php?Action=blackUser&user_id="+user_id;
            strAciton += "&username="+user;
            UrlQueryOperation opt = new UrlQueryOperation(strAciton,listener);
            RequestManager manager = new RequestManager(context);
            manager.sendOperation(opt);
        }
    }

    /**
     * Same guard and flow as BlackUser, sending the deleteReply action with the reply id.
     */
    private void DeleteReply(Context context,int reply_id){
        boolean bManage = BloodApp.getInstance().getCCUser().isAdmin;
        String user = BloodApp.getInstance().getCCUser().Username;
        if((!TextUtils.isEmpty(user))&&(bManage))
        {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
                {
                    UrlQueryOperation.ApiResponse response = (UrlQueryOperation.ApiResponse) result.getData();
                    if("success".equals(response.status))
                    {
                        Toast.makeText(context, "删除帖子成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(context, "删除帖子失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String strAciton = "https://www.app-server.example/api/do_bbs.php?Action=deleteReply&reply_id="+reply_id;
            strAciton += "&username="+user;
            UrlQueryOperation opt = new UrlQueryOperation(strAciton,listener);
            RequestManager manager = new RequestManager(context);
            manager.sendOperation(opt);
        }
    }

    /**
     * Same guard and flow as DeleteReply, with the deleteReply_wait_black action.
     */
    private void DeleteReply_wait_black(Context context,int reply_id){
        boolean bManage = BloodApp.getInstance().getCCUser().isAdmin;
        String user = BloodApp.getInstance().getCCUser().Username;
        if((!TextUtils.isEmpty(user))&&(bManage))
        {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
                {
                    UrlQueryOperation.ApiResponse response = (UrlQueryOperation.ApiResponse) result.getData();
                    if("success".equals(response.status))
                    {
                        Toast.makeText(context, "封 帖-评论 成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(context, "封 帖-评论 失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String strAciton = "https://www.app-server.example/api/do_bbs.php?Action=deleteReply_wait_black&reply_id="+reply_id;
            strAciton += "&username="+user;
            UrlQueryOperation opt = new UrlQueryOperation(strAciton,listener);
            RequestManager manager = new RequestManager(context);
            manager.sendOperation(opt);
        }
    }

    /**
     * Same admin guard; sends addSupportReply_admin through a SupportRequest and, on a success
     * status, writes the returned support count into the given text view. Any other status leaves
     * the number shown unchanged.
     */
    private void addSupportAdmin(Context context, int id, final TextView supportNum) {
        boolean bManage = BloodApp.getInstance().getCCUser().isAdmin;
        String user = BloodApp.getInstance().getCCUser().Username;
        if((!TextUtils.isEmpty(user))&&(bManage))
        {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request,
                                                     BaseApiRequest.Result result) {
                    final SupportRequest.SupportResult item = (SupportRequest.SupportResult) result.getData();
                    if ("success".equals(item.status)) {
                        supportNum.setText(item.support_num);
                    }
                }
            };
            String strAciton = "https://www.app-server.example/api/do_hot.php?Action=addSupportReply_admin&reply_id=" + id;
            strAciton += "&username=" + user;
            SupportRequest reg = new SupportRequest(strAciton, listener);
            RequestManager manager = new RequestManager(context);
            manager.sendOperation(reg);
        }
    }

    /**
     * Mirror of addSupportAdmin using the cancelSupportReply_admin action.
     */
    private void delSupportAdmin(Context context, int id, final TextView supportNum) {
        boolean bManage = BloodApp.getInstance().getCCUser().isAdmin;
        String user = BloodApp.getInstance().getCCUser().Username;
        if((!TextUtils.isEmpty(user))&&(bManage))
        {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request,
                                                     BaseApiRequest.Result result) {
                    final SupportRequest.SupportResult item = (SupportRequest.SupportResult) result.getData();
                    if ("success".equals(item.status)) {
                        supportNum.setText(item.support_num);
                    }
                }
            };
            String strAciton = "https://www.app-server.example/api/do_hot.php?Action=cancelSupportReply_admin&reply_id=" + id;
            strAciton += "&username=" + user;
            SupportRequest reg = new SupportRequest(strAciton, listener);
            RequestManager manager = new RequestManager(context);
            manager.sendOperation(reg);
        }
    }

    public static int dip2px(Context context, float dipValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 75dp at
        // density 2.0 is 150.5, giving 150; at density 1.5 it gives 113.
        return (int) (dipValue * scale + 0.5f);
    }

    public static void setTopicId(int id)
    {
        mTopicId = id;
    }

    /**
     * Makes the view visible even for an empty URL, in which case it shows only the default
     * drawable and gets no new click listener.
     */
    private void setWebImageView(final Context context, WebImageView wiv, final String imageUrl)
    {
        wiv.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int maxWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams parmas = wiv.getLayoutParams();
        // Width is the screen width in pixels minus 75dp; height follows the content but is capped
        // at five screen widths.
        parmas.width = maxWidth - dip2px(context, 75);
        parmas.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wiv.setLayoutParams(parmas);
        wiv.setMaxWidth(maxWidth);
        wiv.setMaxHeight(5 * maxWidth);
        wiv.setDefaultResourceId(R.drawable.wear_default_img);
        if (!TextUtils.isEmpty(imageUrl))
        {
            // The scheme check is case-insensitive; absolute URLs are loaded as given and the same
            // URL is passed to the picture viewer.
            if (imageUrl.toLowerCase().startsWith("http://") || imageUrl.toLowerCase().startsWith("https://"))
            {
                wiv.setImageURL(imageUrl, context);
                wiv.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        NV.startActivity(context, PictureDetailActivity.class, "g8", imageUrl);
                    }
                });
            }
            else
            {
                // 相对路径的图片加上图床前缀
                wiv.setImageURL("http://images.example/upload_" + imageUrl, context);
                // The viewer gets the same prefixed URL as the loader, so the tapped image and the
                // full view show one file.
                wiv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NV.startActivity(context, PictureDetailActivity.class, "g8", "http://images.example/upload_" + imageUrl);
                    }
                });
            }
        }

    }


    @Override
	public void setData(final Context context, final TopicDetailResponse.ReplyItem item) {
        // Any exception in binding is printed and ends binding at that step, so later views keep
        // whatever they showed before.
        try {
            // Placeholder rows hide the normal content and return before any other view or
            // listener is touched.
            if (item.isSofa) {
                mSofaView.setVisibility(View.VISIBLE);
                mWholeView.setVisibility(View.GONE);
                return;
            }

            mSofaView.setVisibility(View.GONE);
            mWholeView.setVisibility(View.VISIBLE);

            // A server portrait goes through getUsablePhoto; without one, a default drawable is
            // chosen from the user name.
            if (!TextUtils.isEmpty(item.itemPortrait)) {
                mUserPortraitView.setImageURL(UserInfo.getUsablePhoto(item.itemPortrait), context);
            } else {
                mUserPortraitView.setImageResource(UserInfo.getDefaultUserPhoto(item.userName));
            }

            mNicknameView.setText(TimeTextUtils.getDisplayName(item.userName, item.nickname));

            // Both the portrait and the nickname open the author's user page, keyed by user name.
            mUserPortraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NV.startActivity(context, UserPageActivity.class,
                            "user_code", item.userName);
                }
            });
            mNicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NV.startActivity(context, UserPageActivity.class,
                            "user_code", item.userName);
                }
            });

            // getDistTime yields empty text for unparsable or future times, which leaves the label
            // blank.
            mTimeView.setText(TimeTextUtils.getDistTime(context, item.createTime));
            mContentView.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.itemContent));

            // The hot flag wins over the order; orders 1 to 3 have their own strings, and any
            // other, such as 7, is shown as "7" followed by the generic level string.
            if (item.is_hot) {
                mCommentOrder.setText("热评");
            } else if (item.itemOrder == 1) {
                mCommentOrder.setText(context.getString(R.string.bbs_reply_level_1));
            } else if (item.itemOrder == 2) {
                mCommentOrder.setText(context.getString(R.string.bbs_reply_level_2));
            } else if (item.itemOrder == 3) {
                mCommentOrder.setText(context.getString(R.string.bbs_reply_level_3));
            } else {
                mCommentOrder.setText(item.itemOrder + context.getString(R.string.bbs_reply_level));
            }

            // The first image comes from the picture field and is shown only when its text carries
            // a known image extension.
            if (TimeTextUtils.isStringImageFileName(item.picture)) {
                setWebImageView(context, mImageView, item.picture);
            } else {
                mImageView.setVisibility(View.GONE);
            }

            mReplyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The composer receives the static topic id, this reply's id and text, and the
                    // reply prefix string followed by the author's nickname.
                    NV.startActivity(context, BBSStartPostActivity.class, "topic_id",
                            mTopicId, "hx2", item.itemId, "hx3", item.itemContent, "d5",
                            context.getString(R.string.bbs_reply_dot) + item.nickname);
                }
            });

            // The at-user id arrives as text; a positive number means this reply answers another,
            // whose author, text and age fill the quote block.
            if (Integer.parseInt(item.atUseiID) > 0) {
                mReplyLy.setVisibility(View.VISIBLE);
                mReplyTitle.setText(TimeTextUtils.getDisplayName(item.atUserName,
                        item.atNickName));
                mReplyContent.setText(ExpressionParser.getInstace(context).getExpressionString(context,
                        item.atUserContent));
                mReplyDate.setText(TimeTextUtils.getDistTime(context, item.atDate));
            } else {
                mReplyLy.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.images_full)) {
                // The list is split on the pipe character; element 0 is not used here, and
                // elements 1 and 2 feed the second and third views. "a|b|c" gives "b" and "c",
                // while "a|b" leaves img2 empty, so the third view hides.
                String[] strImages = item.images_full.split("\\|");

                String img1 = "", img2 = "";
                if (strImages.length > 1)
                    img1 = strImages[1];
                if (strImages.length > 2)
                    img2 = strImages[2];

                if(TimeTextUtils.isStringImageFileName(img1)) {
                    setWebImageView(context,mImageView2,img1);
                } else {
                    mImageView2.setVisibility(View.GONE);
                }

                if(TimeTextUtils.isStringImageFileName(img2)) {
                    setWebImageView(context,mImageView3,img2);
                } else {
                    mImageView3.setVisibility(View.GONE);
                }

            } else {
                mImageView2.setVisibility(View.GONE);
                mImageView3.setVisibility(View.GONE);
            }

            // One popup per bind, used by this row's like button to float "+1".
            final FloatTipPopup popup = new FloatTipPopup(context);
            mSupportNumView.setText("" + item.supportNumber);
            if (item.is_support == true) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mSupportNumView.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mSupportNumView.setCompoundDrawables(drawable, null, null, null);
            }
            // The click handler branches on this tag, not on item.is_support, so the stored
            // Boolean decides whether a tap cancels or adds.
            mSupportNumView.setTag(item.is_support);
            mSupportNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A liked row cancels its like; otherwise the like is added and the "+1" popup
                    // floats above the tapped view.
                    if ((Boolean) view.getTag()) {
                        SupportActions.cancelSupportReply(context, mSupportNumView, item.itemId);
                    } else {
                        SupportActions.addSupportReply(context, mSupportNumView, item.itemId);

                        popup.setText("+1");
                        popup.show(view);
                    }
                }
            });
            //管理员权限控制
            if(BloodApp.getInstance().getCCUser().isAdmin) {
                // The admin check here happens at bind time; each admin request method checks the
                // flag again when its button is tapped.
                btn_admin_show.setVisibility(View.VISIBLE);

                btn_admin_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete button's visibility stands for the whole panel, and all five
                        // buttons are switched together so they stay in step.
                        if (btnDel.getVisibility() == View.VISIBLE) {
                            btnDel.setVisibility(View.GONE);
                            btnBlack.setVisibility(View.GONE);
                            btn_add_support_number.setVisibility(View.GONE);
                            btn_del_support_number.setVisibility(View.GONE);
                            btn_wait_black.setVisibility(View.GONE);
                        } else {
                            btnDel.setVisibility(View.VISIBLE);
                            btnBlack.setVisibility(View.VISIBLE);
                            btn_add_support_number.setVisibility(View.VISIBLE);
                            btn_del_support_number.setVisibility(View.VISIBLE);
                            btn_wait_black.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Both counter buttons pass the row's like counter so a successful response
                // rewrites the number shown.
                btn_add_support_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSupportAdmin(context, item.itemId, mSupportNumView);
                    }
                });
                btn_del_support_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delSupportAdmin(context, item.itemId, mSupportNumView);
                    }
                });

                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteReply(context, item.itemId);
                    }
                });
                btn_wait_black.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteReply_wait_black(context, item.itemId);
                    }
                });
                btnBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply author's user name is what goes into the user_id parameter.
                        BlackUser(context, item.userName);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public int getViewLayout(TopicDetailResponse.ReplyItem object) {
		return R.layout.cell_bbs_topic_detail_reply;
	}

}
