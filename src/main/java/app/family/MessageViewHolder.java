/*
 * Binds one chat message row. It renders the title and content with expressions, a relative time,
 * and both avatars. It places the row on the right for the viewer's own messages and on the left
 * otherwise. Up to two action buttons come from the message's callback titles; with no buttons,
 * the whole row becomes clickable. Every click routes the callback link by scheme, then asks the
 * server to mark the message as read. The avatars and the viewer's name come from static fields
 * that must be set through the setters before rows are bound.
 */
package app.family;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.MyMsg.MsgProcDlgActivity;

import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.message.MsgItem;
import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.account3.IntentRouter;
import app.account3.UrlQueryOperation;
import app.net.UserInfo;

public class MessageViewHolder extends G7ViewHolder<MsgItem> {
    /**
     * These static values are shared by every holder, so setting them affects all rows bound
     * afterwards.
     */
    public static String userFace = "";
    public static String userName = "";
    public static String myFace = "";
    @ViewBinding(id = R.id.item_msg_list)
    public View mItem;

    @ViewBinding(id = R.id.msg_title)
    public TextView mTitleView;

    @ViewBinding(id = R.id.msg_content)
    public TextView mContentView;

    @ViewBinding(id = R.id.msg_date)
    public TextView mTimeView;

    @ViewBinding(id = R.id.userface_mobile)
    public WebImageView mUsrFaceMobile;

    @ViewBinding(id = R.id.userface_my)
    public WebImageView mUsrFaceFrom;

    @ViewBinding(id = R.id.msg_ly)
    public LinearLayout mMsgLy;

    @ViewBinding(id = R.id.btn_1)
    public TextView mBtn1;

    @ViewBinding(id = R.id.btn_2)
    public TextView mBtn2;

    private void onBtnClick(Context context, String strLink, String strMsgID)
    {
        try
        {
            if (strLink.startsWith("api://"))
            {
                String strLinkTarget = strLink.replace("api://", "http://");
                // Appending with "&" relies on the link already carrying a query string.
                strLinkTarget += "&msg_id=";

                NV.startActivity(context, MsgProcDlgActivity.class, "z5", (strLinkTarget + strMsgID));
            }
            else if (strLink.startsWith("cchong://"))
            {
                // IntentRouter can return null for a link it does not recognise; in that case
                // nothing starts.
                Intent intent = IntentRouter.getIntentByURL(context, strLink);
                if(intent != null)
                {
                    context.startActivity(intent);
                }
            }
            else if(strLink.startsWith("http://"))
            {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse(strLink);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new RequestManager on each call to send the mark-as-read request; nothing on the
     * row changes when the request completes.
     */
    private void setMsgReaded(Context context, String strMsgID)
    {
        ToastErrorListener anIntentListener = new ToastErrorListener(context) {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                UrlQueryOperation.ApiResponse resPonse = (UrlQueryOperation.ApiResponse)result.getData();
            }
        };

        String mUrl = "http://www.app-server.example/api/do_msg.php?Action=setMsgReaded&msg_id=" + strMsgID;
        UrlQueryOperation anIntent = new UrlQueryOperation(mUrl, anIntentListener);
        RequestManager scheduler = new RequestManager(context);
        scheduler.sendOperation(anIntent);
    }

    @Override
    public void setData(final Context context, final MsgItem item) {

        try {
            if (!TextUtils.isEmpty(item.msg_title)) {
                mTitleView.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.msg_title));
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.msg_content)) {
                mContentView.setText(ExpressionParser.getInstace(context).getExpressionString(context, item.msg_content));
                mContentView.setVisibility(View.VISIBLE);
            } else {
                mContentView.setVisibility(View.GONE);
            }

            // Shows the date as a relative time rather than a raw timestamp.
            mTimeView.setText(TimeTextUtils.getDistTime(context, item.msg_date));

            // Both avatars are loaded on every bind; the branch below decides which one is
            // visible.
            String strFace = UserInfo.getUsablePhoto(userFace);
            mUsrFaceMobile.setImageURL(strFace, context);
            strFace = UserInfo.getUsablePhoto(myFace);
            mUsrFaceFrom.setImageURL(strFace, context);


            // A message whose sender equals the static userName is treated as the viewer's own. A
            // null msg_username throws here, and the catch leaves the buttons and listeners from
            // the row's earlier bind in place.
            if(item.msg_username.equals(userName))
            {
                mMsgLy.setGravity(Gravity.RIGHT);
                // INVISIBLE rather than GONE keeps the hidden avatar's space, so the bubble keeps
                // the same width on either side.
                mUsrFaceMobile.setVisibility(View.INVISIBLE);
                mUsrFaceFrom.setVisibility(View.VISIBLE);
                mItem.setBackgroundResource(R.drawable.chatto_bg_normal);
            }
            else
            {
                mMsgLy.setGravity(Gravity.LEFT);
                mUsrFaceMobile.setVisibility(View.VISIBLE);
                mUsrFaceFrom.setVisibility(View.INVISIBLE);
                mItem.setBackgroundResource(R.drawable.chatfrom_bg_normal);
            }

            // the whole item is clickable only when no button is shown
            boolean hasCallback = true;

            // Each button is shown only when its title is non-empty. Its click runs that button's
            // own callback and then marks the message read.
            if(!TextUtils.isEmpty(item.msg_cb_title_1))
            {
                mBtn1.setVisibility(View.VISIBLE);
                mBtn1.setText(item.msg_cb_title_1);

                mBtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnClick(context, item.msg_callback_1, item.msg_id);
                        setMsgReaded(context, item.msg_id);

                    }
                });
                hasCallback = false;
            }
            else
            {
                mBtn1.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.msg_cb_title_2))
            {
                mBtn2.setVisibility(View.VISIBLE);
                mBtn2.setText(item.msg_cb_title_2);

                mBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBtnClick(context, item.msg_callback_2, item.msg_id);
                        setMsgReaded(context, item.msg_id);

                    }
                });
                hasCallback = false;
            }
            else
            {
                mBtn2.setVisibility(View.GONE);
            }

            // With no buttons shown, the row takes the click and uses callback_1, or callback_2
            // when callback_1 is empty. If both are empty, onBtnClick does nothing, but the
            // message is still marked read.
            if(hasCallback)
            {
                String strClickLink = "";
                strClickLink = item.msg_callback_1;
                if(TextUtils.isEmpty(strClickLink))
                {
                    strClickLink = item.msg_callback_2;
                }

                final String callback = strClickLink;

                mItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBtnClick(context, callback, item.msg_id);
                        setMsgReaded(context, item.msg_id);
                    }
                });
            }
            else
            {
                // Clearing the listener stops a recycled row that now shows buttons from keeping
                // an earlier row-wide click.
                mItem.setOnClickListener(null);
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public int getViewLayout(MsgItem item)
    {
        return R.layout.cell_chat_msg_list;
    }

    public static void setUserName(String username)
    {
        userName = username;
    }

    public static void setUserFace(String userface)
    {
        userFace = userface;
    }

    /**
     * The value passed here is stored as myFace and shown as the viewer's own avatar.
     */
    public static void setMyName(String name)
    {
        myFace = name;
    }
}
