/*
 * Binds one TopicItem to a row of a user's page timeline: author face, nickname, title and body
 * with expressions parsed, relative date, comment count and up to three square thumbnails. The
 * page owner's name, face and nickname are static fields shared by every row, so they must be set
 * through the setters before rows bind. When that name equals the logged-in user's name, a delete
 * control asks for confirmation, posts a delete request and, on a success status, calls the static
 * DeleteSuccessListener. Tapping the row opens the topic's detail screen.
 */
package app.userpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.BBSDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;

import app.account3.UrlQueryOperation;
import app.emoji.ExpressionParser;
import app.forum.TimeTextUtils;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;

public class UserPageTimelineHolder extends G7ViewHolder<TopicItem> {
	/**
	 * It is compared with the logged-in username to decide whether delete is offered, and it picks
	 * the default photo when no face is set.
	 */
	public static String userName = "";
	public static String userFace = "";
	public static String nickName = "";
	/**
	 * Measured once on the first bind and reused to size the thumbnails.
	 */
	public int mScreenWidth = 0;
	public interface DeleteSuccessListener
	{
		public void onDeleteSuccess();
	}
	/**
	 * Static, so one listener serves all holders; it is called only when the server answers with
	 * status "success".
	 */
	public static DeleteSuccessListener mDelSuccess;
	
	@ViewBinding(id = R.id.userface)
	public WebImageView mUserFace;
	@ViewBinding(id = R.id.nickname)
	public TextView mNicknameView;
	@ViewBinding(id = R.id.date)
	public TextView mTimeView;
	
	@ViewBinding(id = R.id.item_list)
	public View mItem;
	@ViewBinding(id = R.id.userpage_pic_1)
	public WebImageView mImage1;
	@ViewBinding(id = R.id.userpage_pic_2)
	public WebImageView mImage2;
	@ViewBinding(id = R.id.userpage_pic_3)
	public WebImageView mImage3;
	@ViewBinding(id = R.id.userpage_ly)
	public View mImageLy;
	@ViewBinding(id = R.id.title)
	public TextView mTitleView;
	@ViewBinding(id = R.id.content)
	public TextView mTitleContent;
	@ViewBinding(id = R.id.delete)
	public View mAddDelete;
	@ViewBinding(id = R.id.gendor_bbs_content_reply_tv)
	public TextView mCommentNum;

	public static void setUserFace(String value) {
		userFace = value;
	}

	public static void setUserName(String value) {
		userName = value;
	}

