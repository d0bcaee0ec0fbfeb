/*
 * Shows one forum topic with its paged replies, lets the user reply with text and an optional
 * picture, and gives admins moderation buttons. initView posts a delayed loadDataList, which
 * builds a NewsContentRequest for the current reply order; its callback hands the result to
 * refreshListView, which attaches the topic header once and then replaces or appends a page of
 * replies. getHeaderView also fills the share fields that gotoShare reads, so sharing does nothing
 * until the first load succeeds. A reply goes through onSubmit, startPost and UploadPhotoFile, and
 * mHandler then relaunches the activity for the same topic.
 */
package comm.cchong.BBS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Dialog.ChoosePhotoDialogFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.discovery.UserPageActivity;

import app.emoji.ExpressionParser;
import app.coin.task.CoinRequest;
import app.account3.UrlQueryOperation;
import app.share3.ShareUtils;
import app.forum.PostCommentRequest;
import app.forum.TimeTextUtils;
import app.forum.TopicDetailResponse;
import app.forum.TopicListResult;
import app.forum.TopicReplyViewHolder;
import app.notice.NoticeHelper;
import app.forum2.NewsContentRequest;
import app.support.SupportActions;
import app.support.SupportRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.coin.PermissionHelper;
import app.common.helper.ImageUtils;
import app.list.ListState;
import app.actionbar.FloatTipPopup;
import app.net.HttpAdapter;
import app.net.UserInfo;
import app.request.RequestCodes;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_bbs_detail)
public class BBSDetailFragment extends RemoteDataList2Fragment {
    /**
     * Topic being shown, set through setTopicId. Every list request, every comment post, the reply
     * view holder and the relaunch in resetFragment use it.
     */
    public int mTopicId;
    public int mReviewId = -1;
    /**
     * Passed to NewsContentRequest to choose the reply order. The two buttons in the header's
     * comment section flip it and reload from offset 0.
     */
    public boolean mHotMode = true;
    /**
     * Cleared on each submit, then set from the post result's hadAddCoin. mHandler reads it after
     * a successful upload to decide whether to show the coin toast and wait 1000 ms instead of 10
     * ms before relaunching.
     */
    public boolean bShowGetCoin = false;
    /**
     * Share texts written by getHeaderView from the loaded topic. gotoShare reads them and returns
     * early while strTopicURL is still empty.
     */
    public String strTopicTitleContent = "";
    public String strTopicTitle = "";

    /**
     * Set in getHeaderView to the first header image as a full URL, or to the poster's usable
     * photo when the topic has no images.
     */
    public String strTopicImage = "";// 分享用

    public String strTopicURL = "";

    /**
     * refreshListView adds the header only while this is true and then clears it, so later pages
     * and reloads keep the same header view.
     */
    public boolean noHeader = true;
    /**
     * Set once the "no more" footer is added, so a later short page does not add a second footer.
     */
    public boolean mHasFooter = false;//避免重复 增加

    /**
     * Written by getLoadDataWebOperation for every request. refreshListView compares it with the
     * batch size so the sofa placeholder appears only for the first page: offset 0 qualifies,
     * offset 20 does not.
     */
    public int mStartNum = 0;// 加载列表,第一次从0开始, 第二次从20开始
    /**
     * Path of the rescaled copy made in startPost. Empty means there is nothing to upload, so
     * UploadPhotoFile finishes at once. The upload thread reads it.
     */
    public String mUploadFilePath = "";// 待上传的图片路径

    /**
     * onSubmit reads the trimmed text of this box as the reply body.
     */
    @ViewBinding(id = R.id.et_sendmessage)
    public EditText mEditContentView;// 输入框
    @ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
    public ImageView mUploadPicView;
    @ViewBinding(id = R.id.btn_send)
    public View mSubmitView;
    /**
     * Bound to the same view id as mUploadPicView, so the click listener set on this field and the
     * path tag read through the other field belong to one ImageView.
     */
    @ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
    public ImageView mChoosePicView;

    /**
     * Codes the upload thread posts to mHandler to report how the upload ended.
     */
    public static final int UPLOAD_FAILED = 1;
    public static final int UPLOAD_SUCCESS = 2;// 上传成功

