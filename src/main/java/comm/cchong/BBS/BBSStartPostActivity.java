/*
 * Lets a signed-in user write a new forum topic or a reply, attach up to three photos and insert
 * emoji faces, then send it to the server. Submission runs in a fixed order. onSubmit checks the
 * text and builds the image name list, then a topic or comment request is sent, and only after a
 * server success are the photos uploaded on background threads. Each upload reports to mHandler,
 * which counts finished uploads and, once all are counted, shows a toast and opens the topic or
 * the forum list. Photos reach the three preview slots through a chain of activity results: pick
 * or shoot, confirm, then decode and store the file path as the slot view's tag.
 */
package comm.cchong.BBS;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.NiceSpinner.NiceSpinner;
import comm.cchong.Emoji.EmojiBottomRelativeLayout;
import comm.cchong.Emoji.EmojiViewPagerAdapter;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.ConfirmPhotoActivity;

import app.forum.PostCommentRequest;
import app.forum.PostTopicRequest;
import app.forum.ForumListResult;
import app.bbs.forum.ForumClassNoNewsRequest;
import app.media.upload.BaseApiRequest;
import app.media.upload.BaseApiRequest.Callback;
import app.media.upload.BaseApiRequest.Result;
import app.media.upload.RequestManager;
import app.media.upload.ToastErrorListener;
import app.common.helper.AppFileUtils;
import app.common.helper.AppInstallUtils;
import app.common.helper.ImageUtils;
import app.emoji.FaceItem;
import app.emoji.ExpressionParser;
import app.emoji.FaceAdapter;
import app.coin.PermissionHelper;
import app.coin.task.CoinRequest;
import app.net.HttpAdapter;
import app.request.RequestCodes;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The three slot ImageViews carry their picture path in their view tag, and a null tag means the
 * slot is empty; filling, deleting, the preview layout and the upload list all read those tags.
 */
@ContentView(id = R.layout.activity_bbs_start_post)
public class BBSStartPostActivity extends CCSupportNetworkActivity {


	@IntentArgs(key = "d5")
	public String mActionBarTitle;

	/**
	 * When non-empty, the screen works in reply mode: the title field is locked to a reply prefix
	 * plus this text, and submit sends a comment instead of a topic.
	 */
	@IntentArgs(key = "hx3")
	public String mTitle = "";

	/**
	 * -1 means no topic; together with mReviewId it decides whether the forum spinner is shown,
	 * and it is the topic a reply posts to and opens afterwards.
	 */
	@IntentArgs(key = "topic_id")
	public int mTopicId = -1;

	@IntentArgs(key = "hx2")
	public int mReviewId = -1;

	/**
	 * Default forum for a new topic; it preselects the spinner, is overwritten by the spinner
	 * choice on submit, and is opened as the forum list after posting.
	 */
	@IntentArgs(key = "forum_id")
	public int mForumID = 1;

	@IntentArgs(key = "forum_name")
	public String mForumName = "";

	@ViewBinding(id = R.id.gendor_bbs_start_post_title_et)
	public EditText mEditTitleView;
	
	@ViewBinding(id = R.id.gendor_bbs_start_post_content_et)
	public EditText mEditContentView;

	@ViewBinding(id = R.id.post_up_pic_1)
	public ImageView mUploadPicView1;

	@ViewBinding(id = R.id.post_up_pic_2)
	public ImageView mUploadPicView2;

	@ViewBinding(id = R.id.post_up_pic_3)
	public ImageView mUploadPicView3;

	@ViewBinding(id = R.id.btn_select_pic)
	public ImageView mSelectPicView;

	@ViewBinding(id = R.id.btn_take_pic)
	public ImageView mTakePicView;

	@ViewBinding(id = R.id.spinner1)
	public NiceSpinner mSpiner;

	@ViewBinding(id = R.id.ly_spinner)
	public View mLySpiner;

	@ViewBinding(id = R.id.post_up_pic_ly_1)
	public View mUploadPicViewLy1;

	@ViewBinding(id = R.id.post_up_pic_ly_2)
	public View mUploadPicViewLy2;

	@ViewBinding(id = R.id.post_up_pic_ly_3)
	public View mUploadPicViewLy3;