	public static void setNickName(String value) {
		nickName = value;
	}
	/**
	 * The local named Password holds the account's username and goes into the query string.
	 * Username holds the password and is sent in the POST body as the "password" field. Nothing is
	 * sent if the username is empty.
	 */
	private void DeleteReply(final Context context,int ID)
	{
		String Username = BloodApp.getInstance().getCCUser().Password;
	    String Password = BloodApp.getInstance().getCCUser().Username;
	    
	    if (TextUtils.isEmpty(Password))
	    {
	    	return;
	    }
        ToastErrorListener listener = new ToastErrorListener(context){
            @Override 			
            public void operationExecutedSuccess(BaseApiRequest op, BaseApiRequest.Result result) {
            	// Any status other than "success" shows a short "Failed" toast instead of
            	// notifying the listener.
            	UrlQueryOperation.ApiResponse res = (UrlQueryOperation.ApiResponse) result.getData();
            	if ("success".equals(res.status)){
                    if (mDelSuccess != null) {
                        mDelSuccess.onDeleteSuccess();
                    }
                } else {
                	Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The int id is appended as is, while the username is URI-encoded so characters such as
        // '&' or spaces cannot break the query.
        String url = "https://www.app-server.example/api/do_userpage.php?Action=deleteTopic&topic_id=" + ID;
        url = url + "&username=" + Uri.encode(Password);
		UrlQueryOperation op = new UrlQueryOperation(url, listener) {
			@Override
			public G7HttpMethod getMethod() {
				return G7HttpMethod.POST;
			}

			@Override
			public String[] getPostData() {
				return new String[] {"password", Username};
			}
		};
		RequestManager rm = new RequestManager(context);
		rm.sendOperation(op);
	}
	/**
	 * Inside UserPageDetailActivity it shows that activity's AlertDialogFragment, where only
	 * button index 1 (confirm) deletes. Anywhere else it uses a plain AlertDialog, whose positive
	 * button deletes and whose negative button just closes.
	 */
	private void ShowDlgDelete(final Context context,final int ID)
	{
        
        
        if (context instanceof UserPageDetailActivity)
		{
        	AlertDialogFragment dlg = new AlertDialogFragment().setCanCancel(true).setTitle(context.getString(R.string.cc_data_delete) + "?").setButtons(context.getString(R.string.cancel), context.getString(R.string.confirm))
                    .setOnButtonClickListener( new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                DeleteReply(context, ID);
                            }
                        }
                    });
			((UserPageDetailActivity)context).showDialog(dlg,"");
		}
		else
		{	
	        new AlertDialog.Builder(context).setTitle(context.getString(R.string.cc_data_delete) + "?")
            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	
                }
            }).setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	DeleteReply(context, ID);
                }
            }).create().show();
		}
	}
	private void setWebImageView(Context context, WebImageView v, String value) {
		v.setVisibility(View.VISIBLE);
    	if (!TextUtils.isEmpty(value))
    	{   
    		if (value.toLowerCase().startsWith("http://") || value.toLowerCase().startsWith("https://"))
    		{
    			v.setImageURL(value, context);
    		}
    		else
    		{
                v.setImageURL("http://cdn.example/img_" + value, context);
    		}
    	}
    	else
    	{
    		v.setImageURL("", context);
    	}
	}
	/*   显示图片，但是只能是显示最多三张，其余不显示 */
	@Override
	public void setData(final Context context, final TopicItem item) {
		// Any exception while binding is printed, and the row fields not yet set keep their
		// previous contents.
		try {
			if (mScreenWidth <= 0) {
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics outMetrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(outMetrics);
				mScreenWidth = outMetrics.widthPixels;
			}
			
			// The face comes from the shared static fields, so every row shows the page owner's
			// photo.
			if (!TextUtils.isEmpty(userFace)) {
				mUserFace.setImageURL(UserInfo.getUsablePhoto(userFace),
						context);
			} else {
				mUserFace.setImageResource(UserInfo
						.getDefaultUserPhoto(userName));
			}
			ExpressionParser parser =  ExpressionParser.getInstace(context);
			mNicknameView.setText(UserPageTimelineHolder.nickName);
			mTitleView.setText(parser.getExpressionString(context, item.topic_title));
			// Empty or null content hides the body view.
			if (TextUtils.isEmpty(item.topic_content))
			{
			    mTitleContent.setVisibility(View.GONE);
			}
			else
			{
			    mTitleContent.setVisibility(View.VISIBLE);
			    mTitleContent.setText(parser.getExpressionString(context, item.topic_content));
			}
			mTimeView.setText(TimeTextUtils.getDistTime(context, item.topic_date));
			// The topic_id is parsed to an int when the row is tapped, not when it is bound.
			mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NV.startActivity(context,
							BBSDetailActivity.class, "topic_id",
							Integer.parseInt(item.topic_id));
					

				}
			});
			mCommentNum.setText(item.comment_number + "");
			// Delete is offered only when the shared userName matches the current account's
			// username.
			if (userName.equals(BloodApp.getInstance().getCCUser().Username))
			{
				mAddDelete.setVisibility(View.VISIBLE);
				mAddDelete.setOnClickListener(new View.OnClickListener() {
                	@Override
                	public void onClick(View v) {
                		ShowDlgDelete(context, Integer.parseInt(item.topic_id));
                	}
                });
			}
			else
			{
				mAddDelete.setVisibility(View.GONE);
			}
			// Only the first three '|'-separated entries are shown.
			if (!TextUtils.isEmpty(item.topic_image)) {
			    mImageLy.setVisibility(View.VISIBLE);
				String arr[] = item.topic_image.split("\\|");
				// Each thumbnail is square, with a side of three quarters of the screen width
				// divided by the number shown. For a width of 1080 and two entries, 1080*3/(4*2) =
				// 405 px; with four entries it still divides by 3 and the fourth entry is ignored.
				int nW = (mScreenWidth * 3) / (4 * Math.min(arr.length, 3));
				
				// Slots beyond the entry count become INVISIBLE rather than GONE, so they still
				// take their space in the layout.
				if (arr.length>2)
				{
					mImage3.setVisibility(View.VISIBLE);
				    ViewGroup.LayoutParams lp3 = mImage3.getLayoutParams();
				    lp3.width = nW;
				    lp3.height = lp3.width;
				    mImage3.setLayoutParams(lp3);
					setWebImageView(context , mImage3, arr[2]);
				}
				else
				{
					mImage3.setVisibility(View.INVISIBLE);
				}
				
				if (arr.length>1)
				{
					mImage2.setVisibility(View.VISIBLE);
				    ViewGroup.LayoutParams lp2 = mImage2.getLayoutParams();
				    lp2.width = nW;
				    lp2.height = lp2.width;
				    mImage2.setLayoutParams(lp2);
					setWebImageView(context , mImage2, arr[1]);
				}
				else
				{
					mImage2.setVisibility(View.INVISIBLE);
				}
				
				if (arr.length>0)
				{
					mImage1.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams lp1 = mImage1.getLayoutParams();
				    lp1.width = nW;
				    lp1.height = lp1.width;
				    mImage1.setLayoutParams(lp1);
				    
					setWebImageView(context , mImage1, arr[0]);
				}
				else
				{
					mImage1.setVisibility(View.INVISIBLE);
				}
				if (arr.length<=0)
				{
				    mImageLy.setVisibility(View.GONE);
				}
				
			}
			else
			{
			    mImageLy.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getViewLayout(TopicItem item) {
		// Every item uses the same row layout, whatever its content.
		return R.layout.cell_userpage_timeline_item;
	}

}