    /**
     * Converts dp to pixels and rounds to the nearest pixel by adding 0.5 before truncating. At
     * density 3.0, 20 dp gives 60.5, which becomes 60.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private String getFullImagePath(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return "";
        }
        if (imgPath.toLowerCase().startsWith("http://") || imgPath.toLowerCase().startsWith("https://")) {
            return imgPath;
        }
        return "http://img.forum.example/upload_" + imgPath;
    }

    /**
     * Sizes a header image to the screen width minus 20 dp, with wrap-content height. It loads the
     * URL and opens PictureDetailActivity with the same URL on click. On a 1080 px wide screen at
     * density 3.0, the width becomes 1080 - 60 = 1020.
     */
    private void setWebImageView(final Context context, WebImageView v, final String path) {
        v.setVisibility(View.VISIBLE);
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams imageParams = v.getLayoutParams();
        imageParams.width = width - dip2px(context, 20);
        imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        v.setLayoutParams(imageParams);
        v.setMaxWidth(width);
        // Caps the height at five screen widths (5400 px on a 1080 px screen), so very tall images
        // are limited.
        v.setMaxHeight(width * 5);

        // An empty path leaves the view visible with no image and no click listener. The callers
        // only pass entries that came from a split, though.
        if (!TextUtils.isEmpty(path)) {
            if (path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://")) {
                v.setImageURL(path, context);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(context,
                                PictureDetailActivity.class, "g8", path);
                    }
                });
            } else {
                // Bare names get the same upload prefix that getFullImagePath applies, so the
                // shown image and the image opened on click use the same URL.
                v.setImageURL("http://img.forum.example/upload_" + path, context);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(context,
                                PictureDetailActivity.class, "g8",
                                "http://img.forum.example/upload_" + path);
                    }
                });
            }
        }
    }

    /**
     * Builds the topic header: title, author, time, text, counters, up to three images, share,
     * follow, category row, comment-section sort buttons and, for admins, moderation buttons.
     * Every listener captures item, so clicks act on the topic as it was loaded. The header is not
     * rebuilt after an admin action.
     */
    private View getHeaderView(final TopicListResult.TopicItem item) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.cell_bbs_detail_header, null);
        try {
            TextView titleView = (TextView) view.findViewById(R.id.bbs_hot_item_title_tv);
            // The emoji-parsed title is used both as the activity title and as the header title.
            getActivity().setTitle(
                    ExpressionParser.getInstace(getActivity())
                            .getExpressionString(getActivity(), item.title));
            titleView.setText(ExpressionParser.getInstace(getActivity()).getExpressionString(
                    getActivity(), item.title));
            WebImageView avatarView = (WebImageView) view.findViewById(R.id.bbs_hot_item_avatar);

            // Without a photo, the avatar falls back to a default picture chosen from the poster's
            // userID.
            if (!TextUtils.isEmpty(item.photo)) {
                avatarView.setImageURL(UserInfo.getUsablePhoto(item.photo), this.getActivity());
            } else {
                avatarView.setImageResource(UserInfo.getDefaultUserPhoto(item.userID));
            }
            // 分享相关的字段
            strTopicTitle = item.title + "\n";
            // The share body is the title followed by the topic text. The share URL embeds newsID,
            // so gotoShare can work from this point on.
            strTopicTitleContent = item.title + "\n" + item.content;
            strTopicURL = "http://www.forum.example/bbs/newscontent.php?share=1&nid="
                    + item.newsID;

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(getActivity(), UserPageActivity.class,
                            "user_code", item.userID);
                }
            });

            TextView nicknameView = (TextView) view.findViewById(R.id.bbs_hot_item_nickname_tv);
            // The nickname opens the same user page as the avatar.
            nicknameView.setText(TimeTextUtils.getDisplayName(item.userID, item.nickName));
            nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NV.startActivity(getActivity(), UserPageActivity.class,
                            "user_code", item.userID);
                }
            });

            TextView timeView = (TextView) view.findViewById(R.id.bbs_hot_item_time_tv);
            timeView.setText(TimeTextUtils.getDistTime(this.getActivity(), item.newsData));

            TextView contentView = (TextView) view
                    .findViewById(R.id.gendor_detail_header_content_tv);
            contentView.setText(ExpressionParser.getInstace(getActivity()).getExpressionString(
                    getActivity(), item.content));

            // 回复
            TextView replyView = (TextView) view.findViewById(R.id.bbs_hot_item_reply_tv);
            // The empty-string prefix makes setText take text; a bare int would be read as a
            // string resource id.
            replyView.setText("" + item.commentNumber);

            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reply composer with the topic id, its title and a reply label
                    // built from the poster's display name.
                    NV.startActivity(getActivity(), BBSStartPostActivity.class,
                            "topic_id", item.newsID, "hx3", item.title, "d5", getString(
                                    R.string.bbs_reply_dot) + TimeTextUtils.getDisplayName(item.userID, item.nickName));

                }
            });

            // 赞的操作
            final FloatTipPopup tipPopup = new FloatTipPopup(getActivity());
            final TextView supportView = (TextView) view.findViewById(R.id.bbs_hot_item_support_tv);
            supportView.setText("" + item.supportNumber);
            // The tag holds the current support state as a Boolean, and the click handler branches
            // on it. The icon chosen below matches this initial state.
            supportView.setTag(item.is_support);
            if (item.is_support) {
                Drawable top = getActivity().getResources().getDrawable(R.drawable.like_red);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                supportView.setCompoundDrawables(top, null, null, null);
            } else {
                Drawable top = this.getActivity().getResources()
                        .getDrawable(R.drawable.like_stroke_black);
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                supportView.setCompoundDrawables(top, null, null, null);
            }

            supportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the tag at click time rather than item.is_support, so whatever
                    // SupportActions stores there decides the next click.
                    if ((Boolean) v.getTag()) {
                        SupportActions.cancelSupport(BBSDetailFragment.this.getActivity(),
                                supportView, item.newsID);

                    } else {
                        SupportActions
                                .addSupport(BBSDetailFragment.this.getActivity(), supportView,
                                        item.newsID);
                        // The floating "+1" tip appears only when adding support, not when
                        // cancelling.
                        tipPopup.setText("+1");
                        tipPopup.show(v);
                    }
                }

            });
            // 置顶和加精图标
            View ding = view.findViewById(R.id.bbs_hot_item_title_top);
            View jing = view.findViewById(R.id.bbs_hot_item_title_excellent);

            // Only the value 1 shows the pin and featured badges; any other value hides them.
            if (item.isTop == 1) {
                ding.setVisibility(View.VISIBLE);
            } else {
                ding.setVisibility(View.GONE);
            }
            if (item.isExcellent == 1) {
                jing.setVisibility(View.VISIBLE);
            } else {
                jing.setVisibility(View.GONE);
            }

            
            // 添加关注
            View btnAddTitle = view.findViewById(R.id.btn_add_title);
           // The follow button appears only when the server sets showAddNotice. Clicking it asks
           // NoticeHelper to follow the poster.
           if(item.showAddNotice)
           {
               btnAddTitle.setVisibility(View.VISIBLE);
               btnAddTitle.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       NoticeHelper.addNotice(getActivity(), v, item.userID);
                   }
               });
           }else {
               btnAddTitle.setVisibility(View.GONE);
           }
            
            WebImageView imageViewBig = (WebImageView) view
                    .findViewById(R.id.gendor_detail_header_image_iv);
            WebImageView imageViewSmall = (WebImageView) view
                    .findViewById(R.id.gendor_detail_header_image_iv2);
            WebImageView imageViewSmall2 = (WebImageView) view
                    .findViewById(R.id.gendor_detail_header_image_iv3);
            // images_full is a '|'-separated list and only the first three entries are shown.
            // "a|b|c" fills all three views, "a" fills only the big one, and a string made only of
            // separators such as "|" splits to an empty array, which hides all three.
            if (!TextUtils.isEmpty(item.images_full)) {
                String[] smallImageArray = item.images_full.split("\\|");
                if (smallImageArray.length > 2) {
                    imageViewSmall2.setVisibility(View.VISIBLE);
                    setWebImageView(getActivity(), imageViewSmall2, smallImageArray[2]);
                } else {
                    imageViewSmall2.setVisibility(View.GONE);
                }
                if (smallImageArray.length > 1) {
                    imageViewSmall.setVisibility(View.VISIBLE);
                    setWebImageView(getActivity(), imageViewSmall, smallImageArray[1]);
                } else {
                    imageViewSmall.setVisibility(View.GONE);
                }
                if (smallImageArray.length > 0) {
                    imageViewBig.setVisibility(View.VISIBLE);
                    setWebImageView(getActivity(), imageViewBig, smallImageArray[0]);
                    // The first image becomes the share image, expanded to a full URL.
                    strTopicImage = getFullImagePath(smallImageArray[0]);
                } else {
                    imageViewBig.setVisibility(View.GONE);
                    // Reached when the split yields no entries. Sharing then uses the poster's
                    // photo instead.
                    strTopicImage = UserInfo.getUsablePhoto(item.photo);
                }
            } else {
                imageViewBig.setVisibility(View.GONE);
                imageViewSmall.setVisibility(View.GONE);
                imageViewSmall2.setVisibility(View.GONE);
                strTopicImage = UserInfo.getUsablePhoto(item.photo);
            }
            View shareView = view.findViewById(R.id.bbs_hot_item_share_tv);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShare();
                }
            });

            // The moderation panel is shown only when the current user's isAdmin flag is set. Each
            // action method checks the flag again before sending.
            if (BloodApp.getInstance().getCCUser().isAdmin) {
                view.findViewById(R.id.ly_admin).setVisibility(View.VISIBLE);
                final View btnDel = view.findViewById(R.id.btn_del);
                final View btnBlack = view.findViewById(R.id.btn_black);
                final View btnWaitBlack = view.findViewById(R.id.btn_wait_black);
                final TextView btnTop = (TextView) view.findViewById(R.id.btn_admin_top);
                final TextView btnExcellent = (TextView) view.findViewById(R.id.btn_admin_excellent);
                final View btnAddSupport = view.findViewById(R.id.btn_add_support_number);
                final View btnDelSupport = view.findViewById(R.id.btn_del_support_number);
                // Each label names the action a click will take, so a pinned topic shows the
                // remove-pin label.
                if (item.isTop == 1) {
                    btnTop.setText("去顶");
                } else {
                    btnTop.setText("置顶");
                }
                if (item.isExcellent == 1) {
                    btnExcellent.setText("去精");
                } else {
                    btnExcellent.setText("加精");
                }
                btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteTopic(item.newsID);
                    }
                });

                btnWaitBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeleteTopic_wait_black(item.newsID);
                    }
                });

                btnBlack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BlackUser(item.userID);

                    }
                });
                btnTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the opposite of the loaded state: isTop 1 sends 0 and anything
                        // else sends 1. item is not updated afterwards, so a second click sends
                        // the same value again.
                        if (item.isTop == 1) {
                            changTopicTopState(item.newsID, 0);
                        } else {
                            changTopicTopState(item.newsID, 1);
                        }
                    }
                });
                btnExcellent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.isExcellent == 1) {
                            changTopicExcellentState(item.newsID, 0);

                        } else {
                            changTopicExcellentState(item.newsID, 1);
                        }

                    }
                });
                btnAddSupport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both support-count buttons pass supportView so the admin request can
                        // write the server's new count straight into it.
                        addSupportAdmin(item.newsID, supportView);

                    }
                });
                btnDelSupport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delSupportAdmin(item.newsID, supportView);

                    }
                });

                final View btnAdminShow = view.findViewById(R.id.btn_admin_show);
                btnAdminShow.setVisibility(View.VISIBLE);
                // Shows or hides all seven moderation buttons together, using btnDel's visibility
                // as the current state.
                btnAdminShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (btnDel.getVisibility() != View.VISIBLE) {
                            btnDel.setVisibility(View.VISIBLE);
                            btnBlack.setVisibility(View.VISIBLE);
                            btnTop.setVisibility(View.VISIBLE);
                            btnExcellent.setVisibility(View.VISIBLE);
                            btnAddSupport.setVisibility(View.VISIBLE);
                            btnDelSupport.setVisibility(View.VISIBLE);
                            btnWaitBlack.setVisibility(View.VISIBLE);
                        } else {
                            btnDel.setVisibility(View.GONE);
                            btnBlack.setVisibility(View.GONE);
                            btnTop.setVisibility(View.GONE);
                            btnExcellent.setVisibility(View.GONE);
                            btnAddSupport.setVisibility(View.GONE);
                            btnDelSupport.setVisibility(View.GONE);
                            btnWaitBlack.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // The category row opens that forum's list with its id and name.
            View lyClass = view.findViewById(R.id.ly_class);
            if (lyClass != null) {
                lyClass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NV.startActivity(getContext(), BBSForumAcitivity.class, "forum_id", item.class_id, "forum_name", item.class_name);

                    }
                });
            }

            WebImageView classImage = (WebImageView) lyClass.findViewById(R.id.class_img);
            if (classImage != null) {
                classImage.setImageURL(item.class_icon, getContext());
            }
            TextView classNameView = (TextView) lyClass.findViewById(R.id.class_name);
            if (classNameView != null) {
                classNameView.setText(item.class_name);
            }
            View pinglunqu = view.findViewById(R.id.ly_pinglunqu);
            if (pinglunqu != null) {
                // With zero comments the whole comment section, including the sort buttons, is
                // hidden.
                if (item.commentNumber == 0) {
                    pinglunqu.setVisibility(View.GONE);
                } else {
                    TextView T_pinglunqu = (TextView) pinglunqu.findViewById(R.id.pinglunqu);
                    T_pinglunqu.setText("评论区 ( " + item.commentNumber + " ) ");
                    final TextView zuixin = (TextView) pinglunqu.findViewById(R.id.zuixin);
                    final TextView zuire = (TextView) pinglunqu.findViewById(R.id.zuire);
                    if (zuixin != null && zuire != null) {
                        // Colors the two buttons for the current mHotMode before any click.
                        initModeBtn(zuixin, zuire);
                        zuixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click on the button that is already active does nothing. Only
                                // a real change flips the mode and reloads.
                                if (mHotMode) {
                                    mHotMode = false;
                                    initModeBtn(zuixin, zuire);
                                    // A non-appending load starts at offset 0 with the loading
                                    // status, and refreshListView then replaces the list in the
                                    // new order.
                                    loadDataList(false, false);
                                }
                            }
                        });
                        zuire.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!mHotMode) {
                                    mHotMode = true;
                                    initModeBtn(zuixin, zuire);
                                    loadDataList(false, false);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops filling the header, but the partly filled view is still returned
            // and added.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * The "no more" row that refreshListView adds once, after the first short page.
     */
    private View getFooterView() {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        return inflater.inflate(R.layout.cell_bbs_no_more, null);
    }

    /**
     * Records the offset in mStartNum before building the request; refreshListView later reads it
     * for the sofa check.
     */
    @Override
    public BaseApiRequest getLoadDataWebOperation(int startNum, int batchSize) {
        mStartNum = startNum;
        return new NewsContentRequest(mTopicId, mHotMode, startNum, batchSize,
                getWebOperationCallback(startNum));
    }

    @Override
    public int getBatchSize() {
        // Page size. The request, the footer check, the sofa check and the load-more switch all
        // compare against this value.
        return 20;
    }

    @Override
    public BaseApiRequest.Callback getWebOperationCallback(final int startNum) {
        // Success is handled here; failure is passed to the superclass callback unchanged.
        final BaseApiRequest.Callback superCallback = super.getWebOperationCallback(startNum);

        return new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest op, BaseApiRequest.Result result) {
                // Offset 0 replaces the list and any later offset appends to it. For example, the
                // second page at 20 is appended.
                if (startNum <= 0)
                    refreshListView(false, result);
                else
                    refreshListView(true, result);

            }

            @Override
            public void operationExecutedFailed(BaseApiRequest op, Exception ex) {
                superCallback.operationExecutedFailed(op, ex);
            }
        };
    }

    @Override
    public G7BaseAdapter getListAdapter() {
        G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
        // Maps each reply item to TopicReplyViewHolder. The sofa placeholder is also a ReplyItem,
        // so the same holder draws it.
        adapter.setHolderForObject(TopicDetailResponse.ReplyItem.class, TopicReplyViewHolder.class);
        return adapter;
    }

    @Override
    public void initView(View v) {
        super.initView(v);

        // No dividers and a transparent selector, so list rows show no separator or press
        // highlight.
        getListView().setDividerHeight(0);
        getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        enablePullRefresh(true);

        // Keeps the soft keyboard hidden when the page opens, even though it has an input box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mSubmitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        mChoosePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive after the fragment is detached are ignored.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // Without storage permission the helper shows the given explanation and the click
                // stops here.
                if (!PermissionHelper
                        .hasReadWritePermission(getActivity(), "选取并上传图片，需要开启存储权限的授权", "选取并上传图片，需要开启存储权限的授权：")) {
                    return;
                }
                // With a picture already chosen, the click opens the preview so it can be removed.
                // Otherwise it opens the photo chooser.
                String strFilePath = (String) mUploadPicView.getTag();
                if (strFilePath != null) {
                    NV.startActivityForResult(getActivity(),
                            RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class,
                            "j4", strFilePath);
                } else {
                    ChoosePhotoDialogFragment fragment = ChoosePhotoDialogFragment
                            .getNewInstance();
                    initChoosePhotoDialog(fragment);
                    showDialog(fragment, ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
                }
            }
        });

        // 初始化选择相册照片
        ChoosePhotoDialogFragment fragment = (ChoosePhotoDialogFragment) getActivity()
                .getSupportFragmentManager().findFragmentByTag(
                        ChoosePhotoDialogFragment.CHOOSE_PHOTO_TAG);
        // A chooser dialog that is already in the fragment manager under this tag gets the
        // callback attached again, so a photo picked in it still lands in mUploadPicView's tag.
        if (fragment != null)
            initChoosePhotoDialog(fragment);

        ((CCSupportNetworkActivity) getActivity()).getCCSupportActionBar().setNaviBtn(getString(R.string.share), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as the header's share button, so it also does nothing until the
                // header is loaded.
                gotoShare();
            }
        });

        // The first load runs 100 ms later on the main looper. Any exception it throws is
        // swallowed.
        new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadDataList(false, false);// 第一次从0开始
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    /**
     * Appending continues from the number of items already held. Otherwise it sets the loading or
     * refreshing status and starts at 0. Both paths send through the fragment's scheduler with the
     * batch size.
     */
    @Override
    public void loadDataList(boolean isAppending, boolean isRefreshing) {
        int startNum;
        if (isAppending) {
            // For example, after one full page mDataArray holds 20 items, so the next request
            // starts at 20.
            startNum = mDataArray.size();
        } else {
            if (!isRefreshing) {
                setListStatus(ListState.STATE_LOADING);
            } else {
                setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
            }
            startNum = 0;
        }
        getScheduler().sendOperation(getLoadDataWebOperation(startNum, getBatchSize()));
    }

    /**
     * Admin action sent as a query on do_bbs.php with the topic id and the admin's username. It
     * returns without sending when not logged in or not admin. The toast reflects whether the
     * response status equals "success".
     */
    private void DeleteTopic_wait_black(int topicId) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String username = BloodApp.getInstance().getCCUser().Username;
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (!isAdmin) {
            return;
        }
        BaseApiRequest.Callback callBack = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                UrlQueryOperation.ApiResponse data = (UrlQueryOperation.ApiResponse) result.getData();
                if ("success".equals(data.status)) {
                    Toast.makeText(getActivity(), "封 帖子成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "封 帖子失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        String strUrl = "https://www.forum.example/api/do_bbs.php?Action=deleteTopic_wait_black&news_id=" + topicId;
        strUrl += "&username=" + username;
        UrlQueryOperation addOp = new UrlQueryOperation(strUrl, callBack);
        new RequestManager(getActivity()).sendOperation(addOp);

    }

    /**
     * Same request pattern as DeleteTopic_wait_black, with the deleteTopic action.
     */
    private void DeleteTopic(int topicId) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String username = BloodApp.getInstance().getCCUser().Username;
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (!isAdmin) {
            return;
        }
        BaseApiRequest.Callback callBack = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                UrlQueryOperation.ApiResponse data = (UrlQueryOperation.ApiResponse) result.getData();
                if ("success".equals(data.status)) {
                    Toast.makeText(getActivity(), "删除帖子成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "删除帖子失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        String strUrl = "https://www.forum.example/api/do_bbs.php?Action=deleteTopic&news_id=" + topicId;
        strUrl += "&username=" + username;
        UrlQueryOperation addOp = new UrlQueryOperation(strUrl, callBack);
        new RequestManager(getActivity()).sendOperation(addOp);
    }

    /**
     * Same request pattern, but keyed by the poster's user id with the blackUser action.
     */
    private void BlackUser(String userid) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String username = BloodApp.getInstance().getCCUser().Username;
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (!isAdmin) {
            return;
        }
        BaseApiRequest.Callback callBack = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                UrlQueryOperation.ApiResponse data = (UrlQueryOperation.ApiResponse) result.getData();
                if ("success".equals(data.status)) {
                    Toast.makeText(getActivity(), "封号成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "封号失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        String strUrl = "https://www.forum.example/api/do_bbs.php?Action=blackUser&user_id=" + userid;
        strUrl += "&username=" + username;
        UrlQueryOperation addOp = new UrlQueryOperation(strUrl, callBack);
        new RequestManager(getActivity()).sendOperation(addOp);
    }

    /**
     * Sends the addSupport_admin action for the topic. On "success" it writes the server's
     * support_num into the header's support counter. On other statuses the counter is left as it
     * was.
     */
    private void addSupportAdmin(final int reviewId, final TextView supportNumView) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String username = BloodApp.getInstance().getCCUser().Username;
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (!isAdmin) {
            return;
        }
        BaseApiRequest.Callback callBack = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                SupportRequest.SupportResult data = (SupportRequest.SupportResult) result.getData();
                if ("success".equals(data.status)) {
                    supportNumView.setText(data.support_num);
                }
            }
        };
        String strUrl = "https://www.forum.example/api/do_hot.php?Action=addSupport_admin&news_id=" + reviewId;
        strUrl += "&username=" + username;
        SupportRequest addOp = new SupportRequest(strUrl, callBack);
        new RequestManager(getActivity()).sendOperation(addOp);
    }

    /**
     * Sets the featured state to the given 0 or 1. Unlike the other admin actions, it checks only
     * isAdmin and does not check the username.
     */
    private void changTopicExcellentState(int topicID, int state) {
        String username = BloodApp.getInstance().getCCUser().Username;
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        if (!isAdmin) {
            return;
        }
        BaseApiRequest.Callback callBack = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                UrlQueryOperation.ApiResponse data = (UrlQueryOperation.ApiResponse) result.getData();
                if ("success".equals(data.status)) {
                    Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        String strUrl = "https://www.forum.example/api/do_bbs.php?Action=changTopicExcellentState&username=" + username;
        strUrl += "&news_id=" + topicID;
        strUrl += "&status=" + state;

        UrlQueryOperation addOp = new UrlQueryOperation(strUrl, callBack);
        RequestManager sch = new RequestManager(getActivity());
        sch.sendOperation(addOp);
    }

    /**
     * Sets the pinned state to the given 0 or 1, with the same request and toast handling as
     * changTopicExcellentState.
     */
    private void changTopicTopState(int topicID, int state) {
        String username = BloodApp.getInstance().getCCUser().Username;
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        if (!isAdmin) {
            return;
        }

        BaseApiRequest.Callback callBack = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                UrlQueryOperation.ApiResponse data = (UrlQueryOperation.ApiResponse) result.getData();
                if ("success".equals(data.status)) {
                    Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        String strUrl = "https://www.forum.example/api/do_bbs.php?Action=changTopicTopState&username=" + username;
        strUrl += "&news_id=" + topicID;
        strUrl += "&status=" + state;

        UrlQueryOperation addOp = new UrlQueryOperation(strUrl, callBack);
        RequestManager sch = new RequestManager(getActivity());
        sch.sendOperation(addOp);
    }

    /**
     * Mirror of addSupportAdmin using the cancelSupport_admin action, updating the same counter
     * from the returned support_num.
     */
    private void delSupportAdmin(final int reviewId, final TextView supportNumView) {
        boolean isAdmin = BloodApp.getInstance().getCCUser().isAdmin;
        String username = BloodApp.getInstance().getCCUser().Username;
        if (TextUtils.isEmpty(username)) {
            return;
        }
        if (!isAdmin) {
            return;
        }

        BaseApiRequest.Callback callBack = new ToastErrorListener(getActivity()) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
                SupportRequest.SupportResult data = (SupportRequest.SupportResult) result.getData();
                if ("success".equals(data.status)) {
                    supportNumView.setText(data.support_num);
                }
            }
        };
        String strUrl = "https://www.forum.example/api/do_hot.php?Action=cancelSupport_admin&news_id=" + reviewId;
        strUrl += "&username=" + username;
        SupportRequest addOp = new SupportRequest(strUrl, callBack);
        new RequestManager(getActivity()).sendOperation(addOp);
    }

    /**
     * The button for the active order is red and the other uses the darker text color. When
     * mHotMode is true, zuire is the red one.
     */
    private void initModeBtn(TextView zuixin, TextView zuire) {
        if (mHotMode) {
            zuixin.setTextColor(this.getResources().getColor(R.color.text_darker));
            zuire.setTextColor(this.getResources().getColor(R.color.text_red));

        } else {
            zuixin.setTextColor(this.getResources().getColor(R.color.text_red));
            zuire.setTextColor(this.getResources().getColor(R.color.text_darker));
        }
    }

    /**
     * Builds a subject from the title and a body from the title, the text and the topic URL, then
     * opens the share dialog. It needs the share fields from getHeaderView and only runs when the
     * host activity is a CCSupportNetworkActivity.
     */
    private void gotoShare() {
        if (TextUtils.isEmpty(strTopicURL)) {
            return;
        }
        String strMsgSubject = strTopicTitle + "\n"
                + getString(R.string.cc_measure_result_share_try)
                + "\n #health @SampleHealthApp\n";// 标题
        String strTextBody = strTopicTitleContent
                + "\n文章详情:"
                + strTopicURL
                + " #示例应用-手机测血压视力心率#";
        if (getActivity() instanceof CCSupportNetworkActivity) {
            ShareUtils.initDlgWithURL_IMG((CCSupportNetworkActivity) this.getActivity(), "分享帖子",
                    strTextBody, strTopicTitleContent, strTopicURL, strTopicImage,
                    getString(R.string.share), strTopicTitle, strMsgSubject, strTopicURL);
        }
    }

    /**
     * Debounces the send button. Any click within 800 ms of the previous one is dropped but still
     * resets the timer. For example, clicks at 1000, 1500 and 2200 ms send only once, because each
     * gap is under 800 ms.
     */
    private void onSubmit() {

        long currentTime = System.currentTimeMillis();
        // 如果是重复点击
        long duration = currentTime - lastClickTime;
        if (duration < 800) {
            lastClickTime = currentTime;
            return;
        }
        lastClickTime = currentTime;
        bShowGetCoin = false;
        // 发送
        final String content = mEditContentView.getText().toString().trim();
        // Without a username the user is sent to the login screen and nothing is posted.
        if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
            // 没有登录，去用户登录
            NV.startActivity(getActivity(), CChongLoginActivity40.class);
            return;
        }
        // The picture path is optional; only empty text stops the post.
        String path = (String) mUploadPicView.getTag();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.bbs_start_post_please_input_content);
            return;
        }
        // The button stays disabled until the post request succeeds or fails, which blocks a
        // second post while one is pending.
        mSubmitView.setEnabled(false);
        startPost(path, content);
    }

    //发送帖子
    private void startPost(final String filePath, final String content) {
        // Both names are reset first, so a post without a picture sends an empty file name and
        // UploadPhotoFile skips the upload.
        String strUploadFile = "";
        mUploadFilePath = "";
        if (!TextUtils.isEmpty(filePath)) {
            Bitmap bitmap = null;
            try {
                // A file that cannot be decoded aborts the post with the upload-failed toast and
                // re-enables the button.
                bitmap = BitmapFactory.decodeFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                showToast(R.string.upload_failed);
                mSubmitView.setEnabled(true);
                return;
            }
            // 尺寸一定要够
            try {
                // Chooses the rescale target: above 1280 on either side gives 1280x1280, 800x600
                // gives 799x599, and an image of 2x2 or smaller is grown by one pixel on each
                // side, so 2x2 becomes 3x3.
                if (bitmap.getWidth() > 1280 || bitmap.getHeight() > 1280) {
                    mUploadFilePath = ImageUtils.scaleImageTo(filePath, 1280, 1280);
                } else {
                    if (bitmap.getWidth() <= 2 && bitmap.getHeight() <= 2) {
                        mUploadFilePath = ImageUtils.scaleImageTo(filePath, bitmap.getWidth() + 1,
                                bitmap.getHeight() + 1);
                    } else {
                        mUploadFilePath = ImageUtils.scaleImageTo(filePath, bitmap.getWidth() - 1,
                                bitmap.getHeight() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The comment carries only the file name of the rescaled copy. For example,
            // "/x/y/abc.jpg" gives "abc.jpg". If scaling threw, mUploadFilePath is empty, the
            // split yields [""], and the name stays "".
            String[] arrFullPath = mUploadFilePath.split("/");
            if (arrFullPath.length >= 1) {
                if (TextUtils.isEmpty(arrFullPath[arrFullPath.length - 1])) {
                    strUploadFile = "";
                } else {
                    strUploadFile = arrFullPath[arrFullPath.length - 1];
                }
            }
        }
        // Posts the comment first, naming the picture by its file name. The file itself is sent
        // afterwards by UploadPhotoFile.
        PostCommentRequest op = new PostCommentRequest(mTopicId, BloodApp.getInstance().getCCUser().Username,
                strUploadFile, content, new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest op, BaseApiRequest.Result result) {
                PostCommentRequest.PostCommentResult data = (PostCommentRequest.PostCommentResult) result
                        .getData();
                // A response status other than "success" goes through the same failure path: toast
                // and re-enabled button.
                if (!"success".equals(data.status)) {
                    operationExecutedFailed(op, null);
                } else {
                    // The coin flag must be set before UploadPhotoFile, because mHandler reads it
                    // after the upload.
                    bShowGetCoin = data.hadAddCoin;
                    mSubmitView.setEnabled(true);
                    UploadPhotoFile();
                }
            }

            @Override
            public void operationExecutedFailed(final BaseApiRequest op, final Exception ex) {
                showToast(R.string.bbs_create_failed);
                mSubmitView.setEnabled(true);
            }
        });
        RequestManager sch = getScheduler();
        // Sent as a blocking operation with the refreshing label as its message, unlike the list
        // loads.
        sch.sendBlockOperation(getActivity(), op, getString(R.string.pull_to_refresh_refreshing_label));
    }

    /**
     * Reloads the page by starting a new detail activity for the same topic and finishing this
     * one, so the new reply appears in a fresh list.
     */
    private void resetFragment() {
        NV.startActivity(this, BBSDetailActivity.class, "topic_id", mTopicId);
        getActivity().finish();
    }

    /**
     * Runs after the comment post succeeds. With no rescaled file it reports success and
     * relaunches at once. Otherwise it uploads mUploadFilePath on a new thread and reports through
     * mHandler.
     */
    public void UploadPhotoFile() {
        if (TextUtils.isEmpty(mUploadFilePath)) {
            showToast(R.string.bbs_start_post_post_success);
            resetFragment();
            return;
        }
        showToast(R.string.uploading_hint);
        // The upload runs off the main thread. Its result goes back only as a message code, so all
        // UI work happens in mHandler.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                HttpAdapter httpAdapter = new HttpAdapter(getActivity());
                String strUploadResult = httpAdapter.uploadFile(mUploadFilePath,
                        "https://www.forum.example/api/upload.php", "");
                // Any response containing "error" counts as a failed upload. Everything else
                // counts as success.
                if (strUploadResult.contains("error")) {
                    mHandler.sendEmptyMessage(UPLOAD_FAILED);
                } else {
                    mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
                }
                Looper.myLooper().quit();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this fragment. The upload thread's messages are handled there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment is detached are dropped, so no toast or
            // relaunch follows.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case UPLOAD_FAILED:
                    // A failed upload only shows a toast. The comment was already posted, and the
                    // page is not relaunched.
                    showToast(R.string.upload_failed);
                    break;
                case UPLOAD_SUCCESS:
                    showToast(R.string.bbs_start_post_post_success);
                    // Delay in ms before relaunching: 10 by default, 1000 when a coin reward was
                    // granted so the coin toast can show first.
                    int MaxWaitTime = 10;
                    if (bShowGetCoin) {
                        MaxWaitTime = 1000;
                        CoinRequest.CoinToash_show(getContext(), 5);// 发帖子成功弹出金币数量
                    }
                    // Relaunches through a main-looper handler, and swallows any exception if the
                    // activity is already gone.
                    Handler hDemo = new Handler(getActivity().getMainLooper());
                    hDemo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                resetFragment();
                            } catch (Exception ex) {
                            }
                        }
                    }, MaxWaitTime);
                    break;
            }
        }
    };
    /**
     * Time of the last send click in ms. Starting at 0 means the first click always passes the 800
     * ms check.
     */
    public long lastClickTime = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. A cancelled preview keeps the chosen picture.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCodes.REQCODE_DELETE_PHOTO:
                // Clearing the tag means the next submit posts without a picture and the next
                // click on the picture view opens the chooser again.
                mUploadPicView.setTag(null);
                mUploadPicView.setImageResource(R.drawable.bbs_start_post_icon_take_pic);
                break;
        }
    }

    /**
     * The superclass callback receives the view, and this override also stores the file path in
     * its tag, which onSubmit and the picture-click handler read.
     */
    private void initChoosePhotoDialog(ChoosePhotoDialogFragment fragment) {
        fragment.setPhotoCompletedCallback(new ChoosePhotoDialogFragment.PhotoCompletedCallback(mUploadPicView) {
            @Override
            public void onSuccess(Uri imgUri, String filePath) {
                super.onSuccess(imgUri, filePath);
                mUploadPicView.setTag(filePath);
            }
        });
    }

    /**
     * Applies one page of replies from a TopicDetailResponse. It adds the header once, adds the
     * footer after the first short page, and inserts a sofa placeholder when the first page is
     * empty. It then replaces or appends the items and sets the list status and load-more switch.
     * Any exception is printed and leaves the list as far as it got.
     */
    public void refreshListView(boolean isAppending, BaseApiRequest.Result result) {
        TopicDetailResponse data = (TopicDetailResponse) result.getData();
        List<TopicDetailResponse.ReplyItem> posts = data.result.replys;

        // A missing reply list is treated as an empty page, so the sofa check below still runs.
        if (posts == null) {
            posts = new ArrayList<TopicDetailResponse.ReplyItem>();
        }
        try {
            if (noHeader) {
                mAdapter.addHeader(getHeaderView(data.result.topic));
                noHeader = false;
            }
            // A page with between 1 and 19 replies is the last one. For example, 7 replies add the
            // footer, a full page of 20 does not, and an empty page does not.
            if (posts.size() > 0 && posts.size() < getBatchSize() && !mHasFooter) {
                // 说明第二页没满
                mAdapter.addFooter(getFooterView());
                mHasFooter = true;
            }
            // 第一页没有回复时，显示沙发
            if (mStartNum < getBatchSize() && posts.size() == 0) {
                // When the first page has no replies, one placeholder with isSofa set is added.
                // posts then holds 1 item, so the list status becomes idle and load-more is
                // switched off below.
                TopicDetailResponse.ReplyItem reply = new TopicDetailResponse.ReplyItem();
                reply.isSofa = true;
                posts.add(reply);
            }
            // Stored statically on the holder class, so every reply row sees the topic currently
            // shown.
            TopicReplyViewHolder.setTopicId(mTopicId);

            preProcessData(posts);
            // A non-appending load, meaning offset 0 from the first load or a change of order,
            // clears both the data and the adapter before adding the new page.
            if (!isAppending) {
                mDataArray.clear();
                mAdapter.clearItems();
            }
            mDataArray.addAll(posts);
            postProcessData(mDataArray);
            mAdapter.addGroup(posts, getListTitle(isLoadMoreEnabled()));
            mAdapter.notifyDataSetChanged();
            // Any item, including the sofa placeholder, gives the idle status. Only an empty list
            // shows the no-content status.
            if (mDataArray.size() > 0) {
                // 列表有内容， 底部不显示
                setListStatus(ListState.STATE_IDLE);
            } else {
                setListStatus(ListState.STATE_EMPTY, R.string.no_content);
            }
            // Load-more stays on only after a full page: 20 replies keep it on, 13 turn it off.
            // The check below repeats the same decision, since isLoadMoreEnabled always returns
            // true.
            enableLoadMore(isLoadMoreEnabled() && posts.size() >= getBatchSize());
            if (isLoadMoreEnabled()) {
                if (posts.size() < getBatchSize()) {
                    // 已经加载到最后一页
                    enableLoadMore(false);
                } else {
                    enableLoadMore(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must be called before the delayed first load runs, since getLoadDataWebOperation reads
     * mTopicId.
     */
    public void setTopicId(int topicId) {
        mTopicId = topicId;
    }

    /**
     * Stores a review id in mReviewId. The shown code does not read it.
     */
    public void setmReviewId(int reviewId) {
        mReviewId = reviewId;
    }

    /**
     * Always on. refreshListView then decides from the page size whether more can be loaded.
     */
    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return true;
    }
}
