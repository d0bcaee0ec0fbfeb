/*
 * Binds a UserItem to a user-list row showing avatar, name and three counts, and lets the viewer
 * send add-notice or cancel-notice requests for that user. setData fills the views and hands the
 * is_fun flag to initNoticeBtn, which decides whether the button shows. The requests go through a
 * blocking progress dialog and are sent only when the context is a FragmentActivity; a successful
 * reply rewrites the fun_num text and reruns initNoticeBtn with the reply's is_fun, so the button
 * follows the server's state.
 */
package app.userpage;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.discovery.UserPageActivity;

import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.net.UserInfo;
import app.forum.TimeTextUtils;

public class UserViewHolder extends G7ViewHolder<UserItem>
{
    @ViewBinding(id = R.id.item_list)
    public View mItem;

    @ViewBinding(id = R.id.nickname)
    public TextView mNickNameView;

    @ViewBinding(id = R.id.userface)
    public WebImageView mUserFace;
    
    @ViewBinding(id = R.id.topic_number)
    public TextView mTopicNumView;
    
    @ViewBinding(id = R.id.fun_number)
    public TextView mFunNumView;
    
    @ViewBinding(id = R.id.coin_number)
    public TextView mCoinNumView;
    
    @ViewBinding(id = R.id.btn_notice)
    public TextView mBtnNotice;

    /**
     * uid is the target username; the current user must be signed in, otherwise the login screen
     * opens and nothing is sent.
     */
    private void addNotice(final Context context, final String uid)
    {
        UserInfo userInfo = BloodApp.getInstance().getCCUser();
        if (TextUtils.isEmpty(userInfo.Username))
        {
            NV.startActivity(context, CChongLoginActivity40.class);
            return;
        }
        
        // Language picks addNotice or addNotice_en; both usernames are escaped with Uri.encode
        // before being added to the query.
        String url = BloodApp.getInstance().isLanguageCN() ? "http://www.userpage-api.example/api/do_userpage.php?" +
                                                           "Action=addNotice&username=" : 
                                                           "http://www.userpage-api.example/api/do_userpage.php?" +
                                                           "Action=addNotice_en&username=";
        url += Uri.encode(userInfo.Username);
        url += "&user_id=";
        url += Uri.encode(uid);
        
        BaseApiRequest.Callback cb = new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
            {
                try {
                    NoticeRequest.NoticeResult ret = (NoticeRequest.NoticeResult)result.getData();
                    
                    // The reply's fun_num replaces the count bound in setData.
                    mFunNumView.setText(ret.fun_num + "");
                    // Rerunning initNoticeBtn with the reply's flag hides the button once is_fun
                    // comes back true.
                    initNoticeBtn(context, uid, ret.is_fun);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception error)
            {
            }
        };
        
        NoticeRequest task = new NoticeRequest(url, cb);

        // With any other kind of Context the request is built but never sent, since
        // sendBlockOperation takes a FragmentActivity.
        if(context instanceof FragmentActivity)
        {
            // Now, we've build the request, we'll send it to server.
            FragmentActivity activity = (FragmentActivity)context;
            RequestManager api = new RequestManager(context);

            // Show a blocking progress dialog while the request is running.
            api.sendBlockOperation(activity, task, context.getString(R.string.cc_userpage_add_notice));
        }
    }
    
    /**
     * Builds the cancelNotice URL without a language variant or sign-in check and handles the
     * reply the same way as addNotice, with the cancel label in the progress dialog.
     */
    private void cancelNotice(final Context context, final String uid)
    {
        String url = "http://www.userpage-api.example/api/do_userpage.php?Action=cancelNotice&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
        url += "&user_id=";
        url += Uri.encode(uid);

        BaseApiRequest.Callback cb = new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
            {
                try {
                    NoticeRequest.NoticeResult ret = (NoticeRequest.NoticeResult)result.getData();
                    
                    mFunNumView.setText(ret.fun_num + "");
                    initNoticeBtn(context, uid, ret.is_fun);
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void operationExecutedFailed(BaseApiRequest request, Exception error)
            {
            }
        };
        
        NoticeRequest task = new NoticeRequest(url, cb);

        if(context instanceof FragmentActivity)
        {
            // Now, we've build the request, we'll send it to server.
            FragmentActivity activity = (FragmentActivity)context;
            RequestManager api = new RequestManager(context);

            // Show a blocking progress dialog while the request is running.
            api.sendBlockOperation(activity, task, context.getString(R.string.cc_userpage_cancel_notice));
        }
        
    }
    
    /**
     * isFun true makes the button INVISIBLE, keeping its space; false shows it with the add-notice
     * label and a click that calls addNotice for uid.
     */
    private void initNoticeBtn(final Context context, final String uid, boolean isFun)
    {
        if(isFun){
            mBtnNotice.setVisibility(View.INVISIBLE);
        }else{
            mBtnNotice.setVisibility(View.VISIBLE);
            mBtnNotice.setText(context.getString(R.string.cc_userpage_add_notice));
            mBtnNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    addNotice(context, uid);
                }
            });
        }
    }
    
    @Override
    public void setData(final Context context, final UserItem info)
    {
        try
        {
            // A non-empty userface becomes a URL through UserInfo.getUsablePhoto; otherwise a
            // default image chosen from the username is used.
            if (!TextUtils.isEmpty(info.userface))
            {
                mUserFace.setImageURL(UserInfo.getUsablePhoto(info.userface), context);
            }
            else
            {
                mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(info.username));
            }
            mNickNameView.setText(TimeTextUtils.getDisplayName(info.username, info.nickname));

            // Each int is turned into text with + ""; a bare int passed to setText would be read
            // as a string resource id.
            mTopicNumView.setText(info.topic_num + "");
            mFunNumView.setText(info.fun_num + "");
            mCoinNumView.setText(info.coin_num + "");
            
            // The username serves as the uid sent in notice requests.
            initNoticeBtn(context, info.username, info.is_fun);
            
            mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Tapping anywhere on the row opens the user page with the username as
                    // user_code.
                    NV.startActivity(context, UserPageActivity.class, "user_code", info.username);
                }
            });
        }
        catch (Exception e)
        {
            // An exception prints its stack trace and skips the remaining bindings.
            e.printStackTrace();
        }

    }

    @Override
    public int getViewLayout(UserItem t)
    {
        return R.layout.cell_userpage_notice_list_item;
    }
}
