/*
 * Shows a paged chat message list with one contact and lets the user send text, or ask the contact
 * to run a check or an exercise plan. initData stores the contact and requests the profile;
 * initView wires the buttons and, 100 ms later, loads the first page and requests the profile
 * again. Each page goes through getLoadDataWebOperation and the wrapped callback into
 * refreshListView, which marks unread items as read and fills the adapter. A successful send or
 * ask restarts the activity with the same extras instead of updating the list in place. Which
 * bottom panel is open is tracked in mState by change2State.
 */
package comm.cchong.PersonCenter.Family;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.list.ListState;
import app.media.upload.BaseApiRequest;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.message.MsgItem;
import app.account3.UrlQueryOperation;
import app.family.MessageListRequest;
import app.family.MessageViewHolder;
import app.net.UserInfo;
import app.userpage.UserInfoRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

@ContentView(id = R.layout.fragment_chat_detail)
public class FamilyChatDetailFragment extends RemoteDataList2Fragment
{
	@ViewBinding(id = R.id.refreshable_listview_progressbar_loading)
	public View mProgress;

	@ViewBinding(id = R.id.refreshable_no_data)
	public TextView mText;
	@ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
	public View mChoosImage;
	@ViewBinding(id = R.id.FaceRelativeLayout)
	public View mInputLayout;
	@ViewBinding(id = R.id.et_sendmessage)
	public EditText mEditContentView;
	@ViewBinding(id = R.id.btn_send)
	public View mSubmitView;
	@ViewBinding(id = R.id.act_exe_loseweight1)
	public TextView mExeLoseweight1;
	@ViewBinding(id = R.id.act_vision_value)
	public TextView mCheckVisonValue;
	@ViewBinding(id = R.id.act_exe_bloodpress)
	public TextView mExeBloodPress;

	@ViewBinding(id = R.id.act_heartrate)
	public TextView mCheckHeartRate;
	@ViewBinding(id = R.id.act_exe_eye1)
	public TextView mExeeye1;
	@ViewBinding(id = R.id.act_exe_eye2)
	public TextView mExeeye2;
	@ViewBinding(id = R.id.act_exe_eye3)
	public TextView mExeeye3;
	@ViewBinding(id = R.id.act_exe_eye4)
	public TextView mExeeye4;
	@ViewBinding(id = R.id.act_exe_eye5)
	public TextView mExeeye5;
	@ViewBinding(id = R.id.act_exe_eye6)
	public TextView mExeeye6;
	@ViewBinding(id = R.id.act_exe_eye7)
	public TextView mExeeye7;
	@ViewBinding(id = R.id.act_exe_eye8)
	public TextView mExeeye8;
	@ViewBinding(id = R.id.act_exe_eye9)
	public TextView mExeeye9;
	@ViewBinding(id = R.id.act_lungsbreath)
	public TextView mCheckLungsBreath;
	@ViewBinding(id = R.id.act_check_bottom)
	public View mTryCheckBottom;
	@ViewBinding(id = R.id.act_exe_bottom)
	public View mTryExeBottom;
	@ViewBinding(id = R.id.act_bloodpress)
	public TextView mCheckBloodPress;
	@ViewBinding(id = R.id.act_emo)
	public TextView mCheckEmo;
	@ViewBinding(id = R.id.act_bmi)
	public TextView mCheckBmi;
	@ViewBinding(id = R.id.act_vison_semang)
	public TextView mCheckVisionSemang;
	@ViewBinding(id = R.id.act_listen)
	public TextView mCheckListen;
	@ViewBinding(id = R.id.act_exe_listen)
	public TextView mExeListen;
	@ViewBinding(id = R.id.act_oxygen)
	public TextView mCheckOxygen;
	@ViewBinding(id = R.id.act_seruo)
	public TextView mCheckSeruo;

	@ViewBinding(id = R.id.layout_check)
	public View mLayoutCheck;
	@ViewBinding(id = R.id.layout_exe)
	public View mLayoutExe;
	@ViewBinding(id = R.id.layout_chat)
	public View mLayoutChat;

