/*
 * Binds one reply of a forum topic to a list row. A sofa placeholder item shows only its own view.
 * A normal reply shows the author, relative time, emoji-parsed text, a rank label, the reply it
 * quotes and a like counter. Reply-button taps go to a listener held in a static field, so all
 * holders report to whichever listener was set last. For admin users the row also offers hidden
 * moderation buttons that send requests through RequestManager: adjusting likes, deleting or
 * hiding the reply, and blocking its author. Each request reports back either by updating the like
 * count or by a toast.
 */
package app.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.account3.UrlQueryOperation;
import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.support.SupportActions;
import app.support.SupportRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.actionbar.FloatTipPopup;
import app.net.UserInfo;

/**
 * 论坛帖子的回复列表
 *
 */
public class ReplyViewHolder extends G7ViewHolder<TopicContentResponse.ReplyItem> {

    /**
     * Static, so one listener is shared by every holder. Until setCB is called, taps on the reply
     * button do nothing.
     */
    public static ReplyStateListener mCB;
    /**
     * Static topic id written by setTopicId and shared by all holders.
     */
    public static int mTopicId;

    /**
     * Container for a normal reply. It is hidden for sofa rows, so only mSofaView shows.
     */
    @ViewBinding(id = R.id.list_item)
    public LinearLayout mWholeView;

    @ViewBinding(id = R.id.topic_detail_comment_id)
    public TextView mCommentOrder;

    @ViewBinding(id = R.id.gendor_topic_detail_sofa_view_tv)
    public TextView mSofaView;

    @ViewBinding(id = R.id.gendor_topic_detail_user_portrait)
    public WebImageView mUserPortraitView;

    @ViewBinding(id = R.id.gendor_topic_detail_nickname_tv)
    public TextView mNicknameView;

    @ViewBinding(id = R.id.gendor_topic_detail_time_tv)
    public TextView mTimeView;

    @ViewBinding(id = R.id.gendor_topic_detail_content_tv)
    public TextView mContentView;

    /**
     * Shown only to admins. Tapping it toggles the five moderation buttons below as one group.
     */
    @ViewBinding(id = R.id.btn_admin_show)
    public View btn_admin_show;

    @ViewBinding(id = R.id.btn_add_support_number)
    public View btn_add_support_number;

    @ViewBinding(id = R.id.btn_del_support_number)
    public View btn_del_support_number;

    @ViewBinding(id = R.id.btn_wait_black)
    public TextView btn_wait_black;

    @ViewBinding(id = R.id.btn_del)
    public TextView btnDel;

    @ViewBinding(id = R.id.btn_black)
    public TextView btnBlack;

    @ViewBinding(id = R.id.bbs_hot_item_support_tv)
    public TextView mSupportNumView;

    @ViewBinding(id = R.id.at_layout)
    public View mReplyLy;

    @ViewBinding(id = R.id.at_title)
    public TextView mReplyTitle;

    @ViewBinding(id = R.id.at_content)
    public TextView mReplyContent;

    @ViewBinding(id = R.id.at_date)
    public TextView mReplyDate;

    @ViewBinding(id = R.id.gendor_topic_detail_reply_btn_iv)
    public View mReplyImageView;

    /**
     * Because the field is static, this swaps the listener for every existing and future holder at
     * once.
     */
    public static void setCB(ReplyStateListener cb) {
        mCB = cb;
    }

    public static void setTopicId(int topic_id) {
        mTopicId = topic_id;
    }

    @Override
    public int getViewLayout(TopicContentResponse.ReplyItem bloodFavate) {
        return R.layout.cell_news_reply_detail;
    }

