/*
 * Shows a user's profile page. The header holds the photo, nickname, follower and following
 * counts, and the follow, family and message buttons, and a timeline fragment sits below it. Each
 * onResume fetches the profile over the network. Both the success and failure callbacks end in
 * resetUserHeaderInfo, which redraws the header and rebinds the button listeners from the stored
 * fields. Follow and unfollow replies update only the follower count and the follow button, while
 * cancelling family stores the new relation and redraws the whole header. The page counts as the
 * viewer's own when mUsernameStr equals the signed-in user's Username, and some controls are shown
 * or hidden on that basis.
 */
package comm.cchong.PersonCenter.UserPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BBS.BBSStartPostActivity;
import comm.cchong.BBS.PictureDetailActivity;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorNetworkActivity40;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.AddDetailInfoActivity;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Family.FamilyChatDetailActivity;

import app.account3.LoginChecker;
import app.family.AddFamilyRequest;
import app.family.FriendCheckRequest;
import app.forum.TimeTextUtils;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.net.UserInfo;
import app.user.PhotoUploader;
import app.userpage.NoticeRequest;
import app.userpage.UserInfoRequest;

@ContentView(id = R.layout.activity_user_page_detail)
public class UserPageDetailActivity extends CCDoctorNetworkActivity40 {

	/**
	 * Profile owner's username from the launching intent; when it is empty, getUserInfo returns
	 * early and the header is never filled from the server.
	 */
	@IntentArgs(key = "username")
	public String mUsernameStr="";
	
	    /**
	     * Returning false keeps the base activity from installing its default action bar, so the
	     * layout's own title bar with title_back is used.
	     */
	    public boolean useDefaultActionBar() {
	        return false; // 不使用默认的AB
	    }

	@ViewBinding(id = R.id.userface)
	public WebImageView mPhoto;

	@ViewBinding(id = R.id.btn_friend)
	public TextView mBtnFriend;	
	@ViewBinding(id = R.id.btn_msg)
	public View mBtnMsg;	

	@ViewBinding(id = R.id.btn_add)
	public TextView mBtnNotice;
	@ViewBinding(id = R.id.btn_add_title)
	public TextView mBtnNoticeTitle;

	@ViewBinding(id = R.id.fun_num)
	public TextView mFunNum;
	
	@ViewBinding(id = R.id.nickname)
	public TextView mNickname;

	@ViewBinding(id = R.id.ly_fun)
	public View mLyFun;
	
	@ViewBinding(id = R.id.notice_num)
	public TextView mNoticeNum;

	@ViewBinding(id = R.id.ly_notice)
	public View mLyNotice;
	
	/**
	 * Looked up in onContinueCreate, then given the username, nickname and face twice: first with
	 * the empty defaults, then again on each header redraw.
	 */
	public UserPageTimelineFragment fragment;
					
	/**
	 * Filled from the profile reply and read by resetUserHeaderInfo and by the click handlers
	 * created there.
	 */
	public String mUserFaceStr = "";
	public String mNicknameStr = "";
	
	/**
	 * mbFun picks the unfollow or follow state of mBtnNotice; mbFriend picks the cancel-family or
	 * add-family state of mBtnFriend.
	 */
	public boolean mbFun = false;
	public boolean mbFriend = false;
	
