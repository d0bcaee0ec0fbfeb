/*
 * Shows one question thread as a grouped, pull-to-refresh list and handles what the user can do
 * with its posts. A detail object is loaded by problem id through getLoadDataWebOperation.
 * parseProblemDetail then copies its doctor and status fields, adds one adapter group per
 * non-empty post group, and starts sequential downloads of voice clips not yet stored on disk.
 * Taps open images or play voice through one shared MediaPlayer, long presses offer to copy plain
 * text, and the action bar share button sends the first post with links flattened. A doctor header
 * and an optional ad footer are rebuilt from the same detail object.
 */
package comm.cchong.PersonCenter.AskQuestion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.RefreshableNLoadMoreListActivity40;
import comm.cchong.Common.BaseActivity.ViewPhotoActivity;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base. Subclasses may override getWebOperationCallback, getShareTextPrefix and
 * setBottomPanel, and the protected getters expose state filled by parseExtras and
 * parseProblemDetail.
 */
public abstract class ProblemDetailActivity361 extends RefreshableNLoadMoreListActivity40<comm.cchong.BloodAssistant.c.af> {
    /**
     * Public constant equal to 32768 (1 << 15).
     */
    public static final int RESULT_STATUS_CHANGED_FLAG = 1 << 15;
    protected comm.cchong.BloodAssistant.c.y mProblemDetail;
    private String mProblemId;
    private String mDoctorId;
    private String mDoctorName;
    private String mDoctorPortrait;
    private boolean mIsProblemMine;
    /**
     * -1 means no status has been recorded yet. setProblemStatus relies on this so the first
     * assignment is not counted as a change.
     */
    private int mProblemStatus = -1;
    /**
     * Set once a later status differs from the previous one; nothing in this class clears it.
     */
    private boolean mProblemStatusChanged = false;
    /**
     * Set in parseProblemDetail when a non-empty group starts with a doctor post (user type 67).
     * needShowDoctorHeader depends on it.
     */
    private boolean mHasDoctorReply = false;
    /**
     * Stays -1 until parseExtras reads f2 or parseProblemDetail copies the value from the detail.
     */
    private int mClinicId = -1;
    /**
     * Current footer view, or null. setAdInfo removes it before adding a new one, so repeated
     * calls do not stack footers.
     */
    protected View mGiveInsuranceView;

    @ViewBinding(id = R.id.myproblem_layout_doc_header)
    private View mDocHeaderView;
    private static final int LOADING_LINK_DIALOG = 71;
    private static final int COPY_DIALOG = 77;
    /**
     * Post whose clip is playing. playAudio compares it by reference, so a second tap on the same
     * post stops playback.
     */
    private comm.cchong.BloodAssistant.c.af mCurPlayingAudioPost;
    /**
     * Created lazily in playAudio, then released and nulled by closeAudio, so a non-null value is
     * a player ready for reuse.
     */
    private MediaPlayer mPlayer;

    protected String getProblemId() {
        return mProblemId;
    }

    protected boolean hasDoctorReply() {
        return mHasDoctorReply;
    }

    protected int getProblemStatus() {
        return mProblemStatus;
    }

    protected boolean isProblemMine() {
        return mIsProblemMine;
    }

    protected int getClinicId() {
        return mClinicId;
    }

    protected String getDoctorPortrait() {
        return mDoctorPortrait;
    }

    protected String getDoctorName() {
        return mDoctorName;
    }

    protected String getShareTextPrefix() {
        return getString(R.string.problem_share_prefix);
    }