	@ViewBinding(id = R.id.post_up_pic_action_1)
	public View mUploadPicViewAct1;

	@ViewBinding(id = R.id.post_up_pic_action_2)
	public View mUploadPicViewAct2;

	@ViewBinding(id = R.id.post_up_pic_action_3)
	public View mUploadPicViewAct3;

	/**
	 * Forum categories loaded by tryClassList, in the same order as the spinner entries, so a
	 * spinner index picks the class_id here.
	 */
	public ArrayList<ForumListResult.ForumInfo> mClassList;

	/**
	 * Target file handed to the camera; it is kept across recreation through onSaveInstanceState
	 * so a capture result without data can still be read from it.
	 */
	public File mCameraTempFile;
	/**
	 * Paths rebuilt from the slot tags on each submit; its size is the number of upload results
	 * mHandler waits for.
	 */
	public ArrayList<String> mUploadFilePathList;

	/**
	 * Message codes for mHandler: a failed upload, a finished reply upload, and a finished
	 * new-topic upload.
	 */
	public static final int UPLOAD_FAILED = 1;
	public static final int UPLOAD_SUCCESS = 2;
	public static final int UPLOAD_SUCCESS_NEWS = 3;
	// 表情
	public ViewPager vp_face;
	public View view;
	public LinearLayout layout_point;
	public List<List<FaceItem>> emojis;
	public List<FaceAdapter> emojiFaceAdapters;
	public ArrayList<View> pageViews;
	public ArrayList<ImageView> pointViews;
	public EmojiBottomRelativeLayout.CorpusListener mListener;
	/**
	 * Index into emojiFaceAdapters of the visible emoji page; it is the pager position minus one
	 * because position 0 is a blank padding page.
	 */
	public int current = 0;
	/**
	 * Set from the server's hadAddCoin flag; when true the coin toast is shown and navigation
	 * waits 1000 ms instead of 10 ms.
	 */
	public boolean bShowGetCoin = false;
	/**
	 * True in reply mode; onSubmit uses it, not the ids, to choose between a comment and a topic.
	 */
	public boolean mHasTitle = false;

