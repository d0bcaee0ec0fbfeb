/*
 * Shows one news article and its comments. A header built from the first response holds the
 * article fields and a WebView with the full page. The list below it pages replies 20 at a time,
 * in the order selected by mHotMode. loadDataList sends a TopicContentRequest, and its callback
 * calls refreshListView. That method adds the header and the end-of-list footer once each, fills
 * the share fields the action-bar button reads, and then replaces or appends reply rows. Posting a
 * comment or reply from the editor reloads the whole activity on success.
 */
package comm.cchong.BBS.News;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import android.net.http.SslError;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.X5CpuWebViewActivity40;
import comm.cchong.Common.BaseFragment.RemoteDataList2Fragment;
import comm.cchong.Common.Widget.HTML5WebView2;
import comm.cchong.G7Annotation.Adapter.G7BaseAdapter;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

import app.news.PostCommentRequest;
import app.news.TopicContentRequest;
import app.news.TopicContentResponse;
import app.news.ReplyViewHolder;
import app.news.NewsResponse;
import app.news.ReplyStateListener;
import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.share3.ShareUtils;
import app.coin.task.CoinRequest;
import app.list.ListState;

import java.util.ArrayList;
import java.util.List;

@ContentView(id = R.layout.fragment_news_detail)
public class NewsDetailFragment extends RemoteDataList2Fragment {
	@ViewBinding(id = R.id.et_sendmessage)
	public EditText mEditContentView;

	@ViewBinding(id = R.id.gendor_reply_footer_choose_pic_iv)
	public View mChoosePicView;

	@ViewBinding(id = R.id.btn_send)
	public View mSubmitView;

	/**
	 * Article id, set by the hosting activity through setNewsId. It is sent with every reply
	 * request and with every posted comment.
	 */
	public int mNewsId;

	/**
	 * Reply-order flag sent with each TopicContentRequest. The two buttons in the header's comment
	 * bar toggle it, and each toggle reloads from the first page.
	 */
	public boolean mHotMode = true;
	public int mReviewId = -1;
	/**
	 * Share fields, filled by getHeaderView once the first response arrives. Until then
	 * strTopicURL is empty and the share button does nothing.
	 */
	public String strTopicTitle= "";
	public String strTopicTitleContent= "";
	public String strTopicImage= "";
	public String strTopicURL= "";
	
	@Override
	public int getBatchSize() {
		return 20;
	}