    /**
     * Only text can be copied. A post with attachments is copyable only when none of them is an
     * image; a post with a null or empty attachment list uses its content directly. mToCopyText is
     * reset first so an image post never reuses earlier text. Returning true consumes the long
     * press, so the item click does not also fire.
     */
    private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> arg0, View arg1, int pos, long id) {
            comm.cchong.BloodAssistant.c.af pp = getGroupedListAdapter().getPost(pos);
            mToCopyText = null;
            if (null != pp.getAttachedList() && pp.getAttachedList().size() > 0) {
                int attachIndex = 0;
                for (comm.cchong.BloodAssistant.c.am am : pp.getAttachedList()) {
                    // 67 = image content
                    if (am.getContentType() == 67) {
                        attachIndex++;
                    }
                }
                // No images were counted, so a post whose only attachment is a voice clip still
                // offers its text.
                if (0 == attachIndex) {
                    mToCopyText = pp.getContent();
                }
            } else {
                mToCopyText = pp.getContent();
            }
            // A null text, whether from an image post or from null content, shows no dialog.
            if (mToCopyText != null) {
                showDialog(COPY_DIALOG);
            }
            return true;
        }
    };

    /**
     * Set by the long-click listener and read by the copy dialog when an item is picked.
     */
    String mToCopyText = null;

    /**
     * Creates the adapter and sends taps on linked tags in post text to mTagClickListener.
     */
    @Override
    protected GroupedAdapter<comm.cchong.BloodAssistant.c.af> getListAdapter() {
        comm.cchong.BloodAssistant.a.a_2 a = new comm.cchong.BloodAssistant.a.a_2(this);
        a.setOnLinkedTagClickListener(mTagClickListener);
        return a;
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // Load-more is off because getLoadDataWebOperation fetches the whole thread by problem id
        // and ignores paging.
        mCommonListView.getListView().setLoadMoreEnabled(false);
        mCommonListView.getListView().setOnItemLongClickListener(mLongClickListener);

        // The share text is the prefix plus adapter post 0 flattened by getPlainContent. A null
        // chooser title leaves the title to the system.
        getCCSupportActionBar().setNaviImgBtn(R.drawable.knowledge_pedia_wap_share, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String shareText = getShareTextPrefix() + getPlainContent(getGroupedListAdapter().getPost(0));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(intent, null));
            }
        });

        // Stays hidden until updateContentList finds at least one row, since sharing reads post 0.
        getCCSupportActionBar().showNaviImgBtn(false);
    }

    @Override
    protected void parseExtras() {
        super.parseExtras();
        // With no extras, both fields keep their defaults (null id, -1 clinic). With extras but no
        // f1, the id becomes an empty string, and a missing f2 gives -1.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("f1")) {
                mProblemId = b.getString("f1");
            } else {
                mProblemId = "";
            }

            mClinicId = b.getInt("f2", -1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops and releases the player and clears the playing animation whenever the screen
        // leaves the foreground.
        closeAudio();
    }

    /**
     * Appends groups to the adapter without clearing it first, and casts mAdapter to the adapter
     * type built in getListAdapter.
     */
    protected void parseProblemDetail(comm.cchong.BloodAssistant.c.y aDetail) {
        comm.cchong.BloodAssistant.a.a_2 a = (comm.cchong.BloodAssistant.a.a_2) mAdapter;

        mProblemDetail = aDetail;

        mProblemId = aDetail.getProblemId();
        // Goes through setProblemStatus, so a reload that brings a different status sets the
        // changed flag.
        setProblemStatus(aDetail.getProblemStatus());

        mIsProblemMine = aDetail.isMine();

        mDoctorPortrait = aDetail.getDoctorImageUrl();
        mClinicId = aDetail.getClinicId();
        mDoctorId = aDetail.getDoctorId();
        mDoctorName = aDetail.getDoctorName();

        List<comm.cchong.BloodAssistant.c.aj> list = aDetail.getPostList();

        // Creation time of the previous non-empty group. It is 0 before the first group, which the
        // i == 0 test below covers.
        long preGroupCTTimeInMS = 0;
        for (int i = 0; i < list.size(); i++) {
            comm.cchong.BloodAssistant.c.aj lp = list.get(i);

            List sublist = lp.getPostList();

            // Empty groups are skipped entirely and do not update preGroupCTTimeInMS.
            if (!sublist.isEmpty()) {
                comm.cchong.BloodAssistant.c.af fPost = (comm.cchong.BloodAssistant.c.af) sublist.get(0);

                long curCTTime = lp.getCreatedTime().getTime();
                final String grcs = comm.cchong.Common.Utility.ak.getRelativeTimeRepresentation(
                        ProblemDetailActivity361.this, lp.getCreatedTime());

                String header = null;
                // 67 = doctor, 49 = user
                if (fPost.getUserType() == 67) {
                    mHasDoctorReply = true;

                    // A non-empty fast-answer text replaces the relative time as the header of a
                    // doctor group.
                    String fi = lp.getFastAnswerInfo();
                    if (TextUtils.isEmpty(fi)) {
                        header = grcs;
                    } else {
                        header = fi;
                    }
                } else if (fPost.getUserType() == 49) {
                    // By operator precedence this reads as (mine and gap over 300000 ms) or first
                    // group. For the owner: previous group at 10:00 and this one at 10:03 gives a
                    // 180000 ms gap and no header; at 10:06 the gap is 360000 ms and the time is
                    // shown. For someone else's question, only the first group gets a time.
                    if (isProblemMine() && (curCTTime - preGroupCTTimeInMS) > 5 * 60 * 1000 || i == 0) {
                        header = grcs;
                    }
                } else {
                    // Any other user type gets no header.
                    header = null;
                }

                a.addGroup(header, (String) null, sublist);

                preGroupCTTimeInMS = curCTTime;
            }
        }

        // Second pass over the same groups. Clips whose file already exists get their duration and
        // ready status now; the rest are marked loading with null content and queued, so the list
        // can show both states at once.
        List<comm.cchong.BloodAssistant.c.am> audioNeedToDownload = new ArrayList<comm.cchong.BloodAssistant.c.am>();
        for (comm.cchong.BloodAssistant.c.aj lp : aDetail.getPostList()) {
            for (comm.cchong.BloodAssistant.c.am am : lp.getPostList()) {
                // 119 = voice content; status 65 = ready, 49 = loading
                if (am.getContentType() == 119) {
                    String fileName = getAudioFileName(am.getMediaURI());
                    if (new File(fileName).exists()) {
                        // 不需要下载
                        am.setContent("" + getAudioSeconds(fileName));
                        am.setStatus(65);
                    } else {
                        am.setContent(null);
                        am.setStatus(49);

                        audioNeedToDownload.add(am);
                    }
                }
            }
        }

        // Starts only the first queued clip. Each completion or failure moves on to the rest, and
        // an empty list just refreshes the adapter.
        batchDownloadAudioFile(audioNeedToDownload);

        // Doctor fields go to the adapter after the groups. setDocHeader runs last because
        // needShowDoctorHeader reads mHasDoctorReply, which the loop above sets.
        a.setPortraitImageUrl(mDoctorPortrait);
        a.setDoctorName(aDetail.getDoctorName());
        a.setDoctorTitle(aDetail.getDoctorTitle());
        a.setDoctorId(aDetail.getDoctorId());
        a.setSummary(aDetail.getSummary());
        a.setProblemId(mProblemId);

        // 需要展示医生的头像
        setDocHeader();
    }

    protected void setIsProblemMine(boolean isProblemMine) {
        mIsProblemMine = isProblemMine;
    }

    protected void setProblemId(String problemId) {
        mProblemId = problemId;
    }

    /**
     * The first call only records the value: -1 to 2 leaves the flag false. A later 2 to 5 sets it
     * true, and setting 5 again changes nothing.
     */
    protected void setProblemStatus(int aProblemStatus) {
        if (mProblemStatus == -1) {
            // Not initialized.
        } else if (mProblemStatus != aProblemStatus) {
            mProblemStatusChanged = true;
        }

        mProblemStatus = aProblemStatus;
    }

    public boolean isProblemStatusChanged() {
        return mProblemStatusChanged;
    }

    /**
     * Item taps go to viewProblemPost together with the tapped row view.
     */
    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int pos, long arg3) {
                comm.cchong.BloodAssistant.c.af pp = getGroupedListAdapter().getPost(pos);

                viewProblemPost(pp, arg1);
            }
        };
    }

    /**
     * Builds an operation from the detail's doctor id, a true flag and a response handler holding
     * this activity and the tapped view. It then runs it as a blocking operation showing the
     * submitting text. mProblemDetail must already be set.
     */
    final void followDoctor(TextView v) {
        comm.cchong.BloodAssistant.i.aj aResponse = new au(this, this, v);

        final comm.cchong.BloodAssistant.i.b.e e = new comm.cchong.BloodAssistant.i.b.e(mProblemDetail.getDoctorId(),
                true/* follow */, aResponse);

        this.getScheduler().sendBlockOperation(this, e, getString(R.string.submitting));
    }

    /**
     * Overload for callers that have no row view.
     */
    protected void viewProblemPost(comm.cchong.BloodAssistant.c.af aPost) {
        viewProblemPost(aPost, null/* infoView */);
    }

    /**
     * @param aPost 要操作的post
     * @param optional_operate_view 对应的View，可以为null
     */
    protected void viewProblemPost(comm.cchong.BloodAssistant.c.af aPost, View optional_operate_view) {
        if (aPost.getUserType() == 119
                || aPost.getContentType() == 49) {
        } else if (aPost.getContentType() == 67) {
            // Remote images are passed under key j5 as a full URL built from the media URI; local
            // ones go under j4 as the raw URI.
            if (aPost.isMediaRemote()) {
                NV.o(this, ViewPhotoActivity.class, "j5",
                        comm.cchong.BloodAssistant.i.z.getMediaImageUrl(aPost.getMediaURI()));
            } else {
                NV.o(this, ViewPhotoActivity.class, "j4", aPost.getMediaURI());
            }
        } else if (aPost.getContentType() == 119) {
            String aUri = aPost.getMediaURI();

            // Only remote clips are mapped to the local file path; a local URI is played as given.
            // A remote clip with no local file is downloaded first, and playback then starts from
            // the download callback.
            if (aPost.isMediaRemote()) {
                aUri = getAudioFileName(aUri);

                if (!new File(aUri).exists()) {
                    downloadAudioFile(aPost.getMediaURI(), aPost);

                    return;
                }
            }

            playAudio(aUri, aPost);
        }
    }

    /**
     * Downloads a single clip after a tap. The duration is read before posting to the UI thread;
     * on -1 the post is left unchanged and nothing plays. Otherwise the post gets its seconds and
     * ready status, the list refreshes, and playback starts.
     */
    private void downloadAudioFile(String aMediaUri, final comm.cchong.BloodAssistant.c.af aPost) {
        String fileName = getAudioFileName(aMediaUri);

        comm.cchong.BloodAssistant.i.a_2.sharedInstance(this).loadAudio(
                comm.cchong.BloodAssistant.i.z.getMediaImageUrl(aMediaUri), fileName,
                new comm.cchong.BloodAssistant.i.a_2.AudioLoadListener() {

                    @Override
                    public void onLoadComplete(final String filename) {
                        final int seconds = getAudioSeconds(filename);
                        if (seconds == -1) {
                            return;
                        }

                        // 通知界面更新
                        ProblemDetailActivity361.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                aPost.setContent("" + seconds);
                                aPost.setStatus(65);
                                mAdapter.notifyDataSetChanged();

                                playAudio(filename, aPost);
                            }
                        });
                    }

                    @Override
                    public void onLoadFail() {

                    }
                });
    }

    /**
     * 获得语音下载的路径
     */
    private String getAudioFileName(String remoteMediaURI) {
        // The local file checks in this class test whether this path exists before downloading, so
        // a clip already fetched is not fetched again.
        String fileName = comm.cchong.BloodAssistant.i.z.getLocalMediaFileName(remoteMediaURI);
        return comm.cchong.Common.Utility.n.getTempAudioPath() + fileName;
    }

    /**
     * 获得语音播放的时间.
     */
    final int getAudioSeconds(String filePath) {
        // Returns whole seconds rounded up: 2300 ms gives 3 and 2000 ms gives 2. Any of the three
        // caught exceptions yields -1. The temporary player is released in finally, including
        // after the early return.
        int seconds = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            // 秒
            seconds = (int) Math.ceil(mediaPlayer.getDuration() / 1000.0);
            return seconds;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return -1;
    }

    protected void updateContentList() {
        // Rebuilds the ad footer, then ties the share button's visibility to whether the adapter
        // has any rows.
        setAdInfo();

        if (mAdapter.getCount() > 0) {
            getCCSupportActionBar().showNaviImgBtn(true);
        } else {
            getCCSupportActionBar().showNaviImgBtn(false);
        }
    }

    private void setAdInfo() {
        if (mGiveInsuranceView != null) {
            mCommonListView.getListView().removeFooterView(mGiveInsuranceView);
        }

        // Without a detail or ad data, the old footer stays removed and the field is cleared.
        if (mProblemDetail == null || mProblemDetail.getAdInfo() == null) {
            mGiveInsuranceView = null;
            return;
        }

        comm.cchong.BloodAssistant.Modules.a.c_2 adInfo = mProblemDetail.getAdInfo();
        // An image ad is used when extraInfo has a title or a description. Otherwise a non-empty
        // msg gives a text footer; otherwise there is no footer.
        if (adInfo.extraInfo != null
                && (!TextUtils.isEmpty(adInfo.extraInfo.title) || !TextUtils.isEmpty(adInfo.extraInfo.desc))) {
            mGiveInsuranceView = LayoutInflater.from(this).inflate(R.layout.layout_ask_ad, null);
            mCommonListView.getListView().addFooterView(mGiveInsuranceView);
            adInfo.renderImageAdView(this, mGiveInsuranceView);
        } else if (!TextUtils.isEmpty(adInfo.msg)) {
            mGiveInsuranceView = LayoutInflater.from(this).inflate(R.layout.layout_give_insurance, null);
            // Converts 10 dp to pixels, e.g. 20 px at density 2.0. The padding is applied on all
            // sides of the text footer only.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                    getResources().getDisplayMetrics());
            mGiveInsuranceView.setPadding(pad, pad, pad, pad);
            mCommonListView.getListView().addFooterView(mGiveInsuranceView);
            adInfo.renderView(this, mGiveInsuranceView);
        } else {
            mGiveInsuranceView = null;
        }
    }

    protected void setBottomPanel() {
    }

    private comm.cchong.Common.b.b_2 mTagClickListener = new comm.cchong.Common.b.b_2() {

        @Override
        public void onClick(String aLink) {
            // Links that no installed app can open are logged and ignored instead of ending the
            // activity with an exception.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aLink)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    protected void setDocHeader() {
        // Hides the header with zero height rather than visibility and restores WRAP_CONTENT when
        // shown. mProblemDetail must be set.
        ViewGroup.LayoutParams layoutParams = mDocHeaderView.getLayoutParams();
        if (!needShowDoctorHeader()) {
            layoutParams.height = 0;
            mDocHeaderView.setLayoutParams(layoutParams);
            return;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mDocHeaderView.setLayoutParams(layoutParams);
        }

        TextView name = (TextView) mDocHeaderView.findViewById(R.id.myproblem_doc_header_tv_name);
        TextView title = (TextView) mDocHeaderView.findViewById(R.id.myproblem_doc_header_tv_title);
        WebImageView avatar = (WebImageView) mDocHeaderView.findViewById(R.id.myproblem_doc_header_iv_avatar);
        TextView promotion = (TextView) mDocHeaderView.findViewById(R.id.myproblem_doc_header_tv_promotion);
        TextView followOrAssess = (TextView) mDocHeaderView.findViewById(R.id.myproblem_doc_header_tv_follow_or_assess);

        avatar.setImageURL(mProblemDetail.getDoctorImageUrl(), this);
        name.setText(mProblemDetail.getDoctorName());
        title.setText(mProblemDetail.getDoctor().mTitle);

        // Interact status 0 for the asker shows an assess prompt, with the closed variant when the
        // problem status is 5. Status 1 for the asker shows thanks. Status 2 for anyone shows
        // follow or followed. Other combinations leave the promotion text and button as they were.
        if (isProblemMine() && mProblemDetail.getInteractStatus() == 0) {
            if (5 == mProblemStatus) {
                promotion.setText(R.string.myproblem_assess_me_closed);
            } else {
                promotion.setText(R.string.myproblem_assess_me);
            }
            setDocHeaderAssess(followOrAssess);
        } else if (isProblemMine() && mProblemDetail.getInteractStatus() == 1) {
            promotion.setText(mProblemDetail.getDoctor().mPromotion);
            setDocHeaderThanks(followOrAssess);
        } else if (mProblemDetail.getInteractStatus() == 2) {
            promotion.setText(mProblemDetail.getDoctor().mPromotion);

            if (mProblemDetail.getDoctor().mHasFollowed) {
                setDocHeaderHasFollow(followOrAssess);
            } else {
                setDocHeaderFollow(followOrAssess);
            }

        }
    }

    private void setDocHeaderAssess(TextView followOrAssess) {
    }

    /**
     * start and count are ignored. The operation fetches by mProblemId, which parseExtras,
     * setProblemId or an earlier parse must have set.
     */
    @Override
    protected comm.cchong.BloodAssistant.i.ai getLoadDataWebOperation(int start, int count) {
        return new comm.cchong.BloodAssistant.i.a.o(mProblemId, getWebOperationCallback());
    }

    /**
     * Default response handler bound to this activity; subclasses can return another.
     */
    protected comm.cchong.BloodAssistant.i.aj getWebOperationCallback() {
        return new ba(this);
    }

    /**
     * Example: with a doctor id and a doctor reply, problem status 3 hides the header and any
     * other status shows it. An empty doctor id always hides it.
     */
    private boolean needShowDoctorHeader() {
        if (TextUtils.isEmpty(mProblemDetail.getDoctorId())) {
            return false;
        } else if (hasDoctorReply() && 3 != mProblemDetail.getProblemStatus()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case LOADING_LINK_DIALOG:
                // Removing the dialog on cancel discards the cached instance, so the next
                // showDialog builds a new one.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        removeDialog(LOADING_LINK_DIALOG);
                    }
                };
                return comm.cchong.Common.Utility.f.createProgressDialog(this, getString(R.string.loading),
                        cancelListener);
            case COPY_DIALOG:
                // showDialog caches this dialog after it is first created. It still copies the
                // latest text because the handler reads mToCopyText when an item is picked. Only
                // item 0 copies.
                return new AlertDialog.Builder(ProblemDetailActivity361.this)
                        .setItems(R.array.copy, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                switch (whichButton) {
                                    case 0:
                                        // 进行复制工作
                                        comm.cchong.Common.Utility.ak.copyToClipboard(ProblemDetailActivity361.this,
                                                mToCopyText);
                                        break;
                                }
                            }
                        })
                        .setTitle(getString(R.string.copy_hint))

                        .create();

            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Makes the button clickable; a click calls followDoctor with this view.
     */
    private void setDocHeaderFollow(TextView followOrAssess) {
        followOrAssess.setText(R.string.doctor_follow);
        followOrAssess.setTextColor(getResources().getColor(R.color.button_bkg_green_solid_normal));
        followOrAssess.setBackgroundResource(R.drawable.button_bkg_white_with_green_stroke);
        followOrAssess.setCompoundDrawablesWithIntrinsicBounds(R.drawable.doctor_follow_icon, 0, 0, 0);
        followOrAssess.setClickable(true);
        followOrAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followDoctor((TextView) v);
            }
        });
    }

    /**
     * The followed state is shown grey, with no icon, and cannot be clicked.
     */
    final void setDocHeaderHasFollow(TextView followOrAssess) {
        followOrAssess.setText(R.string.doctor_has_followed);
        followOrAssess.setTextColor(getResources().getColor(R.color.button_bkg_gray_solid_normal));
        followOrAssess.setBackgroundResource(R.drawable.button_bkg_gray_stroke);
        followOrAssess.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        followOrAssess.setClickable(false);
    }

    private void setDocHeaderThanks(TextView followOrAssess) {
        followOrAssess.setText(R.string.thank_doctor_activity_title);
        followOrAssess.setTextColor(getResources().getColor(R.color.thank_doctor_text_color));
        followOrAssess.setBackgroundResource(R.drawable.thank_doctor_button_bg);
        followOrAssess.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        followOrAssess.setClickable(true);
        followOrAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Handles one clip at a time. It finds the first loading voice entry, starts its download and
     * returns; the callback then, on the UI thread, calls this method again on the entries after
     * it. With clips A, B and C: A loads, then [B, C] runs, then [C], then an empty list falls
     * through to the final notifyDataSetChanged. Entries that are not loading voice clips are
     * skipped.
     */
    final void batchDownloadAudioFile(List<comm.cchong.BloodAssistant.c.am> aAllPost) {
        // FIXME: 串行与并行的区别，是否应该启用队列操作
        for (final comm.cchong.BloodAssistant.c.am post : aAllPost) {
            if (post.getContentType() == 119
                    && post.getStatus() == 49) {
                final String remoteUrl = comm.cchong.BloodAssistant.i.z.getMediaImageUrl(post.getMediaURI());
                final String fileName = getAudioFileName(post.getMediaURI());

                // Position within this list, so subList(position + 1, size) is the tail after this
                // entry. Each subList is a view backed by the list passed in.
                final int position = aAllPost.indexOf(post);

                final List<comm.cchong.BloodAssistant.c.am> localAllPost = aAllPost;

                comm.cchong.BloodAssistant.i.a_2.sharedInstance(this).loadAudio(remoteUrl, fileName,
                        new comm.cchong.BloodAssistant.i.a_2.AudioLoadListener() {

                            @Override
                            public void onLoadComplete(final String filename) {
                                ProblemDetailActivity361.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // This reads the duration on the UI thread after the
                                        // loader reports completion. A result of -1 skips the
                                        // update but still continues with the next entry.
                                        final int seconds = getAudioSeconds(filename);
                                        if (seconds == -1) {
                                            batchDownloadAudioFile(localAllPost.subList(position + 1, localAllPost.size()));
                                            return;
                                        }

                                        // 通知界面更新
                                        post.setContent("" + seconds);
                                        post.setStatus(65);

                                        mAdapter.notifyDataSetChanged();

                                        // 继续下一项
                                        batchDownloadAudioFile(localAllPost.subList(position + 1, localAllPost.size()));
                                    }
                                });
                            }

                            @Override
                            public void onLoadFail() {
                                ProblemDetailActivity361.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // 继续下一项
                                        batchDownloadAudioFile(localAllPost.subList(position + 1, localAllPost.size()));
                                    }
                                });
                            }
                        });

                // Stops here; the next entry starts only from this entry's callback.
                return;
            }
        }

        // 结束加载，否则语音Load不了.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 播放音频.
     */
    final void playAudio(String aFileName, final comm.cchong.BloodAssistant.c.af aPost) {
        // Works as a toggle. The old row's animation is stopped first, then a second tap on the
        // same post closes the player instead of restarting it.
        if (null != mCurPlayingAudioPost) {
            ((comm.cchong.BloodAssistant.a.a_2) mAdapter).stopAudioAnim(mCurPlayingAudioPost);
        }

        // 动画
        if (aPost == mCurPlayingAudioPost) {
            closeAudio();
            mCurPlayingAudioPost = null;
            return;
        } else {
            mCurPlayingAudioPost = aPost;
            ((comm.cchong.BloodAssistant.a.a_2) mAdapter).playingAudioAnim(mCurPlayingAudioPost);
        }

        // An existing player is reset for the new source. Listeners are attached only when a
        // player is created. Completion and error both call closeAudio, which releases the player,
        // so the next play builds a fresh one.
        if (null != mPlayer) {
            mPlayer.reset();
        } else {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    closeAudio();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    closeAudio();
                    return false;
                }
            });
        }

        // 播放声音
        try {
            mPlayer.setDataSource(aFileName);
            mPlayer.prepare();
            mPlayer.start();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a caught exception. It clears the player and the animation so the row
        // does not look active.
        closeAudio();
    }

    /**
     * Calling it again does nothing, since both fields are already null.
     */
    final void closeAudio() {
        if (null != mPlayer) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

        if (null != mCurPlayingAudioPost) {
            ((comm.cchong.BloodAssistant.a.a_2) mAdapter).stopAudioAnim(mCurPlayingAudioPost);
            mCurPlayingAudioPost = null;
        }
    }

    /**
     * Removes anchor tags but keeps their link text: "see <a href=x>this</a> now" becomes "see
     * this now". If a tag has no ">", the rest from "<a href=" is kept as is. If ">" is found but
     * no "</a>", the opening tag is dropped and the remaining text kept. The content must not be
     * null.
     */
    protected String getPlainContent(comm.cchong.BloodAssistant.c.af aPost) {
        String content = aPost.getContent();

        StringBuilder sb = new StringBuilder();
        do {
            if (!content.contains("<a href=")) {
                break;
            }
            sb.append(content.substring(0, content.indexOf("<a href=")));
            content = content.substring(content.indexOf("<a href="));

            if (!content.contains(">")) {
                break;
            }
            content = content.substring(content.indexOf(">") + 1);
            if (!content.contains("</a>")) {
                break;
            }
            sb.append(content.substring(0, content.indexOf("</a>")));
            // Adding 4 skips the length of "</a>".
            content = content.substring(content.indexOf("</a>") + 4);
        } while (true);
        if (0 != content.length()) {
            sb.append(content);
        }

        return sb.toString();
    }
}