	/**
	 * Identifies the contact. It is the user_id in profile requests, the target of sent messages,
	 * the msg_username of asks and the peer in list requests; when it is empty, getUserInfo
	 * returns without a request.
	 */
	public String mMobile;
	public String mNickName;
	public String mUsrface;
	public String mRelation;
	/**
	 * These three flags are set only from a profile response and are not read anywhere in this
	 * class.
	 */
	public boolean mbFun = false;
	public boolean mbFriend = false;
	public String mFriendName = "";

	/**
	 * Called by the activity, possibly before initView's delayed task, so the profile can be
	 * requested twice.
	 */
	public void initData(String mobile, String nickname, String userface, String userRelation)
	{
		this.mNickName = nickname;
		this.mMobile = mobile;
		this.mUsrface = userface;
		this.mRelation = userRelation;
		getUserInfo();
	}

	@Override
	public void initView(View view)
	{
		super.initView(view);

		getListView().setDividerHeight(0);
		getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		enablePullRefresh(true);

		this.mEditContentView.setHint(getString(R.string.cc_chat_input));
		// Only text is sent from here, so the image picker stays hidden.
		this.mChoosImage.setVisibility(View.GONE);
		this.mSubmitView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.onSubmit();
			}
		});

		// Both bottom buttons go through change2State_before, so pressing the same button twice
		// closes its panel and returns to the chat input.
		this.mTryCheckBottom.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.change2State_before(1);
			}
		});

		this.mTryExeBottom.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.change2State_before(2);
			}
		});

		this.mCheckHeartRate.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "heartRate");
			}
		});

		this.mCheckBloodPress.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "bloodPressure");
			}
		});

		this.mCheckEmo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "emo");
			}
		});

		this.mCheckVisonValue.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "visionValue");
			}
		});

		this.mCheckLungsBreath.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "lungsBreath");
			}
		});

		this.mCheckBmi.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "bmi");
			}
		});

		this.mCheckVisionSemang.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "visionSemang");
			}
		});

		this.mCheckListen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "listen");
			}
		});

		this.mCheckOxygen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "oxygen");
			}
		});

		this.mCheckSeruo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActCheck(clickedView, "visonSeruo");
			}
		});

		this.mExeeye1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain1");
			}
		});
		this.mExeeye2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain2");
			}
		});
		this.mExeeye3.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain3");
			}
		});

		this.mExeeye4.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain4");
			}
		});

		this.mExeeye5.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain5");
			}
		});
		this.mExeeye6.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain6");
			}
		});
		this.mExeeye7.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain7");
			}
		});
		this.mExeeye8.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain8");
			}
		});
		this.mExeeye9.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "visionTrain9");
			}
		});
		this.mExeListen.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "listenTrain1");
			}
		});
		this.mExeBloodPress.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "bloodPressTrain1");
			}
		});
		this.mExeLoseweight1.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View clickedView)
			{
				FamilyChatDetailFragment.this.tryAskActExe(clickedView, "weightTrain1");
			}
		});

		// Runs 100 ms later on the main looper. Any exception is caught and dropped, so a failure
		// here leaves the list unloaded with no message.
		new Handler(getActivity().getMainLooper()).postDelayed(new Runnable()
		{
			public void run()
			{
				try
				{
					FamilyChatDetailFragment.this.loadDataList(false, false);
					FamilyChatDetailFragment.this.getUserInfo();
					return;
				}
				catch (Exception e)
				{
				}
			}
		}
				, 100L);
	}

	private void getUserInfo()
	{
		if (TextUtils.isEmpty(this.mMobile))
		{
			return;
		}
		// On success the response overwrites face and nickname, which refreshListView hands to the
		// view holder and resetFragment passes back as extras. The failure callback is empty, so
		// on error the values from initData stay.
		String str = "http://www.healthapi.example/api/do_userpage.php?Action=getUserInfo&username=" + BloodApp.getInstance().getCCUser().Username + "&user_id=" + this.mMobile;
		UserInfoRequest userInfoRequest = new UserInfoRequest(str, new BaseApiRequest.Callback()
		{
			public void operationExecutedFailed(BaseApiRequest request, Exception exception)
			{
			}

			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
			{
				try
				{
					UserInfoRequest.UserInfoResult userInfoResult = (UserInfoRequest.UserInfoResult) result.getData();
					FamilyChatDetailFragment.this.mUsrface = userInfoResult.userface;
					FamilyChatDetailFragment.this.mNickName = userInfoResult.nickname;
					FamilyChatDetailFragment.this.mbFun = userInfoResult.is_fun;
					FamilyChatDetailFragment.this.mbFriend = userInfoResult.is_friend;
					FamilyChatDetailFragment.this.mFriendName = userInfoResult.friend_name;
					return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		getScheduler().sendOperation(userInfoRequest);
	}

	private void onSubmit()
	{
		// Sending needs a logged-in user; without a username the login screen opens and nothing is
		// sent.
		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username))
		{
			NV.startActivity(getActivity(), CChongLoginActivity40.class);
			return;
		}
		String str = this.mEditContentView.getText().toString();
		// The text is trimmed first, so input of only spaces counts as empty and shows a toast.
		str = str.trim();
		if (TextUtils.isEmpty(str))
		{
			showToast(R.string.please_input_content);
			return;
		}
		startPost(str);
	}

	private void resetFragment()
	{
		// Reopens this screen with the same four extras and finishes the current one, so the list
		// reloads from offset 0 and includes the new message.
		NV.startActivity(this, FamilyChatDetailActivity.class, "mobile", this.mMobile, "nickname", this.mNickName, "userface", this.mUsrface, "relation", this.mRelation);
		getActivity().finish();
	}

	private void setMsgListRead(ArrayList<MsgItem> msgList)
	{
		if ((msgList == null) || (msgList.size() == 0))
		{
			return;
		}
		for (int i = 0; i < msgList.size(); i++)
		{
			MsgItem msgItem = msgList.get(i);
			// Only items whose status is exactly "unread" are reported, one request per item;
			// three unread items send three requests.
			if ("unread".equals(msgItem.msg_status))
			{
				setMsgReaded(msgItem.msg_id);
			}
		}
	}

	private void setMsgReaded(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			return;
		}
		// The success result is cast and then ignored, and failures are left to
		// ToastErrorListener.
		BaseApiRequest.Callback callback = new ToastErrorListener(getActivity())
		{
			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
			{
				UrlQueryOperation.ApiResponse apiResponse = (UrlQueryOperation.ApiResponse) result.getData();
			}
		};
		UrlQueryOperation urlQueryOperation = new UrlQueryOperation("http://www.healthapi.example/api/do_msg.php?Action=setMsgReaded&msg_id=" + str, callback);
		// This request goes through a new RequestManager, not the fragment's scheduler.
		new RequestManager(getActivity()).sendOperation(urlQueryOperation);
	}

	private void startPost(String content)
	{
		// Only the content is URL-encoded; the username and target are inserted as they are.
		String str = "http://www.healthapi.example/api/do_msg.php?Action=createChatMsg&from=" + BloodApp.getInstance().getCCUser().Username + "&target=" + this.mMobile + "&content=" + URLEncoder.encode(content);
		UrlQueryOperation urlQueryOperation = new UrlQueryOperation(str, new BaseApiRequest.Callback()
		{
			public void operationExecutedFailed(BaseApiRequest request, Exception exception)
			{
				FamilyChatDetailFragment.this.showToast(R.string.bbs_create_failed);
				FamilyChatDetailFragment.this.mSubmitView.setEnabled(true);
			}

			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
			{
				try
				{
					UrlQueryOperation.ApiResponse apiResponse = (UrlQueryOperation.ApiResponse) result.getData();
					if (!"success".equals(apiResponse.status))
					{
						// A reply whose status is not "success" is routed to the failure handler
						// with a null exception, so the user sees the same toast as for a network
						// failure.
						operationExecutedFailed(request, null);
						return;
					}
					FamilyChatDetailFragment.this.mSubmitView.setEnabled(true);
					FamilyChatDetailFragment.this.resetFragment();
					return;
				}
				catch (Exception e)
				{
					// An exception here, such as a failed cast of the result, only prints a stack
					// trace: no toast and no restart.
					e.printStackTrace();
				}
			}
		});
		// Sent as a blocking operation that shows its progress text until the reply arrives.
		getScheduler().sendBlockOperation(getActivity(), urlQueryOperation, "正在刷新");
	}

	private void tryAskAct(String title, String callbackUrl, String callbackTitle)
	{
		String url = "http://www.healthapi.example/api/do_msg.php?Action=tryAskAct&msg_from=" + BloodApp.getInstance().getCCUser().Username;
		// Builds the query from msg_from, msg_username, msg_title, msg_callback_1 and
		// msg_cb_title_1; the title, callback link and button title are encoded, but the two user
		// names are not.
		String urlPart = url + "&msg_username=" + this.mMobile + "&msg_title=" + URLEncoder.encode(title);
		url = urlPart + "&msg_callback_1=" + URLEncoder.encode(callbackUrl);
		urlPart = url + "&msg_cb_title_1=" + URLEncoder.encode(callbackTitle);
		url = urlPart;
		UrlQueryOperation urlQueryOperation = new UrlQueryOperation(url, new BaseApiRequest.Callback()
		{
			public void operationExecutedFailed(BaseApiRequest request, Exception exception)
			{
				FamilyChatDetailFragment.this.showToast(R.string.bbs_create_failed);
				// Any failure, including a reply without "success", puts the panels back to the
				// chat input.
				FamilyChatDetailFragment.this.change2State_before(0);
			}

			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
			{
				try
				{
					UrlQueryOperation.ApiResponse apiResponse = (UrlQueryOperation.ApiResponse) result.getData();
					if (!"success".equals(apiResponse.status))
					{
						operationExecutedFailed(request, null);
						return;
					}
					// On success the panels close before the screen restarts.
					FamilyChatDetailFragment.this.change2State_before(0);
					FamilyChatDetailFragment.this.resetFragment();
					return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		getScheduler().sendBlockOperation(getActivity(), urlQueryOperation, "正在刷新");
	}

	private void tryAskActCheck(View view, String checkName)
	{
		// The tapped view must be a TextView, because its visible label becomes the ask title; the
		// callback button is titled "去测量".
		tryAskAct(((TextView) view).getText().toString(), "cchong://check/" + checkName, "去测量");
	}

	private void tryAskActExe(View view, String planName)
	{
		tryAskAct(((TextView) view).getText().toString(), "cchong://exe_plan/" + planName, "去锻炼");
	}

	@Override
	public G7BaseAdapter getListAdapter()
	{
		G7BaseAdapter modelList = new G7BaseAdapter(getActivity());
		// Every MsgItem in the list is drawn by MessageViewHolder.
		modelList.setHolderForObject(MsgItem.class, MessageViewHolder.class);
		return modelList;
	}

	public int mStartNum = 0;

	@Override
	public BaseApiRequest getLoadDataWebOperation(int startNum, int batchSize)
	{
		// The offset is recorded, but nothing in this class reads it.
		this.mStartNum = startNum;
		UserInfo curUser = BloodApp.getInstance().getCCUser();
		return new MessageListRequest(curUser.Username, this.mMobile, "chat", startNum, getWebOperationCallback(startNum));
	}

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int startNum)
	{
		// Failures are forwarded to the base callback, while successes bypass it and go to
		// refreshListView.
		final BaseApiRequest.Callback superCallback = super.getWebOperationCallback(startNum);
		BaseApiRequest.Callback callback = new ToastErrorListener(this.getActivity())
		{
			public void operationExecutedFailed(BaseApiRequest request, Exception exception)
			{
				superCallback.operationExecutedFailed(request, exception);
			}

			public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result)
			{
				// An offset of 0 or less replaces the list, and a positive offset appends to it.
				// For example, the first load at 0 replaces; once 20 items are shown, loading more
				// passes 20 and appends.
				if (startNum <= 0)
					FamilyChatDetailFragment.this.refreshListView(false, result);
				else
					FamilyChatDetailFragment.this.refreshListView(true, result);
			}
		};
		return callback;
	}

	@Override
	public void loadDataList(boolean loadMore, boolean pullRefresh)
	{
		// Loading more starts at the current item count. A pull refresh and a first load both
		// start at 0 and differ only in the status they show.
		int i = 0;
		if (loadMore)
		{
			i = this.mDataArray.size();
		}
		else if (pullRefresh)
		{
			setListStatus(ListState.STATE_REFRESH, R.string.pull_to_refresh_refreshing_label);
		}
		else
		{
			setListStatus(ListState.STATE_LOADING);
		}
		BaseApiRequest request = getLoadDataWebOperation(i, getBatchSize());
		getScheduler().sendOperation(request);
	}

	public void refreshListView(boolean append, BaseApiRequest.Result result)
	{
		MessageListRequest.MessageListResult listResult = (MessageListRequest.MessageListResult) result.getData();
		// A missing list is treated as empty, so the code below can call size() and addAll safely.
		ArrayList arrayList = (listResult.list != null) ? listResult.list : new ArrayList();
		setMsgListRead(arrayList);
		// The empty message appears only when nothing was shown before and nothing came back. Its
		// Chinese text is set only for China users; other users keep the layout's text.
		if ((this.mDataArray.size() == 0) && ((arrayList == null) || (arrayList.size() == 0)))
		{
			if (BloodApp.getInstance().isChinaUser())
			{
				this.mText.setText("还没有消息，快发个消息吧");
			}
			this.mText.setVisibility(View.VISIBLE);
		}
		else
		{
			this.mText.setVisibility(View.GONE);
		}
		this.mProgress.setVisibility(View.GONE);
		// These setters are static, so they apply to every MessageViewHolder. The current user's
		// Photo is passed to setMyName.
		MessageViewHolder.setUserName(this.mMobile);
		MessageViewHolder.setUserFace(this.mUsrface);
		MessageViewHolder.setMyName(BloodApp.getInstance().getCCUser().Photo);
		preProcessData(arrayList);
		// A replacing load clears the data, the adapter items and the footers before adding the
		// new page.
		if (!append)
		{
			this.mDataArray.clear();
			this.mAdapter.clearItems();
			this.mAdapter.clearFooters();
		}
		this.mDataArray.addAll(arrayList);
		postProcessData(this.mDataArray);
		this.mAdapter.addGroup(arrayList, getListTitle(isLoadMoreEnabled()));
		this.mAdapter.notifyDataSetChanged();
		if (this.mDataArray.size() > 0)
		{
			// The idle status is set only when something is shown; an empty result keeps the
			// status set by loadDataList.
			setListStatus(ListState.STATE_IDLE);
		}
		if (isLoadMoreEnabled())
		{
			// A page shorter than the batch size is treated as the last one; for example, 12 items
			// out of 20 turns load-more off.
			if (arrayList.size() < getBatchSize())
			{
				enableLoadMore(false);
			}
			else
				enableLoadMore(true);
		}
		this.mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean isPullRefreshEnabled()
	{
		return true;
	}

	@Override
	public boolean isLoadMoreEnabled()
	{
		return true;
	}

	@Override
	public int getBatchSize()
	{
		// Page size used both for requests and for the last-page test in refreshListView.
		return 20;
	}

	public boolean mHasFooter = false;
	/**
	 * Starts at 0 to match the chat input being shown first.
	 */
	public int mState = 0;

	// 0: chat input, 1: check panel, 2: exercise panel
	private void change2State(int state)
	{
		switch (state)
		{
		default:
			break;
		// Only state 0 touches the chat and input views; states 1 and 2 swap the two panels and
		// leave them as they are. Any other value changes nothing.
		case 0:
		{
			this.mLayoutCheck.setVisibility(View.GONE);
			this.mLayoutExe.setVisibility(View.GONE);
			this.mLayoutChat.setVisibility(View.VISIBLE);
			this.mInputLayout.setVisibility(View.VISIBLE);
			this.mState = 0;
			break;
		}
		case 1:
		{
			this.mLayoutCheck.setVisibility(View.VISIBLE);
			this.mLayoutExe.setVisibility(View.GONE);
			this.mState = 1;
			break;
		}
		case 2:
			this.mLayoutCheck.setVisibility(View.GONE);
			this.mLayoutExe.setVisibility(View.VISIBLE);
			this.mState = 2;
			break;
		}
	}

	private void change2State_before(int state)
	{
		// Works as a toggle. With mState 1, pressing the check button (1) returns to 0, while
		// pressing the exercise button (2) switches to 2.
		if (state == this.mState)
		{
			change2State(0);
			return;
		}
		change2State(state);
	}
}