	/**
	 * Starts the pager on position 1, the first real emoji page, since position 0 is blank
	 * padding.
	 */
	private void Init_Data() {
		vp_face.setAdapter(new EmojiViewPagerAdapter(pageViews));
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				// Example: with two emoji pages the pager has four positions, and selecting
				// position 2 sets current to 1, the second adapter.
				current = arg0 - 1;
				// 描绘分页点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);// 第二屏 会再次实现该回调方法实现跳转.
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);// 倒数第二屏
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Builds one 8-pixel dot per pager page, hides the dots for the two blank end pages and
	 * highlights the dot for position 1 to match the starting page.
	 */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);

		}
	}

	private void Init_View() {
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		findViewById(R.id.btn_face).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickForBtnFace(v);
			}
		});
		view = findViewById(R.id.ll_facechoose);
	}

	/**
	 * Wraps the emoji grids between two transparent blank pages, so swiping past either end lands
	 * on a blank page that Init_Data bounces back from.
	 */
	private void Init_viewPager() {
		pageViews = new ArrayList<View>();
		// 左侧添加空页
		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);

		// 中间添加表情页
		emojiFaceAdapters = new ArrayList<FaceAdapter>();
		// Each emoji list becomes a seven-column grid; every grid shares mItemClickListener, which
		// finds the right adapter through current.
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			FaceAdapter adapter = new FaceAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			emojiFaceAdapters.add(adapter);
			view.setOnItemClickListener(mItemClickListener);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.WHITE));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}

		// 右侧添加空页面
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * Inserts or deletes faces in whichever of the two text fields has focus; with neither focused
	 * the tap is ignored.
	 */
	public AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			FaceItem item = (FaceItem) emojiFaceAdapters.get(current).getItem(arg2);
			EditText focusedView = null;

			if (mEditTitleView.hasFocus()) {
				focusedView = mEditTitleView;
			} else {
				if (mEditContentView.hasFocus()) {
					focusedView = mEditContentView;
				} else {
					return;
				}
			}
			// The delete face removes text before the cursor. The substring from one before the
			// cursor to the end equals "]" only when the cursor sits at the end right after a "]".
			// In that case everything from the last "[" up to the cursor goes, removing a whole
			// face code; otherwise a single character is removed.
			if (item.getId() == R.drawable.face_del_icon) {
				int selection = focusedView.getSelectionStart();
				String text = focusedView.getText().toString();
				if (selection > 0) {
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2)) {
						int start = text.lastIndexOf("[");
						int end = selection;
						focusedView.getText().delete(start, end);
						return;
					}
					focusedView.getText().delete(selection - 1, selection);
				}
			}
			// Faces with a character code are appended at the end of the field as an image span
			// built by ExpressionParser, after the optional corpus listener is told.
			if (!TextUtils.isEmpty(item.getCharacter())) {
				if (mListener != null) mListener.onCorpusSelected(item);
				SpannableString spannableString = ExpressionParser.getInstace(BBSStartPostActivity.this).addFace(BBSStartPostActivity.this, item.getId(), item.getCharacter());
				focusedView.append(spannableString);
			}
		}
	};

	/**
	 * Highlights the dot at index and clears the rest; the loop starts at 1 because dot 0 belongs
	 * to a hidden blank page.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results are dropped before the superclass sees them.
		if (resultCode != RESULT_OK) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, intent);

		// Photo flow: a gallery pick or camera shot goes to confirmation, a confirmed path is
		// decoded into the next free slot, and a path returned from the preview screen is cleared
		// from its slot. Each step reads the path from the "j4" extra.
		if (requestCode == RequestCodes.REQCODE_GALLERY || requestCode == RequestCodes.REQCODE_TAKE_PHOTO) {
			onChoosePhotoResult(requestCode, intent);
		}

		if (requestCode == RequestCodes.REQCODE_CONFIRM_PHOTO) {
			String picPath = intent.getStringExtra("j4");
			onUploadPicSuccess(picPath);
		}

		if (requestCode == RequestCodes.REQCODE_DELETE_PHOTO) {
			String picPath = intent.getStringExtra("j4");
			onDeletePic(picPath);
		}
	}

	/**
	 * Posts a new topic. The reply counts as success when status or msg is "success" or "1", and
	 * only then are the photos uploaded, with UPLOAD_SUCCESS_NEWS as the completion code. Any
	 * other reply, or a request failure, re-enables the submit button that onSubmit disabled and
	 * shows a toast.
	 */
	private void createBBSTopic(int forumID, String imgFirstName, String imgPaths, String title, String content) {
		PostTopicRequest createBBSTopicRequest = new PostTopicRequest(BloodApp.getInstance().getCCUser().Username, forumID, title, content, imgFirstName, imgPaths, new Callback() {

			@Override
			public void operationExecutedSuccess(BaseApiRequest request, Result result) {

				PostTopicRequest.PostTopicResult createResult = (PostTopicRequest.PostTopicResult) result.getData();
				if ("success".equals(createResult.status) || "1".equals(createResult.status) || "success".equals(createResult.msg) || "1".equals(createResult.msg)) {
					bShowGetCoin = createResult.hadAddCoin;
					UploadPhotoFileForNews();
				} else {
					getCCSupportActionBar().getNaviButton().setEnabled(true);
					showToast(createResult.msg);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				getCCSupportActionBar().getNaviButton().setEnabled(true);
				showToast(R.string.bbs_start_post_post_failed);
			}

		});
		getScheduler().sendOperation(createBBSTopicRequest);
	}

	/**
	 * Same as createBBSTopic, but posts a comment on mTopicId answering mReviewId, and uploads
	 * photos with the UPLOAD_SUCCESS completion code.
	 */
	private void createBBSReply(String imgFirstName, String imgPaths, String content) {
		PostCommentRequest createBBSReply = new PostCommentRequest(mTopicId, mReviewId, BloodApp.getInstance().getCCUser().Username, imgFirstName, imgPaths, content, new Callback() {

			@Override
			public void operationExecutedSuccess(BaseApiRequest request, Result result) {
				PostCommentRequest.PostCommentResult createResult = (PostCommentRequest.PostCommentResult) result.getData();
				if ("success".equals(createResult.status) || "1".equals(createResult.status) || "success".equals(createResult.msg) || "1".equals(createResult.msg)) {
					bShowGetCoin = createResult.hadAddCoin;
					UploadPhotoFile();
				} else {
					getCCSupportActionBar().getNaviButton().setEnabled(true);
					showToast(createResult.msg);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				getCCSupportActionBar().getNaviButton().setEnabled(true);
				showToast(R.string.bbs_create_failed);
			}
		});

		getScheduler().sendOperation(createBBSReply);
	}

	/**
	 * The submit button stays disabled from the end of validation until a server failure
	 * re-enables it or the activity finishes after success.
	 */
	private void onSubmit() {
		// 防止快速重复提交
		long currentTime = System.currentTimeMillis();
		// A click within 1000 ms of the previous click is dropped, and the dropped click also
		// resets the timer, so clicks at 0, 800 and 1600 ms let only the first through.
		if (currentTime - lastClickTime < 1000) {
			lastClickTime = currentTime;
			return;
		}
		lastClickTime = currentTime;
		String userName = BloodApp.getInstance().getCCUser().Username;
		// Without a user name the login screen opens and nothing is posted.
		if (TextUtils.isEmpty(userName)) {
			// 先登录
			NV.startActivity(BBSStartPostActivity.this, CChongLoginActivity40.class);
			return;
		}
		String title = mEditTitleView.getText().toString().trim();
		String content = mEditContentView.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast(R.string.bbs_start_post_please_input_title);
			return;
		}

		if (TextUtils.isEmpty(content)) {
			showToast(R.string.bbs_start_post_please_input_content);
			return;
		}
		getCCSupportActionBar().getNaviButton().setEnabled(false);

		// The spinner choice overrides mForumID only when categories have loaded and the index is
		// in range; otherwise the forum id from the intent is kept.
		if (null != mClassList && mClassList.size() > 0) {
			int selectedIndex = mSpiner.getSelectedIndex();
			if (selectedIndex < mClassList.size()) {
				mForumID = Integer.parseInt(mClassList.get(selectedIndex).class_id);
			}
		}

		// The counter and path list are reset here because mHandler compares the counter with the
		// list size.
		mUploadNumber = 0;
		mUploadFilePathList.clear();
		String path1 = (String) mUploadPicView1.getTag();
		String path2 = (String) mUploadPicView2.getTag();
		String path3 = (String) mUploadPicView3.getTag();

		if (isValidepath(path1)) mUploadFilePathList.add(path1);

		if (isValidepath(path2)) mUploadFilePathList.add(path2);

		if (isValidepath(path3)) mUploadFilePathList.add(path3);

		String picUrls = "";
		String picFirstName = "";

		// Joins the file names (the part after the last "/") with "|" and keeps the first as
		// picFirstName; for example "/a/x.jpg" and "/b/y.png" give "x.jpg|y.png" and "x.jpg".
		for (int i = 0; i < mUploadFilePathList.size(); i++) {
			if (i > 0) {
				picUrls += "|";
			}

			String[] tmpSplit = mUploadFilePathList.get(i).split("/");
			if (tmpSplit.length < 1) continue;

			String pathToOne = tmpSplit[tmpSplit.length - 1];
			if (TextUtils.isEmpty(pathToOne)) {
				continue;
			} else {
				picUrls += pathToOne;
				if (i == 0) {
					picFirstName = pathToOne;
				}
			}

		}

		if (mHasTitle) {
			createBBSReply(picFirstName, picUrls, content);
		} else {
			createBBSTopic(mForumID, picFirstName, picUrls, title, content);
		}
	}

	/**
	 * Count of upload results received since the last submit, failures and successes alike.
	 */
	public int mUploadNumber = 0;
	/**
	 * Bound to the main looper, since the activity is created on the main thread, so upload
	 * threads can report back to the UI through it. Each message bumps mUploadNumber; when the
	 * count reaches the number of queued paths, a success code shows the success toast and
	 * navigates.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPLOAD_FAILED) {
				mUploadNumber++;
				// A failure toast is shown only when the failure is the message that brings the
				// count to exactly the list size.
				if (mUploadNumber == mUploadFilePathList.size()) showToast(R.string.upload_failed);
			} else if (msg.what == UPLOAD_SUCCESS) {
				mUploadNumber++;
				// With no photos the upload method sends one message, so a count of 1 is already
				// >= 0 and navigation happens at once.
				if (mUploadNumber >= mUploadFilePathList.size()) {
					showToast(R.string.bbs_start_post_post_success);
					int mNavId = 10;
					// On a coin award the coin toast is shown and the delay grows from 10 ms to
					// 1000 ms, giving the toast time before the activity finishes.
					if (bShowGetCoin) {
						mNavId = 5;
						CoinRequest.CoinToash_show(BBSStartPostActivity.this, 5);
					}
					
					Handler handler = new Handler(getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								finish();
								// The reply flow ends on the topic's detail screen, opened with
								// mTopicId.
								NV.startActivity(BBSStartPostActivity.this, BBSDetailActivity.class, "topic_id", mTopicId);
							} catch (Exception e) {
								;
							}
						}
					}, mNavId == 10 ? 10 : 1000);
				}
			} else if (msg.what == UPLOAD_SUCCESS_NEWS) {
				mUploadNumber++;
				if (mUploadNumber >= mUploadFilePathList.size()) {
					showToast(R.string.bbs_start_post_post_success);
					int mNavId = 10;
					if (bShowGetCoin) {
						mNavId = 5;
						// A new topic passes 10 to the coin toast where a reply passes 5, and it
						// ends on the forum list with show_latest set.
						CoinRequest.CoinToash_show(BBSStartPostActivity.this, 10);
					}
					Handler handler = new Handler(getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								finish();
								NV.startActivity(BBSStartPostActivity.this, BBSForumAcitivity.class, "forum_id", mForumID, "forum_name", mForumName, "show_latest", true);
							} catch (Exception e) {
								;
							}
						}
					}, mNavId == 10 ? 10 : 1000);
				}
			}
		}
	};
	public long lastClickTime = 0;

	/**
	 * 上传回帖的图片，每张图片上传结束后通知 mHandler
	 */
	public void UploadPhotoFile() {
		// Each path gets its own thread, so uploads run in parallel and finish in any order;
		// mHandler only counts results, so the order does not matter.
		if (mUploadFilePathList.size() == 0) {
			mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
			return;
		}
		for (int i = 0; i < mUploadFilePathList.size(); i++) {
			showToast(R.string.uploading_hint);
			final int index = i;
			Thread th = new Thread() {
				@Override
				public void run() {
					// A Looper is prepared for this thread while HttpAdapter runs and is then
					// quit; loop() after quit() returns at once, so the thread ends.
					Looper.prepare();
					HttpAdapter upLoadApdt = new HttpAdapter(BBSStartPostActivity.this);
					String url = "https://www.app-server.example/api/upload.php";
					String resultString = upLoadApdt.uploadFile(mUploadFilePathList.get(index), url, "");
					// Any response text containing "error" counts as a failed upload.
					if (resultString.contains("error")) {
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					} else {
						mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			};
			th.start();
		}
	}
	/**
	 * 上传新帖的图片，每张图片上传结束后通知 mHandler
	 */
	public void UploadPhotoFileForNews() {
		// Twin of UploadPhotoFile that reports UPLOAD_SUCCESS_NEWS, so mHandler ends on the forum
		// list instead of the topic.
		if (mUploadFilePathList.size() == 0) {
			mHandler.sendEmptyMessage(UPLOAD_SUCCESS_NEWS);
			return;
		}
		for (int i = 0; i < mUploadFilePathList.size(); i++) {
			showToast(R.string.uploading_hint);
			final int index = i;
			Thread th = new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					HttpAdapter upLoadApdt = new HttpAdapter(BBSStartPostActivity.this);
					String url = "https://www.app-server.example/api/upload.php";
					String resultString = upLoadApdt.uploadFile(mUploadFilePathList.get(index), url, "");
					if (resultString.contains("error")) {
						mHandler.sendEmptyMessage(UPLOAD_FAILED);
					} else {
						mHandler.sendEmptyMessage(UPLOAD_SUCCESS_NEWS);
					}
					Looper.myLooper().quit();
					Looper.loop();
				}
			};
			th.start();
		}
	}
	/**
	 * Hands the camera a fresh temp file, remembered in mCameraTempFile because the capture result
	 * may carry no data URI.
	 */
	private void takePhoto() {
		try {
			mCameraTempFile = AppFileUtils.getTempImageFile_external();
			AppInstallUtils.takePhoto(this, RequestCodes.REQCODE_TAKE_PHOTO, Uri.fromFile(mCameraTempFile));
		} catch (Exception ex) {
			ex.printStackTrace();
			showToast(R.string.take_photo_errer);
		}
	}

	/**
	 * Resolves the picked or shot image to a file path. For the camera a data URI is preferred and
	 * the temp file is the fallback; an empty path shows an error toast instead of opening
	 * confirmation.
	 */
	private void onChoosePhotoResult(int request, Intent intent) {
		String picPath = null;

		if (request == RequestCodes.REQCODE_GALLERY) {
			picPath = ImageUtils.imageUri2Path(this, intent.getData());
		} else if (request == RequestCodes.REQCODE_TAKE_PHOTO) {
			if (intent != null && intent.getData() != null) {
				picPath = ImageUtils.imageUri2Path(BBSStartPostActivity.this, intent.getData());
			} else {
				if (null != mCameraTempFile) {
					picPath = mCameraTempFile.getPath();
				}
			}
		}

		if (TextUtils.isEmpty(picPath)) {
			uploadPicFailed();
		} else {
			NV.startActivityForResult(BBSStartPostActivity.this, RequestCodes.REQCODE_CONFIRM_PHOTO, ConfirmPhotoActivity.class, "j4", picPath);
		}
	}

	private void uploadPicFailed() {
		showToast(R.string.bbs_start_post_pic_upload_error);
	}

	/**
	 * Fills the first empty slot with the preview bitmap and stores the path as its tag; with all
	 * three slots full the picture is dropped without notice.
	 */
	private void onPicSet(String picPath, Bitmap bitmap) {
		ImageView setView = getSetImageView();
		if (setView == null) {
			return;
		}
		setView.setImageBitmap(bitmap);
		setView.setTag(picPath);
		updateImgPreview();
	}

	/**
	 * Shows filled slots with a delete icon and only the first empty slot with an add icon. Checks
	 * run from slot 3 down, and each empty lower slot hides the layout above it. For example, tags
	 * set, empty, empty leave slot 1 with delete, slot 2 with add, and slot 3 invisible.
	 */
	private void updateImgPreview() {
		if (mUploadPicView3.getTag() == null) {
			mUploadPicViewLy3.setVisibility(View.VISIBLE);
			mUploadPicViewAct3.setBackgroundResource(R.drawable.icon_add_green);
		} else {
			mUploadPicViewAct3.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
		}

		if (mUploadPicView2.getTag() == null) {
			mUploadPicViewLy3.setVisibility(View.INVISIBLE);
			mUploadPicViewLy2.setVisibility(View.VISIBLE);
			mUploadPicViewAct2.setBackgroundResource(R.drawable.icon_add_green);
		} else {
			mUploadPicViewAct2.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
		}

		if (mUploadPicView1.getTag() == null) {
			mUploadPicViewLy2.setVisibility(View.INVISIBLE);
			mUploadPicViewLy1.setVisibility(View.VISIBLE);
			mUploadPicViewAct1.setBackgroundResource(R.drawable.icon_add_green);
		} else {
			mUploadPicViewAct1.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
		}

	}

	/**
	 * Tapping a slot opens a preview, which can return the path for deletion, when the slot holds
	 * a picture, and the gallery otherwise; nothing happens until camera and storage permission is
	 * granted.
	 */
	@ClickResponder(id = R.id.post_up_pic_ly_1)
	public void onClickDeletePic(View view) {
		boolean isPermissionOK = hasPermission();
		if (!isPermissionOK) {
			return;
		}

		if (mUploadPicView1.getTag() != null) {
			NV.startActivityForResult(BBSStartPostActivity.this, RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class, "j4", mUploadPicView1.getTag());
		} else {
			onClickForBtnFace(view);
			AppInstallUtils.choosePhoto(BBSStartPostActivity.this, RequestCodes.REQCODE_GALLERY);
		}
	}

	@ClickResponder(id = R.id.post_up_pic_ly_2)
	public void onClickDeletePic2(View view) {
		boolean isPermissionOK = hasPermission();
		if (!isPermissionOK) {
			return;
		}
		if (mUploadPicView2.getTag() != null) {
			NV.startActivityForResult(BBSStartPostActivity.this, RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class, "j4", mUploadPicView2.getTag());
		} else {
			onClickForBtnFace(view);
			AppInstallUtils.choosePhoto(BBSStartPostActivity.this, RequestCodes.REQCODE_GALLERY);
		}
	}

	@ClickResponder(id = R.id.post_up_pic_ly_3)
	public void onClickDeletePic3(View view) {
		boolean isPermissionOK = hasPermission();
		if (!isPermissionOK) {
			return;
		}
		if (mUploadPicView3.getTag() != null) {
			NV.startActivityForResult(BBSStartPostActivity.this, RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class, "j4", mUploadPicView3.getTag());
		} else {
			onClickForBtnFace(view);
			AppInstallUtils.choosePhoto(BBSStartPostActivity.this, RequestCodes.REQCODE_GALLERY);
		}
	}

	/**
	 * Finds the slot whose tag equals the given path, checking slot 3 first; returns null when no
	 * slot matches.
	 */
	private ImageView getDelImageView(String picPath) {
		if (picPath.equals(mUploadPicView3.getTag())) return mUploadPicView3;

		if (picPath.equals(mUploadPicView2.getTag())) return mUploadPicView2;

		if (picPath.equals(mUploadPicView1.getTag())) return mUploadPicView1;

		return null;
	}

	/**
	 * Slots fill in order 1, 2, 3; returns null when all are full.
	 */
	private ImageView getSetImageView() {
		if (mUploadPicView1.getTag() == null) return mUploadPicView1;

		if (mUploadPicView2.getTag() == null) return mUploadPicView2;

		if (mUploadPicView3.getTag() == null) return mUploadPicView3;

		return null;
	}

	private void onDeletePic(String picPath) {
		ImageView delView = getDelImageView(picPath);
		if (null == delView) return;
		delView.setTag(null);
		delView.setImageResource(R.drawable.white_round_rect);
		updateImgPreview();
	}

	private boolean isValidepath(String temp) {
		return !TextUtils.isEmpty(temp);
	}

	private boolean isImageFull() {
		return mUploadPicView1.getTag() != null && mUploadPicView2.getTag() != null && mUploadPicView3.getTag() != null;
	}

	private boolean isImageNull() {
		return mUploadPicView1.getTag() == null && mUploadPicView2.getTag() == null && mUploadPicView3.getTag() == null;
	}

	/**
	 * Prepares a confirmed photo. A bounds-only decode reads the size without pixels. Images wider
	 * or taller than 2560 are scaled to fit 2560 by 2560; others go to scaleImageTo with each side
	 * one pixel smaller, for example 1200 by 800 becomes 1199 by 799. The returned path is then
	 * decoded at about one eighth of each side for the slot preview, and any exception is logged
	 * with the slot left unchanged.
	 */
	private void onUploadPicSuccess(String picPath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);

			if (options.outWidth > 2560 || options.outHeight > 2560) {
				picPath = ImageUtils.scaleImageTo(picPath, 2560, 2560);
			} else {
				if (options.outWidth <= 2 && options.outHeight <= 2) {
					picPath = ImageUtils.scaleImageTo(picPath, bitmap.getWidth() + 1, bitmap.getHeight() + 1);
				} else {
					picPath = ImageUtils.scaleImageTo(picPath, options.outWidth - 1, options.outHeight - 1);
				}
			}

			options.inJustDecodeBounds = false;
			options.inSampleSize = 8;
			FileInputStream fs = new FileInputStream(new File(picPath));
			try {
				bitmap = BitmapFactory.decodeStream(fs, null, options);
			} finally {
				fs.close();
			}
			onPicSet(picPath, bitmap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads forum categories into the spinner and preselects the one whose class_id equals
	 * mForumID, else the first; a failed request changes nothing here.
	 */
	private void tryClassList() {
		try {

			ToastErrorListener callback = new ToastErrorListener(getApplicationContext()) {
				@Override
				public void operationExecutedSuccess(BaseApiRequest request, Result result) {
					try {

						ForumListResult listResult = (ForumListResult) result.getData();
						mClassList = listResult.results;

						int mposition = 0;
						List<String> mLis = new ArrayList<String>();
						for (int i = 0; i < listResult.results.size(); i++) {
							ForumListResult.ForumInfo mIn = listResult.results.get(i);
							mLis.add(mIn.name);
							if (mForumID == Integer.parseInt(mIn.class_id)) {
								mposition = i;
							}
						}
						mSpiner.attachDataSource(mLis);
						mSpiner.setSelectedIndex(mposition);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void operationExecutedFailed(BaseApiRequest request, Exception ex) {
				}
			};
			ForumClassNoNewsRequest forumClassNoNewsRequest = new ForumClassNoNewsRequest(callback);
			new RequestManager(getApplicationContext()).sendOperation(forumClassNoNewsRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here. The upload list must exist before any submit, reply mode is decided
	 * before the emoji views are built, and updateImgPreview runs after binding, so at first only
	 * slot 1 shows.
	 */
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		mUploadFilePathList = new ArrayList<String>();

		if (TextUtils.isEmpty(mActionBarTitle)) mActionBarTitle = this.getResources().getString(R.string.bbs_post_topic);
		setTitle(mActionBarTitle);

		getCCSupportActionBar().setNaviBtn(getString(R.string.bbs_submit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

		mSelectPicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickForBtnFace(v);
				if (!hasPermission()) {
					return;
				}
				AppInstallUtils.choosePhoto(BBSStartPostActivity.this, RequestCodes.REQCODE_GALLERY);
			}
		});

		mTakePicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickForBtnFace(v);
				if (!hasPermission()) {
					return;
				}
				takePhoto();
			}
		});

		if (savedInstanceState != null) {
			mCameraTempFile = (File) savedInstanceState.getSerializable("mCameraTempFile");
		}

		mHasTitle = false;
		if (!TextUtils.isEmpty(mTitle)) {
			mEditTitleView.setEnabled(false);
			mEditTitleView.setText(getString(R.string.bbs_reply) + mTitle);
			mHasTitle = true;
			mEditContentView.setFocusable(true);
			mEditContentView.requestFocus();
		}

		emojis = ExpressionParser.getInstace(this).emojiLists;

		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
		updateImgPreview();

		// The category spinner appears only for a brand-new topic, when neither a topic id nor a
		// review id came in the intent.
		if (mReviewId == -1 && mTopicId == -1) {
			mLySpiner.setVisibility(View.VISIBLE);
			// 请求BBS论坛分类列表
			tryClassList();

		} else {
			mLySpiner.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mCameraTempFile", mCameraTempFile);
	}

	/**
	 * Permission prompts raised by hasPermission are answered through PermissionHelper.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionHelper.procRequestPermissionsResult(BBSStartPostActivity.this, requestCode, grantResults);
	}

	/**
	 * Returns whether camera and storage access is granted; the two strings are the prompt shown
	 * when it is not, and callers abort on false.
	 */
	private boolean hasPermission() {
		String title = "拍照需要开启摄像头权限；选取并上传图片，需要开启存储权限的授权";
		String content = "拍照、选取、上传图片，需要开启摄像头、存储权限的授权：";
		return PermissionHelper.hasCameraReadWritePermission(BBSStartPostActivity.this, title, content);
	}

	/**
	 * The face button toggles the emoji panel; any other view passed in only hides it, which is
	 * why the photo buttons call this first.
	 */
	public void onClickForBtnFace(View view) {
		if (view.getId() == R.id.btn_face) {
			if (this.view.getVisibility() == View.VISIBLE) {
				this.view.setVisibility(View.GONE);
			} else {
				this.view.setVisibility(View.VISIBLE);
			}
		} else {
			if (this.view.getVisibility() == View.VISIBLE) {
				this.view.setVisibility(View.GONE);
			}
		}
	}
}
