/*
 * Runs a 60-question quiz. Each question string becomes a numbered QuizItem, and the adapter shows
 * them through two listeners. Answering a question stores its key, collapses it, and opens the
 * next one. After the last answer, the status counter is swapped for a confirm button. Confirm
 * sends every item's answer key, in question order, to the result screen. mArrayList is shared
 * state: the listeners change it, then push it back to the adapter with updateData and
 * notifyDataSetChanged.
 */
package comm.cchong.Measure.zhongyi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;

import app.constitution.quiz.QuizAdapter;
import app.constitution.quiz.QuizItem;

import java.util.ArrayList;
import java.util.Hashtable;

public class ZhongyitizhiFragment extends CCCheckFragment {
    /**
     * Holds the questions in display order; the item at index i has id i + 1, which is why the
     * listeners look items up with id - 1.
     */
    public ArrayList<QuizItem> mArrayList = new ArrayList<QuizItem>();
    public ListView mListView;
    public QuizAdapter adapter = null;
    public TextView mStateText;
    public TextView mConfirmText;
    public Hashtable<String, Integer> mQuizScore = new Hashtable<String, Integer>();
    public Hashtable<String, Integer> mQuizResult = new Hashtable<String, Integer>();

    @Override
    public void initView(View parent) {
        super.initView(parent);

        mListView = (ListView) findViewById(R.id.listView);
        mStateText = (TextView) findViewById(R.id.id_status_text);
        mConfirmText = (TextView) findViewById(R.id.id_confirm);

        // Clearing first stops a second initView call from appending a duplicate set of questions.
        mArrayList.clear();
        final String[] items = getResources().getStringArray(R.array.zhongyi_tizhi_60);
        int index = 0;
        for(String str : items) {
            QuizItem item = new QuizItem();
            // Ids are 1-based, so the third array entry gets id 3 and the text "3. " followed by
            // the question.
            item.id = index + 1;
            item.string = item.id + ". " + str;
            // -1 marks a question as unanswered; if the user never answers it, -1 is what reaches
            // the score list.
            item.answer_key = -1;
            item.expand = false;
            item.select = false;
            mArrayList.add(item);
            index++;
        }

        // Only the first question starts open; the array must be non-empty, because get(0) throws
        // on an empty list.
        mArrayList.get(0).select = true;
        mArrayList.get(0).expand = true;

        adapter = new QuizAdapter(getActivity(), mArrayList, mSelectAnswerListener, mClickExpandListener);
        mListView.setAdapter(adapter);

        mConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The answer keys are collected by index, so the result screen receives them in
                // question order, one per item.
                ArrayList<Integer> list = new ArrayList<Integer>();
                for(int i = 0;i < mArrayList.size(); i++) {
                    list.add(mArrayList.get(i).answer_key);
                }
                NV.startActivity(getActivity(), ZhongyitizhiResultActivity.class, "scoreList", list);
                // Finishing here means Back from the result screen does not return to a completed
                // quiz.
                getActivity().finish();
            }
        });
    }


    public QuizAdapter.OnSelectAnswerListener mSelectAnswerListener = new QuizAdapter.OnSelectAnswerListener() {
        @Override
        public void OnSelectAnswer(int id, int keyId) {
            // The total of 60 is written into this text and into the last-question check below, so
            // it has to match the length of the string array.
            mStateText.setText(id + "/60");
            mArrayList.get(id - 1).answer_key = keyId;
            mArrayList.get(id - 1).select = false;
            mArrayList.get(id - 1).expand = false;
            if(id == 60) { //最后一道题目
                mStateText.setVisibility(View.GONE);
                mConfirmText.setVisibility(View.VISIBLE);
                adapter.updateData(mArrayList);
                adapter.notifyDataSetChanged();
            } else {
                // Index id is the next question: answering id 5 updates index 4 and opens index 5,
                // which is question 6.
                mArrayList.get(id).select = true;
                mArrayList.get(id).expand = true;
                adapter.updateData(mArrayList);
                adapter.notifyDataSetChanged();
                // Scrolls by the height hint of the row just answered, bringing the newly opened
                // question into view.
                mListView.smoothScrollBy(adapter.getItemHeightHint(id - 1), 0);
            }
        }
    };

    public QuizAdapter.OnClickExpandListener mClickExpandListener = new QuizAdapter.OnClickExpandListener() {
        @Override
        public void OnClickExpand(int id, boolean expand) {
            // Only changes the expanded flag; the answer and selection state stay as they were.
            mArrayList.get(id - 1).expand = expand;
            adapter.updateData(mArrayList);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_zhongyitizhi, null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs here, after inflation, so that its findViewById lookups can find the
        // layout's views.
        initView(view);
        view.invalidate();
    }

}