	@Override
	public boolean isPullRefreshEnabled() {
		return true;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	public BaseApiRequest getLoadDataWebOperation(int startNum, int maxNum) {
		// Remembers the start offset of the latest request. refreshListView uses it to tell an
		// empty first page, which gets a sofa row, from an empty later page.
		mStartNum = startNum;
		return new TopicContentRequest(mNewsId, mHotMode, startNum, maxNum,
				getWebOperationCallback(startNum));
	}

	public int mStartNum = 0;

	@Override
	public BaseApiRequest.Callback getWebOperationCallback(final int start) {
		final BaseApiRequest.Callback baseCallback = super
				.getWebOperationCallback(start);
		return new ToastErrorListener(getActivity()) {
			@Override
			public void operationExecutedSuccess(BaseApiRequest request,
					BaseApiRequest.Result result) {
				// A start of 0 is a fresh load and replaces the rows; a positive start comes from
				// load-more and appends. Failures are handed to the base class callback unchanged.
				if (start <= 0) {
					refreshListView(false, result);
				} else {
					refreshListView(true, result);
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest request,
					Exception ex) {
				baseCallback.operationExecutedFailed(request, ex);
			}
		};
	}

	@Override
	public G7BaseAdapter getListAdapter() {
		G7BaseAdapter adapter = new G7BaseAdapter(getActivity());
		// Only reply rows go through ReplyViewHolder; the header and footer views are added
		// separately in refreshListView.
		adapter.setHolderForObject(TopicContentResponse.ReplyItem.class,
				ReplyViewHolder.class);
		return adapter;
	}

	/**
	 * Guards so the article header and the no-more footer are added to the adapter at most once
	 * for the life of this fragment, even across mode switches and reloads.
	 */
	public boolean noHeader = true;
	public boolean mHasFooter = false;
	
	@Override
	public void initView(View rootView) {
		super.initView(rootView);
		getListView().setDividerHeight(0);
		getListView().setSelector(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		enablePullRefresh(true);

		mChoosePicView.setVisibility(View.GONE);
		mEditContentView.setHint(getString(R.string.bbs_post_comment));
		
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

		((CCSupportNetworkActivity)getActivity()).getCCSupportActionBar().setNaviBtn(getString(R.string.share), new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// The URL is set only in getHeaderView, so a tap before the first response arrives
				// is ignored.
				if (TextUtils.isEmpty(strTopicURL)) {
					return;
				}
				String title = strTopicTitle;
				String content = strTopicTitle+ "\n"+ getString(R.string.cc_measure_result_share_try)+ "\n #health @SampleVitals"+"\n";
				String imgURL = strTopicTitleContent;
				
				String shareText = strTopicTitleContent+ "\n资讯详情:"+strTopicURL+ " #示例应用-手机测血压视力心率#";
				if (getActivity() instanceof CCSupportNetworkActivity) {
					ShareUtils.initDlgWithURL_IMG((CCSupportNetworkActivity) getActivity(),  "分享资讯", shareText, imgURL,strTopicURL,
							strTopicImage, getString(R.string.share), title, content, strTopicURL);

				}
			}
		});
		
		// The first page is requested 100 ms after the view is set up, posted on the main looper.
		// Any exception thrown while starting that load is swallowed.
		Handler handler = new Handler(getActivity().getMainLooper());
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					loadDataList(false, false);
				} catch (Exception e) {
				}
			}
		}, 100);

	}


	/**
	 * Builds the header from the article and, as a side effect, fills the share fields. Any
	 * exception is printed, and the partly filled header is still returned.
	 */
	private View getHeaderView(final NewsResponse.NewsArticle item) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View headerView = inflater.inflate(
				R.layout.cell_news_detail_header, null);
		try {
			// Components initialize
			TextView title = (TextView) headerView.findViewById(R.id.news_title);
			title.setText(item.info_title);
			strTopicTitle =	item.info_title;
			strTopicTitleContent =	item.info_title+ "\n"+  item.info_abstract;
			strTopicImage =	item.info_titleimg;
			
			TextView author = (TextView) headerView
					.findViewById(R.id.news_author);
			if (TextUtils.isEmpty(item.info_author))
				author.setVisibility(View.GONE);
			else
				author.setText(item.info_author);

			TextView date = (TextView) headerView.findViewById(R.id.news_date);
			if (TextUtils.isEmpty(item.info_date))
				date.setVisibility(View.GONE);
			else
				date.setText(item.info_date.length() > 10 ? item.info_date.substring(0, 10) : item.info_date);

			TextView abs = (TextView) headerView
					.findViewById(R.id.news_abstract);
			if (TextUtils.isEmpty(item.info_abstract))
				abs.setVisibility(View.GONE);
			else
				abs.setText(item.info_abstract);

			TextView loveNum = (TextView) headerView
					.findViewById(R.id.love_num);
			loveNum.setText(item.info_pageview);

			TextView commentNum = (TextView) headerView
					.findViewById(R.id.comment_num);
			commentNum.setText(item.info_comment_number);

			// WebView
			String strURL_Web = "";
			// Chinese-language installs choose between the source page and the view page. All
			// other installs use the English view and share pages built from info_id.
			if(BloodApp.getInstance().isLanguageCN())
			{
				// class 20 articles are shown from their source page only
				if(item.info_classid == 20)
				{
					// Besides loading info_source, this case shares that same address. It also
					// hides every text view of the header, leaving only the web content.
					strURL_Web = item.info_source;
					strTopicURL = strURL_Web;
					title.setVisibility(View.GONE);
					author.setVisibility(View.GONE);
					date.setVisibility(View.GONE);
					abs.setVisibility(View.GONE);
					loveNum.setVisibility(View.GONE);
					commentNum.setVisibility(View.GONE);
				}
				else
				{
					strTopicURL= "http://news-portal.example/info/infocontent.php?share=1&info_id="+  item.info_id;
					strURL_Web = "http://www.news-portal.example/info/infocontentview.php?info_id="+ item.info_id;				
				}
			}
			else
			{
				strTopicURL= "http://news-portal.example/info/infocontent_en.php?share=1&info_id="+  item.info_id;
				strURL_Web = "http://www.news-portal.example/info/infocontentview_en.php?info_id="+ item.info_id;				
			}
			
			HTML5WebView2 wv = (HTML5WebView2) headerView.findViewById(R.id.news_content);
			wv.setWebViewClient(new WebViewClient() {
                // Any SSL error cancels the load instead of proceeding.
                public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Only navigations whose last hit test identifies a tapped element are opened
					// in a separate X5CpuWebViewActivity40, with the URL as the "z5" extra. A null
					// result or UNKNOWN_TYPE lets the WebView load the URL itself.
					WebView.HitTestResult hit = view.getHitTestResult();
					if (hit == null) return false;
					int hitType = hit.getType();
					if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
						return false;
					}

					NV.startActivity(getActivity(), X5CpuWebViewActivity40.class, "z666", true, "z5", url, "z6", "");
					return true;

				}
            });
			wv.setBackgroundColor(getResources().getColor(R.color.text_white));
			wv.loadUrl(strURL_Web);
			
			View lyReportBar = headerView.findViewById(R.id.ly_pinglunqu);
			if (lyReportBar != null) {
				// The comment bar is hidden when the count is empty or the string "0". Otherwise
				// it shows the count and the two order buttons.
				if (TextUtils.isEmpty(item.info_comment_number)
						|| "0".equals(item.info_comment_number)) {
					lyReportBar.setVisibility(View.GONE);
				}
				else
				{
					TextView pllb = (TextView) lyReportBar.findViewById(R.id.pinglunqu);
					pllb.setText("评论区 ( "+item.info_comment_number + " ) ");

					final TextView hotBtn = (TextView) lyReportBar.findViewById(R.id.zuixin);
					final TextView newBtn = (TextView) lyReportBar.findViewById(R.id.zuire);
					if (hotBtn != null && newBtn != null) {
						initModeBtn(hotBtn, newBtn);
						hotBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap on the already active order is ignored. Otherwise the flag
								// flips, the colours are repainted and the list reloads from start
								// 0, which replaces the rows.
								if (!mHotMode)
									return;
								mHotMode = false;
								initModeBtn(hotBtn, newBtn);
								loadDataList(false, false);
							}
						});
						newBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mHotMode)
									return;
								mHotMode = true;
								initModeBtn(hotBtn, newBtn);
								loadDataList(false, false);
							}
						});
					}
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return headerView;
	}

	private View getFooterView() {		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.cell_bbs_no_more, null);
		return view;
	}


	/**
	 * With mHotMode true, hotKey is drawn in the darker colour and newKey in red. When the flag is
	 * false the colours are reversed.
	 */
	private void initModeBtn(TextView hotKey, TextView newKey) {
		if (mHotMode) {
			hotKey.setTextColor(getResources().getColor(R.color.text_darker));
			newKey.setTextColor(getResources().getColor(R.color.text_red));
		} else {
			hotKey.setTextColor(getResources().getColor(R.color.text_red));
			newKey.setTextColor(getResources().getColor(R.color.text_darker));
		}
	}

	private void onSubmit() {


		String sContent = mEditContentView.getText().toString().trim();
		// A signed-out user (empty Username) is sent to login before the content is checked, and
		// nothing is posted.
		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			NV.startActivity(getActivity(),
					CChongLoginActivity40.class);
			return;
		}
		if (TextUtils.isEmpty(sContent)) {

			showToast(R.string.bbs_start_post_please_input_content);
			return;
		}
		// The send button stays disabled while the request runs. Both failure paths re-enable it,
		// while success replaces the activity.
		mSubmitView.setEnabled(false);
		startPost(sContent);
	}

	private void startPost(String sContent) {
		// mReplyID stays 0 unless a reply row's callback has set it. Once set, the comment is sent
		// with that review id.
		BaseApiRequest op = new PostCommentRequest(mNewsId, BloodApp
				.getInstance().getCCUser().Username, mReplyID, sContent,
				new app.media.upload.BaseApiRequest.Callback() {

					@Override
					public void operationExecutedFailed(
							BaseApiRequest operation, Exception ex) {
						showToast(R.string.bbs_create_failed);
						mSubmitView.setEnabled(true);
					}

					@Override
					public void operationExecutedSuccess(
							BaseApiRequest operation, BaseApiRequest.Result result) {
						PostCommentRequest.PostCommentResult authResult = (PostCommentRequest.PostCommentResult) result
								.getData();

						// Any status other than "success" is handled the same way as a failed
						// request.
						if ("success".equals(authResult.status)) {
							// Without a coin award the restart follows after 10 ms. With one, the
							// coin toast is shown and the wait grows to 1000 ms.
							int delay = 10;
							if (authResult.hadAddCoin) {

								CoinRequest.CoinToash_show(getActivity(), 5);
								delay = 1000;
							}

							// reopen the article so the new comment shows up
							Handler handler = new Handler(getActivity()
									.getMainLooper());
							handler.postDelayed(new Runnable() {
								public void run() {
									try {
										// Exceptions in this delayed run, for example when the
										// fragment is no longer attached, are swallowed.
										getActivity().finish();
										NV.startActivity(
												getActivity(),
												NewsDetailActivity.class, "z0", mNewsId);
									} catch (Exception e) {

									}
								}
							}, delay);
						} else {
							showToast(R.string.bbs_create_failed);
							mSubmitView.setEnabled(true);
						}
					}
				});
		// The post runs as a blocking operation, showing the refreshing label while it is pending.
		this.getScheduler().sendBlockOperation(getActivity(), op,
				getString(R.string.pull_to_refresh_refreshing_label));
	}

	public int mReplyID = 0;
	@Override
	public void loadDataList(boolean isLoadingMore, boolean isManualRefreshing) {

		// Load-more starts at the number of rows already held, for example 20 after one full page.
		// A first load shows the loading state, and a pull refresh shows the refreshing state.
		int start = 0;
		if (isLoadingMore) {
			start = mDataArray.size();
		} else if (!isManualRefreshing) {
			setListStatus(ListState.STATE_LOADING);
		} else {
			setListStatus(ListState.STATE_REFRESH,
					R.string.pull_to_refresh_refreshing_label);
		}
		BaseApiRequest operation = getLoadDataWebOperation(start,
				getBatchSize());
		getScheduler().sendOperation(operation);
	}
	
	public void refreshListView(boolean keepData, BaseApiRequest.Result result) {
		TopicContentResponse resp = (TopicContentResponse) result.getData();
		{
			// A null reply list is treated as an empty page.
			List<TopicContentResponse.ReplyItem> data = resp.result.replys;
			if (data == null) {
				data = new ArrayList<TopicContentResponse.ReplyItem>();
			}
			try {
				if (noHeader) {
					View headerView = getHeaderView(resp.result.topic);
					mAdapter.addHeader(headerView);
					noHeader = false;
				}
				// The footer is added once a page with 1 to 19 replies arrives, which is a last
				// partial page. An empty page adds no footer.
				if (data.size() > 0 && data.size() < getBatchSize() && !mHasFooter) {
					View footerView = getFooterView();
					mAdapter.addFooter(footerView);
					mHasFooter = true;
				}
				// An empty first page, such as start 0 with no replies, gets one placeholder row
				// with isSofa set. Because data then holds one item, load-more is switched off
				// below.
				if(mStartNum<getBatchSize() && data.size() == 0)
				{
					TopicContentResponse.ReplyItem item = new TopicContentResponse.ReplyItem();
					item.isSofa = true;
					data.add(item);
				}
				
				ReplyViewHolder.setTopicId(mNewsId);
				// The callback is reassigned on every page. A tap on a reply stores its review id
				// for the next post and shows the nickname in the input hint.
				ReplyViewHolder.setCB(new ReplyStateListener() {
					@Override
					public void syncReplyState(int reviewID, String nickName) {
						mReplyID = reviewID;
						mEditContentView.setHint(getString(R.string.bbs_reply)
								+ nickName);
					}
				});
	
				preProcessData(data);
	
				if (keepData == false) {
					mDataArray.clear();
					mAdapter.clearItems();
				}
				mDataArray.addAll(data);
				postProcessData(mDataArray);
				mAdapter.addGroup(data, getListTitle(isLoadMoreEnabled()));
				// try to notify data set changing.
				mAdapter.notifyDataSetChanged();
				// then load status.
				if (mDataArray.size() > 0) {
					setListStatus(ListState.STATE_IDLE);
				} else {
					setListStatus(ListState.STATE_EMPTY, R.string.no_content);
				}
	
				// Load-more stays on only when the page was full. Twenty replies enable it, while
				// 0 to 19 disable it, so a short page ends paging.
				enableLoadMore(isLoadMoreEnabled() && data.size() >= getBatchSize());
				if (isLoadMoreEnabled()) {
					if (data.size() < getBatchSize()) {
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

	}

	public void setNewsId(int newsId) {
		mNewsId = newsId;
	}
}
