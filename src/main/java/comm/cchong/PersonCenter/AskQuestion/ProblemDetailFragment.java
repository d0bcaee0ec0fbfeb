/*
 * Shows a question's thread as a grouped list and plays the audio posts in it. Loading runs from
 * getLoadDataWebOperation to parseProblemDetail, which adds one adapter group per non-empty post
 * group, gives some groups a relative time label, and queues uncached posts of content type 119
 * for batchDownloadAudioFile, which fetches them one at a time. A tap goes through
 * viewProblemPost, which opens ViewPhotoActivity or plays audio, first downloading it if needed
 * while mPendingAudioPost remembers the tap. mPlayer and mCurPlayingAudioPost are shared by
 * playAudio, closeAudio and the player's listeners, and subclasses supply sharing and the
 * long-press dialog.
 */
package comm.cchong.PersonCenter.AskQuestion;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.BloodAssistant.a.a_2;
import comm.cchong.BloodAssistant.c.aj;
import comm.cchong.BloodAssistant.c.am;
import comm.cchong.BloodAssistant.c.y;
import comm.cchong.BloodAssistant.i.ai;
import comm.cchong.BloodAssistant.i.a.o;
import comm.cchong.BloodAssistant.i.z;
import comm.cchong.Common.BaseActivity.ViewPhotoActivity;
import comm.cchong.Common.BaseFragment.RemoteDataListFragment;
import comm.cchong.Common.Utility.ak;
import comm.cchong.G7Annotation.Adapter.GroupedAdapter;
import comm.cchong.G7Annotation.Navigator.NV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class ProblemDetailFragment extends RemoteDataListFragment<comm.cchong.BloodAssistant.c.af>
{
    /**
     * Set to true once the first post of any group has user type 67, and never set back to false;
     * read through hasDoctorReply.
     */
    private boolean mHasDoctorReply = false;

    /**
     * Created lazily by playAudio with its listeners attached; closeAudio releases it and sets it
     * to null, so the next play builds a fresh one.
     */
    private MediaPlayer mPlayer;
    /**
     * Post whose playback animation is running; playAudio compares the tapped post with it to
     * toggle playback off, and the completion, error and failure paths clear it after stopping the
     * animation.
     */
    comm.cchong.BloodAssistant.c.af mCurPlayingAudioPost;
    /**
     * Post last tapped whose audio was not yet cached; downloadAudioFile plays only when the
     * finished file matches this post, so a newer tap overrides an older one.
     */
    private comm.cchong.BloodAssistant.c.af mPendingAudioPost;

    protected y mProblemDetail;
    /**
     * Only a tag of type y reacts, opening another ProblemDetail with its problem id passed as
     * qid; null and other tags are ignored.
     */
    private comm.cchong.Common.b.b_2 mTagClickListener = new comm.cchong.Common.b.b_2()
    {
        @Override
        public void OnLinkTagClick(View view, Object tag)
        {
            if (tag != null)
            {
                if (tag instanceof y)
                {
                    NV.o(ProblemDetailFragment.this, new Object[0],
                            new NV.NAction[] {
                                new NV.NAction(ProblemDetail.class, "qid", ((y) tag).getProblemId())
                            });
                }
            }
        }
    };

    /**
     * Downloads queued posts one at a time: it finds the first post with content type 119 and
     * status 49, starts its load and returns. The callback stores the duration on success, sets
     * status 65 even on failure so the post is not picked again, then calls this method to rescan
     * the list. When no status-49 post remains, including for an empty list, the adapter is
     * refreshed once.
     */
    final void batchDownloadAudioFile(final List<am> postList)
    {
        for (final am post : postList)
        {
            if ((post.getContentType() == 119) && (post.getStatus() == 49))
            {
                final String filePath = z.getMediaImageUrl(post.getMediaURI());
                final String tempWavFile = getAudioFileName(filePath);
                comm.cchong.BloodAssistant.i.a_2.sharedInstance(getActivity()).loadAudio(filePath, tempWavFile, new IImageDownloadListener()
                {
                    @Override
                    public void onCompleted(String url, boolean isSuccess)
                    {
                        if (isSuccess)
                        {
                            // A failed download leaves the content null as parseProblemDetail set
                            // it; a successful one stores whole seconds as text, or "-1" if the
                            // file can't be read.
                            post.setContent(String.valueOf(getAudioSeconds(tempWavFile)));
                        }
                        post.setStatus(65);
                        batchDownloadAudioFile(postList);
                    }
                });
                return;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no player exists; afterwards playAudio will create a new player.
     */
    final void closeAudio()
    {
        if (mPlayer != null)
        {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Fetches one remote audio file into its cache path; unlike the batch path it updates no post
     * status, and a failed download plays nothing and leaves mPendingAudioPost set.
     */
    private void downloadAudioFile(String mediaImage)
    {
        final String tempWavFile = getAudioFileName(mediaImage);
        comm.cchong.BloodAssistant.i.a_2.sharedInstance(getActivity()).loadAudio(z.getMediaImageUrl(mediaImage),
                tempWavFile,
                new IImageDownloadListener()
                {
                    @Override
                    public void onCompleted(String url, boolean isSuccess)
                    {
                        if (isSuccess)
                        {
                            if (mPendingAudioPost != null
                                    && tempWavFile.equals(getAudioFileName(mPendingAudioPost.getMediaURI())))
                            {
                                // Plays the post last tapped, if this file belongs to it.
                                // Otherwise the file stays cached and nothing plays.
                                comm.cchong.BloodAssistant.c.af post = mPendingAudioPost;
                                mPendingAudioPost = null;
                                playAudio(tempWavFile, post);
                            }
                        }
                    }
                });
    }

    /**
     * Joins getTempAudioPath() with the local file name for the media URI; the cache checks in
     * parseProblemDetail and viewProblemPost and both download paths all use this one path.
     */
    private String getAudioFileName(String mediaImage)
    {
        String fileName = z.getLocalMediaFileName(mediaImage);
        return comm.cchong.Common.Utility.n.getTempAudioPath() + fileName;
    }

    /**
     * Prepares a throwaway player only to read the duration, rounding up to whole seconds: 2500 ms
     * gives ceil(2.5) = 3, 3000 ms gives 3. Returns -1 if the file can't be set or prepared; the
     * player is released in every case.
     */
    final int getAudioSeconds(String audioPath)
    {
        MediaPlayer mp = new MediaPlayer();
        try
        {
            mp.setDataSource(audioPath);
            mp.prepare();
            return (int) Math.ceil(mp.getDuration() / 1000.0);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            mp.release();
        }
        return -1;
    }

    /**
     * Toggles playback: the running animation is stopped first, and tapping the post already
     * playing just stops it. Otherwise the post becomes current, its animation starts, and the
     * existing player is reset for reuse or a new one is built.
     */
    private void playAudio(String audioPath, comm.cchong.BloodAssistant.c.af post)
    {
        if (mCurPlayingAudioPost != null)
        {
            ((a_2) mAdapter).stopAudioAnim(mCurPlayingAudioPost);
        }

        if (post == mCurPlayingAudioPost)
        {
            closeAudio();
            mCurPlayingAudioPost = null;
            return;
        }

        mCurPlayingAudioPost = post;
        ((a_2) mAdapter).playingAudioAnim(mCurPlayingAudioPost);

        if (mPlayer != null)
        {
            mPlayer.reset();
        }
        else
        {
            // Listeners are attached only here, at creation; a reused player keeps the ones set
            // when it was built.
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    if (mCurPlayingAudioPost != null)
                    {
                        ((a_2) mAdapter).stopAudioAnim(mCurPlayingAudioPost);
                        mCurPlayingAudioPost = null;
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    // Returning true marks the error as handled, so the completion listener is not
                    // called as well.
                    closeAudio();
                    if (mCurPlayingAudioPost != null)
                    {
                        ((a_2) mAdapter).stopAudioAnim(mCurPlayingAudioPost);
                        mCurPlayingAudioPost = null;
                    }
                    return true;
                }
            });
        }

        try
        {
            // prepare runs synchronously on the calling thread; any exception falls through to the
            // cleanup below.
            mPlayer.setDataSource(audioPath);
            mPlayer.prepare();
            mPlayer.start();
            return;
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // playback could not be started
        closeAudio();
        // The player was released just above, so the animation and current post are cleared to
        // match it.
        if (mCurPlayingAudioPost != null)
        {
            ((a_2) mAdapter).stopAudioAnim(mCurPlayingAudioPost);
            mCurPlayingAudioPost = null;
        }
    }

    /**
     * A new adapter wired to the tag listener; other methods cast mAdapter back to a_2 for audio
     * animation and doctor details.
     */
    @Override
    protected GroupedAdapter<comm.cchong.BloodAssistant.c.af> getListAdapter()
    {
        a_2 adapter = new a_2(getActivity());
        adapter.setOnLinkedTagClickListener(mTagClickListener);
        return adapter;
    }

    @Override
    protected ai getLoadDataWebOperation(int pageIndex, int pageSize)
    {
        // pageIndex and pageSize are not used; the result is cast to y and handed to
        // parseProblemDetail.
        return new o(getProblemId(), new IWebResultListener()
        {
            public void onResult(ai sender, BaseData result)
            {
                parseProblemDetail((y) result);
            }
        });
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemClickListener()
    {
        return new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position is one past the index in mContentList, so position 1 maps to the first
                // post.
                if (position <= mContentList.size())
                {
                    comm.cchong.BloodAssistant.c.af post = mContentList.get(position - 1);

                    viewProblemPost(post, view);
                }
            }
        };
    }

    /**
     * Removes anchor markup but keeps link text: "see <a href=x>here</a> now" becomes "see here
     * now". If an "<a href=" has no later ">", the loop stops and that tag text is kept as is; if
     * ">" is found but no "</a>", the opening tag is dropped and the rest kept.
     */
    protected String getPlainContent(comm.cchong.BloodAssistant.c.af post)
    {
        String content = post.getContent();
        String plainContent = "";
        StringBuilder builder = new StringBuilder();

        // keep only the link text of every <a href=...>...</a>
        while ((content.contains("<a href=")))
        {
            plainContent = content.substring(0, content.indexOf("<a href="));
            builder.append(plainContent);

            content = content.substring(content.indexOf("<a href="));
            if ((!content.contains(">")))
            {
                break;
            }

            content = content.substring(content.indexOf(">") + 1);
            if ((!content.contains("</a>")))
            {
                break;
            }

            plainContent = content.substring(0, content.indexOf("</a>"));
            builder.append(plainContent);

            content = content.substring(content.indexOf("</a>") + 4);
        }

        // Appends the text after the last link, or what remains after an early break.
        if (content.length() != 0)
        {
            builder.append(content);
        }

        return builder.toString();
    }

    protected boolean hasDoctorReply()
    {
        return mHasDoctorReply;
    }

    /**
     * Prefers the loaded detail; before loading it falls back to the "f1" argument, and returns
     * null if neither exists.
     */
    protected String getProblemId()
    {
        String problemId = null;
        if (mProblemDetail != null)
        {
            problemId = mProblemDetail.getProblemId();
        }
        else if (getArguments() != null)
        {
            problemId = getArguments().getString("f1");
        }

        return problemId;
    }

    /**
     * The share button is shown only while the adapter holds items.
     */
    protected void updateContentList()
    {
        if (mAdapter.getCount() > 0)
        {
            mActionBar.showNaviImgBtn(true);
        }
        else
        {
            mActionBar.showNaviImgBtn(false);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void setBottomPanel()
    {
    }

    /**
     * Support action bar of the hosting activity, set in initView; updateContentList and the share
     * button rely on it.
     */
    protected comm.cchong.Common.View.a_2 mActionBar;

    @Override
    protected void initView(View rootView)
    {
        super.initView(rootView);

        mActionBar = getCYDoctorActivity().getCCSupportActionBar();

        // Load-more is off, matching getLoadDataWebOperation, which ignores paging.
        getListView().setLoadMoreEnabled(false);
        getListView().setOnItemLongClickListener(mLongClickListener);

        mActionBar.setNaviImgBtn(R.drawable.knowledge_pedia_wap_share, new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                shareProblem();
            }
        });
        // Stays hidden until updateContentList finds content.
        mActionBar.showNaviImgBtn(false);
    }

    /**
     * Consumes every long press and passes it to the subclass dialog.
     */
    private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            showAlertDialog(parent, view, position, id);
            return true;
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Frees the player's native resources when the fragment is destroyed.
        if (mPlayer != null)
        {
            mPlayer.reset();
            mPlayer.release();
        }
    }

    /**
     * Fills the adapter from a loaded detail; a null result changes nothing.
     */
    protected void parseProblemDetail(y problemDetail)
    {
        if (problemDetail == null)
        {
            return;
        }
        mProblemDetail = problemDetail;

        a_2 adapter = (a_2) mAdapter;

        long lastPostTime = 0;
        List<aj> postList = problemDetail.getPostList();
        for (int i = 0; i < postList.size(); i++)
        {
            aj detailPostList = postList.get(i);

            List posts = detailPostList.getPostList();
            // Empty groups are skipped and leave lastPostTime unchanged.
            if (posts.size() > 0)
            {
                if (((comm.cchong.BloodAssistant.c.af) posts.get(0)).getUserType() == 67)
                {
                    mHasDoctorReply = true;
                }

                long curPostTime = detailPostList.getCreatedTime().getTime();
                String postTimeStr = null;
                // The first group always gets a time label; later ones only when isMine() and more
                // than 5 minutes (300000 ms) after the previous non-empty group. Groups at 0, 4
                // and 10 minutes get labels at 0 and 10 only, since 4 - 0 is not over 5 but 10 - 4
                // is.
                if (i == 0)
                {
                    postTimeStr = ak.getRelativeTimeRepresentation(getActivity(), detailPostList.getCreatedTime());
                }
                else if (problemDetail.isMine() && (curPostTime - lastPostTime) > 1000 * 60 * 5)
                {
                    postTimeStr = ak.getRelativeTimeRepresentation(getActivity(), detailPostList.getCreatedTime());
                }
                // Groups without a label get a null title.
                adapter.addGroup(postTimeStr, (String) null, posts);
                lastPostTime = curPostTime;
            }
        }

        // Each post of content type 119 gets its state set here: a cached file yields its duration
        // and status 65 at once, while a missing file clears content, sets status 49 and is
        // queued.
        List<am> needFetchMedia = new ArrayList<am>();
        for (aj group : mProblemDetail.getPostList())
        {
            for (am post : group.getPostList())
            {
                if (post.getContentType() == 119)
                {
                    String audioFilename = getAudioFileName(post.getMediaURI());
                    File audioFile = new File(audioFilename);
                    if (audioFile.exists())
                    {
                        post.setContent(String.valueOf(getAudioSeconds(audioFilename)));
                        post.setStatus(65);
                    }
                    else
                    {
                        post.setContent(null);
                        post.setStatus(49);
                        needFetchMedia.add(post);
                    }
                }
            }
        }

        // Runs even with an empty queue, which refreshes the adapter right away.
        batchDownloadAudioFile(needFetchMedia);

        // Copies the doctor and problem fields to the adapter.
        adapter.setPortraitImageUrl(mProblemDetail.getDoctorImageUrl());
        adapter.setDoctorName(mProblemDetail.getDoctorName());
        adapter.setDoctorTitle(mProblemDetail.getDoctorTitle());
        adapter.setDoctorId(mProblemDetail.getDoctorId());
        adapter.setSummary(mProblemDetail.getSummary());
        adapter.setProblemId(mProblemDetail.getProblemId());
    }

    /**
     * Called from the action bar share button set in initView.
     */
    protected abstract void shareProblem();

    /**
     * Called for every long press on the list.
     */
    protected abstract void showAlertDialog(AdapterView<?> parent, View view, int position, long id);

    protected void viewProblemPost(comm.cchong.BloodAssistant.c.af post)
    {
        viewProblemPost(post, null);
    }

    /**
     * A tapped post with user type 119 or content type 49 does nothing. Content type 67 opens
     * ViewPhotoActivity, passing z.getMediaImageUrl of the URI under "j5" for remote media or the
     * raw URI under "j4" for local media. Content type 119 plays audio.
     */
    protected void viewProblemPost(comm.cchong.BloodAssistant.c.af post, View view)
    {
        if ((post.getUserType() == 119) || (post.getContentType() == 49))
        {
            return;
        }

        if (post.getContentType() == 67)
        {
            if (post.isMediaRemote())
            {
                NV.o(this, ViewPhotoActivity.class, new Object[] {
                    "j5", z.getMediaImageUrl(post.getMediaURI())
                });
            }
            else
            {
                NV.o(this, ViewPhotoActivity.class, new Object[] {
                    "j4", post.getMediaURI()
                });
            }
        }
        else if (post.getContentType() == 119)
        {
            String audioPath = post.getMediaURI();
            // Remote audio plays from its cached copy; if that copy is missing, the tap is
            // remembered and the download starts playback when it finishes. Local audio plays
            // straight from its URI.
            if (post.isMediaRemote())
            {
                audioPath = getAudioFileName(audioPath);
                File audioFile = new File(audioPath);
                if (!audioFile.exists())
                {
                    mPendingAudioPost = post;
                    downloadAudioFile(post.getMediaURI());
                    return;
                }
            }
            playAudio(audioPath, post);
        }
    }
}