    @Override
    public void setData(final Context context, final TopicContentResponse.ReplyItem item) {
        try{
            // Sofa rows return early, so none of the author, content, like or admin views are
            // updated for them.
            if (!item.isSofa) {
                mSofaView.setVisibility(View.GONE);
                mWholeView.setVisibility(View.VISIBLE);
            } else {
                mSofaView.setVisibility(View.VISIBLE);
                mWholeView.setVisibility(View.GONE);
                return;
            }

            // A null or empty Photo falls back to a default image, which is chosen from the user
            // id.
            if(!TextUtils.isEmpty(item.Photo)) {
                mUserPortraitView.setImageURL(UserInfo.getUsablePhoto(item.Photo), context);
            }else{
                mUserPortraitView.setImageResource(UserInfo.getDefaultUserPhoto(item.user_id));
            }

            mNicknameView.setText(TimeTextUtils.getDisplayName(item.user_id, item.Nickname));
            mTimeView.setText(TimeTextUtils.getDistTime(context, item.comment_date));
            mContentView.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.itemContent));
            // Both the portrait and the nickname open the author's user page, keyed by
            // item.user_id.
            mUserPortraitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(context, UserPageActivity.class, "user_code", item.user_id);
                }
            });
            mNicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(context, UserPageActivity.class, "user_code", item.user_id);
                }
            });

            // Hot replies get a fixed label instead of their order. Orders 1 to 3 have their own
            // strings. Any other order prefixes the number, so order 7 shows 7 followed by the
            // bbs_reply_level string.
            if(item.is_hot){
                mCommentOrder.setText("热评");
            }else {
                if (item.comment_order == 1) {
                    mCommentOrder.setText(context.getString(R.string.bbs_reply_level_1));
                } else if (item.comment_order == 2) {
                    mCommentOrder.setText(context.getString(R.string.bbs_reply_level_2));
                } else if (item.comment_order == 3) {
                    mCommentOrder.setText(context.getString(R.string.bbs_reply_level_3));
                } else {
                    mCommentOrder.setText(item.comment_order + context.getString(R.string.bbs_reply_level));
                }
            }

            // at_id arrives as a string, and any value above zero means this reply answers another
            // one, so the quoted block is shown. A null or non-numeric value makes parseInt throw.
            // The catch then skips the remaining steps, including the like and admin wiring.
            if (Integer.parseInt(item.atUseiID) > 0) {
                // at_layout
                mReplyLy.setVisibility(View.VISIBLE);
                mReplyTitle.setText(TimeTextUtils.getDisplayName(item.atUserName, item.atNickName));
                mReplyContent.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.atUserContent));
                mReplyDate.setText(TimeTextUtils.getDistTime(context, item.atDate));
            } else {
                mReplyLy.setVisibility(View.GONE);
            }
            mReplyImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCB != null) {
                        // The listener receives the comment id and the rank label text set above,
                        // so it sees the same label the user sees.
                        mCB.syncReplyState(item.comment_id, mCommentOrder.getText().toString());
                    }
                }
            });

            // A new popup is made on each bind and captured by the like handler, which uses it to
            // float a +1 tip.
            final FloatTipPopup heart_tip = new FloatTipPopup(context);
            mSupportNumView.setText("" + item.comment_support_number);
            if (item.is_support) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.like_red);
                // setCompoundDrawables only draws a drawable that already has bounds, so each icon
                // is sized to its minimum width and height first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // Drawable left,Rop,right,bottom 第一个是left
                mSupportNumView.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.like_stroke_black);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // Drawable left,Rop,right,bottom 第一个是left
                mSupportNumView.setCompoundDrawables(drawable, null, null, null);
            }
            // The liked state is kept in the view's tag. The click handler reads the tag, not
            // item.is_support, so it acts on whatever state the view currently carries.
            mSupportNumView.setTag(item.is_support);
            mSupportNumView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If the tag says liked, the like is cancelled. Otherwise a like is added and
                    // the +1 popup appears; cancelling shows no popup.
                    if ((Boolean) v.getTag()) {
                        SupportActions.cancelSupportInfoComment(context, mSupportNumView, item.comment_id);
                    } else {
                        SupportActions.addSupportInfoComment(context, mSupportNumView, item.comment_id);
                        heart_tip.setText("+1");
                        heart_tip.show(v);
                    }
                }
            });
            // admin op
            if (BloodApp.getInstance().getCCUser().isAdmin) {
                // Admin wiring runs only when the current user is an admin. For other users
                // btn_admin_show is left at whatever visibility the layout gives it.
                btn_admin_show.setVisibility(View.VISIBLE);
                btn_admin_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // btnDel's visibility stands for the whole group, so all five moderation
                        // buttons are hidden or shown together.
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
                btn_add_support_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addSupportAdmin(context, item.comment_id, mSupportNumView);
                    }
                });
                btn_del_support_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delSupportAdmin(context, item.comment_id, mSupportNumView);
                    }
                });
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteReply(context, item.comment_id);
                    }
                });
                btn_wait_black.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteReply_wait_black(context, item.comment_id);
                    }
                });

                btnBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BlackUser(context, item.user_id);
                    }
                });
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks admin status and a non-empty username again when tapped, then asks the server to add
     * a like as admin. On a success status the counter shows the returned support_num. Any other
     * status leaves the counter unchanged.
     */
    private void addSupportAdmin(final Context context, int info_comment_id, final TextView textview) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String user_id = BloodApp.getInstance().getCCUser().Username;
        if (!TextUtils.isEmpty(user_id) && isAdmin) {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                    SupportRequest.SupportResult roulette = (SupportRequest.SupportResult)result.getData();
                    String status = roulette.status;
                    if ("success".equals(status)) {
                        // The server's count replaces the displayed text outright; no local
                        // arithmetic is done.
                        textview.setText(roulette.support_num);
                    }
                }
            };

            // The query carries the comment id and the acting admin's username. For example, id 42
            // and username a give ...info_comment_id=42&username=a.
            String url = "https://www.bbs-server.example/api/do_hot.php?Action=addSupportInfoComment_admin&info_comment_id=";
            url += info_comment_id;
            url += "&username=" + user_id;
            SupportRequest operate = new SupportRequest(url, listener);
            new RequestManager(context).sendOperation(operate);
        }
    }

    /**
     * Mirrors addSupportAdmin with the cancel action. It uses the same admin check at tap time and
     * updates the counter the same way on success.
     */
    private void delSupportAdmin(final Context context, int info_comment_id, final TextView textview) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String user_id = BloodApp.getInstance().getCCUser().Username;
        if (!TextUtils.isEmpty(user_id) && isAdmin) {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                    SupportRequest.SupportResult roulette = (SupportRequest.SupportResult)result.getData();
                    String status = roulette.status;
                    if ("success".equals(status)) {
                        textview.setText(roulette.support_num);
                    }
                }
            };
            String url = "https://www.bbs-server.example/api/do_hot.php?Action=cancelSupportInfoComment_admin&info_comment_id=";
            url += info_comment_id;
            url += "&username=" + user_id;
            SupportRequest operate = new SupportRequest(url, listener);
            new RequestManager(context).sendOperation(operate);

        }
    }

    /**
     * Admin deletion of a reply by id. Unlike the like methods, a non-success status shows a
     * failure toast. The row is not removed from the list here.
     */
    private void DeleteReply(final Context context, int reply_id) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String user_id = BloodApp.getInstance().getCCUser().Username;
        if (!TextUtils.isEmpty(user_id) && isAdmin) {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                    UrlQueryOperation.ApiResponse roulette = (UrlQueryOperation.ApiResponse)result.getData();
                    String status = roulette.status;
                    if ("success".equals(status)) {
                        Toast.makeText(context, "删除帖子成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "删除帖子失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String url = "https://www.bbs-server.example/api/do_bbs.php?Action=deleteInfoReply&reply_id=";
            url += reply_id;
            url += "&username=" + user_id;
            UrlQueryOperation operate = new UrlQueryOperation(url, listener);
            new RequestManager(context).sendOperation(operate);

        }
    }

    /**
     * Same flow as DeleteReply but with the deleteInfoReply_wait_black action, and with its own
     * success and failure toasts.
     */
    private void DeleteReply_wait_black(final Context context, int reply_id) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String user_id = BloodApp.getInstance().getCCUser().Username;
        if (!TextUtils.isEmpty(user_id) && isAdmin) {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                    UrlQueryOperation.ApiResponse roulette = (UrlQueryOperation.ApiResponse)result.getData();
                    String status = roulette.status;
                    if ("success".equals(status)) {
                        Toast.makeText(context, "封 评论 成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "封 评论 失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String url = "https://www.bbs-server.example/api/do_bbs.php?Action=deleteInfoReply_wait_black&reply_id=";
            url += reply_id;
            url += "&username=" + user_id;
            UrlQueryOperation operate = new UrlQueryOperation(url, listener);
            new RequestManager(context).sendOperation(operate);

        }
    }

    /**
     * Blocks the reply's author, identified by the user id string from the item. The acting
     * admin's username is sent with it. The result is reported by toast only.
     */
    private void BlackUser(final Context context, String black_user_id) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String user_id = BloodApp.getInstance().getCCUser().Username;
        if (!TextUtils.isEmpty(user_id) && isAdmin) {
            ToastErrorListener listener = new ToastErrorListener(context) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                    UrlQueryOperation.ApiResponse roulette = (UrlQueryOperation.ApiResponse)result.getData();
                    String status = roulette.status;
                    if ("success".equals(status)) {
                        Toast.makeText(context, "封号成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "封号失败", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            String url = "https://www.bbs-server.example/api/do_bbs.php?Action=blackUser&user_id=";
            url += black_user_id;
            url += "&username=" + user_id;
            UrlQueryOperation operate = new UrlQueryOperation(url, listener);
            new RequestManager(context).sendOperation(operate);

        }
    }
}