	/**
	 * Counts stay as the server's strings; the setters show "0" for an empty value.
	 */
	public String strFunNum="";
	public String strNoticeNum="";
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserPageDetailActivity.this.onBackPressed();		   	
			}

		});
		
		// The cast requires the layout to hold a UserPageTimelineFragment under R.id.fragment.
		fragment = (UserPageTimelineFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment);
		// Nickname and face are still empty here; real values only arrive after the onResume fetch
		// succeeds.
		fragment.initData(this.mUsernameStr,mNicknameStr,mUserFaceStr);
		 // Own page only when both names are non-empty and equal, so a signed-out viewer with an
		 // empty Username always takes the else branch and loses the edit and post controls.
		 if (!TextUtils.isEmpty(mUsernameStr)&&!TextUtils.isEmpty((BloodApp.getInstance()
				 		.getCCUser().Username))&&mUsernameStr.equals(BloodApp.getInstance()
				 		.getCCUser().Username)) {
			 	findViewById(R.id.user_center_text_view_add_detail_info).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // LoginChecker decides whether the detail-info editor may open.
						 if (LoginChecker.checkUser(UserPageDetailActivity.this)) {
		                        Intent intent = new Intent(UserPageDetailActivity.this, AddDetailInfoActivity.class);
		                        startActivity(intent);
		                    }
					}
				});
			 	
			 	
			 	findViewById(R.id.cc_title_add_post).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						 	  if (LoginChecker.checkUser(UserPageDetailActivity.this)) {
		                            // Opens the post composer with the extra forum_id set to 1.
		                            NV.startActivity(UserPageDetailActivity.this, BBSStartPostActivity.class, "forum_id", 1);
		                      }
					}
				});
			 	// On one's own page there is nothing to follow, so the follow title button is
			 	// hidden.
			 	mBtnNoticeTitle.setVisibility(View.GONE);
			 	
			} else {
				findViewById(R.id.user_center_text_view_add_detail_info).setVisibility(View.GONE);
				findViewById(R.id.cc_title_add_post).setVisibility(View.GONE);
				mBtnNoticeTitle.setVisibility(View.VISIBLE);
			}
		 
		
	}

	@Override
	public void onResume() {
		super.onResume();
	
		// Refetching on every resume brings counts and relations up to date after the user returns
		// from a list, the chat or an editor.
		getUserInfo();
	}

	private void getUserInfo(){
		
		if (TextUtils.isEmpty(mUsernameStr)) {
			return;
		}
		
		UserInfo ccUser = BloodApp.getInstance().getCCUser();
		
		// The query sends the viewer as username and the profile owner as user_id.
		String url = "http://www.app-host.example/api/do_userpage.php?Action=getUserInfo&username=" +ccUser.Username;

		
		url += "&user_id=";

		url += this.mUsernameStr;
		
		UserInfoRequest r = new UserInfoRequest(url, new BaseApiRequest.Callback() {
		
			@Override
			public void operationExecutedSuccess(BaseApiRequest request,BaseApiRequest.Result result) {
				try { 
					// A wrong result type or null data throws here and is caught below and only
					// logged, leaving the header as it was.
					UserInfoRequest.UserInfoResult r = (UserInfoRequest.UserInfoResult) result.getData();
					
					mUserFaceStr = r.userface;
					mNicknameStr = r.nickname;
					mUserFaceStr = r.userface;
					
					strFunNum = r.fun_num;
					strNoticeNum = r.notice_num;
					mbFun =  r.is_fun;
					mbFriend = r.is_friend;					
					resetUserHeaderInfo();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
					Toast.makeText(UserPageDetailActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
				// On failure the header is still drawn from the last stored fields, so a first
				// load that fails shows the default photo, zero counts and the follow and
				// add-family buttons.
				resetUserHeaderInfo();
			}
		});
		
		getScheduler().sendOperation(r);
		
	}
	
	/**
	 * Sets the label and a new click listener on every redraw, so the button's action always
	 * matches bFriend.
	 */
	private void initFriendBtn(boolean bFriend){
		
		if(bFriend){
			mBtnFriend.setText(getString(R.string.cc_userpage_cancel_family));
			
			mBtnFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelFamilyUser();
				}

			});
		}
		else{
			mBtnFriend.setText(getString(R.string.cc_userpage_add_family));
			
			mBtnFriend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AddFamilyUser();
				}

			});
		}
	}
	
	/**
	 * Receives the follow state, not the family state: true means the viewer already follows this
	 * user, so the button offers to unfollow.
	 */
	private void initNoticeBtn(boolean bFriend){
		
		if(bFriend){
			mBtnNotice.setText(getString(R.string.cc_userpage_cancel_notice));
			
			mBtnNotice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					 AlertDialogFragment fm = new AlertDialogFragment().setCanCancel(true)
								.setTitle(getString(R.string.cc_userpage_cancel_notice)+"?")
								.setButtons(getString(R.string.cancel), getString(R.string.confirm))
									.setOnButtonClickListener(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface di, int which) {
											// Only button index 1 unfollows; the buttons are
											// passed as cancel then confirm.
											if (which == 1) {
												cancelNotice();
											}
										}
									});
					
					showDialog(fm, "");
				}

			});
			// While following, the extra follow button in the title is hidden.
			mBtnNoticeTitle.setVisibility(View.GONE);
		}
		else{
			mBtnNotice.setText(getString(R.string.cc_userpage_add_notice));
			mBtnNotice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addNotice();
				}
			});
			
			// Recomputed here because this branch also runs after follow replies, and it keeps the
			// title follow button hidden on one's own page.
			boolean bSelf = !TextUtils.isEmpty(mUsernameStr) && mUsernameStr.equals(BloodApp.getInstance().getCCUser().Username);
			mBtnNoticeTitle.setVisibility(bSelf ? View.GONE : View.VISIBLE);
			mBtnNoticeTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addNotice();
				}

			});
			
		}
	}
	
	/**
	 * Can run many times, from the profile fetch and from cancelFamilyUser; each call replaces the
	 * listeners rather than adding more.
	 */
	private void resetUserHeaderInfo() {
		
		
		
		
		if(!TextUtils.isEmpty(mUserFaceStr)){
			mPhoto.setImageURL(UserInfo.getUsablePhoto(mUserFaceStr), this);
		
			mPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Tapping one's own photo opens the photo uploader; tapping another user's
					// photo opens the picture viewer with the photo URL.
					if(!TextUtils.isEmpty(mUsernameStr)&&!TextUtils.isEmpty((BloodApp.getInstance()
					 		.getCCUser().Username))&&mUsernameStr.equals(BloodApp.getInstance()
					 		.getCCUser().Username)){
						
						PhotoUploader.onPhotoClicked(UserPageDetailActivity.this, mPhoto);
					}
					else{
						
				        NV.startActivity(UserPageDetailActivity.this, PictureDetailActivity.class, "g8", UserInfo.getUsablePhoto(mUserFaceStr));					
					}
					
				}
			});
			
		}
		else{
			// Without a face URL the default photo is picked by UserInfo from the username.
			mPhoto.setImageResource(UserInfo.getDefaultUserPhoto(mUsernameStr));
		}
		
		mNickname.setText(UserInfo.getUsableNickname(this, mNicknameStr));
		
		setNoticeNumber(strNoticeNum);
		setFunNumber(strFunNum);

		
		fragment.initData(this.mUsernameStr,mNicknameStr,mUserFaceStr);
		
		  mBtnMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Messaging needs a profile owner, and a signed-out viewer is sent to login
					// instead.
					if (TextUtils.isEmpty(mUsernameStr)) {
						return;
					}
					
					if (TextUtils.isEmpty((BloodApp.getInstance().getCCUser().Username))) {

			            NV.startActivity(UserPageDetailActivity.this, CChongLoginActivity40.class);
			            return;
			        }
					
					// Chat always opens with relation set to the "no family" string, whatever
					// mbFriend holds.
					NV.startActivity(UserPageDetailActivity.this, FamilyChatDetailActivity.class,
		                    "mobile",mUsernameStr,
		                    "nickname",mNicknameStr,
		                    "userface", mUserFaceStr,
		                    "relation", getString(R.string.cc_userpage_family_none));
				}
			});

		  
		  // Buttons are rebuilt last so they match the mbFun and mbFriend just stored.
		  initNoticeBtn(mbFun);
		  
		  initFriendBtn(mbFriend);
		
	}
	

	
	/**
	 * Also binds the follower row to open the follower list.
	 */
	private void setFunNumber(String strFunNum){
		
		if (TextUtils.isEmpty(strFunNum)) {
			mFunNum.setText("0");
		} else {
			mFunNum.setText(strFunNum);
		}
		
		mLyFun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Opens the list with type "fun"; the title is the followers label, " - ", then
				// the display name.
				NV.startActivity(UserPageDetailActivity.this, UserPageNoticeListActivity.class,
						"user_id",mUsernameStr,
						"type","fun",
						"title",getString(R.string.cc_userpage_funs)+" - "+TimeTextUtils.getDisplayName(mUsernameStr, mNicknameStr));
				
			}

		});
		
	}
	

	/**
	 * Shows the following count and binds the row to the following list with type "notice".
	 */
	private void setNoticeNumber(String strNoticeNum){
		
		if (TextUtils.isEmpty(strNoticeNum)) {
			mNoticeNum.setText("0");
		} else {
			mNoticeNum.setText(strNoticeNum);
		}
		
		mLyNotice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NV.startActivity(UserPageDetailActivity.this, UserPageNoticeListActivity.class,
						"user_id",mUsernameStr,
						"type","notice",
						"title",getString(R.string.cc_userpage_subscribe)+" - "+TimeTextUtils.getDisplayName(mUsernameStr, mNicknameStr));
				
			}

		});
		
	}
	
	/**
	 * Unfollow. The reply's fun_num and is_fun redraw only the follower count and the follow
	 * button, and failures are ignored without a message.
	 */
	private void cancelNotice() {
		
		String url = "http://www.app-host.example/api/do_userpage.php?Action=cancelNotice&username=" + BloodApp.getInstance().getCCUser().Username;
		url += "&user_id=";
		url += this.mUsernameStr;
		
		NoticeRequest r = new NoticeRequest(url, new BaseApiRequest.Callback() {

			@Override
			public void operationExecutedSuccess(BaseApiRequest request,BaseApiRequest.Result result) {
				try {
					NoticeRequest.NoticeResult r = (NoticeRequest.NoticeResult) result.getData();
					
					setFunNumber(r.fun_num);
					initNoticeBtn(r.is_fun);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		});
		
		getScheduler().sendOperation(r);
	}

	/**
	 * Follow. A signed-out viewer goes to login first, and isLanguageCN chooses between the
	 * addNotice and addNotice_en actions.
	 */
	private void addNotice() {
		
		UserInfo user = BloodApp.getInstance().getCCUser();
		if (TextUtils.isEmpty(user.Username)) {
            NV.startActivity(UserPageDetailActivity.this, CChongLoginActivity40.class);
            return;
        }
		String url = "";

		if(BloodApp.getInstance().isLanguageCN()){
			url = "http://www.app-host.example/api/do_userpage.php?Action=addNotice&username=" + user.Username;
		}
		else{
		
			url = "http://www.app-host.example/api/do_userpage.php?Action=addNotice_en&username=" + user.Username;
		}
		
		url += "&user_id=";

		url += this.mUsernameStr;

		// The reply is handled like unfollow's: the follower count and follow button are redrawn
		// from fun_num and is_fun.
		NoticeRequest r = new NoticeRequest(url, new BaseApiRequest.Callback() {

			@Override
			public void operationExecutedSuccess(BaseApiRequest request,BaseApiRequest.Result result) {
				try {
					NoticeRequest.NoticeResult r = (NoticeRequest.NoticeResult) result.getData();
					
					setFunNumber(r.fun_num);
					
					initNoticeBtn(r.is_fun);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
			}
		});
		
		getScheduler().sendOperation(r);
	}
	
	/**
	 * Sends a family request with the default relation label. Success only toasts the server's
	 * message, so the family button keeps its label until the next profile fetch.
	 */
	public void AddFamilyUser() {
		try {
			UserInfo u = BloodApp.getInstance().getCCUser();
			if (TextUtils.isEmpty(u.Username)) {
				NV.startActivity(this, CChongLoginActivity40.class);
				return;
			}
			// ToastErrorListener handles failures; only success is overridden here.
			ToastErrorListener listener = new ToastErrorListener(this) {

				@Override
				public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
					try {
						AddFamilyRequest.AddFamilyResult r = (AddFamilyRequest.AddFamilyResult) result.getData();
						Toast.makeText(UserPageDetailActivity.this, r.msg,Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			};
	
			AddFamilyRequest r = new AddFamilyRequest(u.Username,
					mUsernameStr ,
					this.getString(R.string.cc_userpage_family_default),
					listener);
			// The block operation shows the "adding family" text while the request runs.
			getScheduler().sendBlockOperation(this,r, getString(R.string.cc_userpage_adding_family));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancel family. The reply's is_friend is stored and the whole header redrawn, so the button
	 * switches back to add-family.
	 */
	public void cancelFamilyUser() {
		try {
			String url = "http://www.app-host.example/api/do_user_friends.php?Action=cancelFamily&username=" + BloodApp.getInstance().getCCUser().Username;
			
			url += "&user_id=";

			url += this.mUsernameStr;
			
			FriendCheckRequest r = new FriendCheckRequest(url, new BaseApiRequest.Callback() {
			
				@Override
				public void operationExecutedSuccess(BaseApiRequest request,BaseApiRequest.Result result) {
					try {
						FriendCheckRequest.FriendCheckResult r = (FriendCheckRequest.FriendCheckResult) result.getData();
						
						mbFriend = r.is_friend;	
						
						resetUserHeaderInfo();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					
				@Override
				public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				}
			});
			
			getScheduler().sendOperation(r);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
