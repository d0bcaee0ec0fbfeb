/*
 * Questionnaire fragment that loads one question per entry of a string array and lets the user
 * pick an option for each. On submit it totals the points, stores a normal or abnormal label,
 * reports that label through an optional ScoreSyncListener and, when enabled, opens
 * XinliYiyuzhengResultActivity with the score. Hosts set mCb and mbShowResult through their
 * setters; both are read only when submit is pressed.
 */
package comm.cchong.Measure.xinli;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;
import app.ad.quiz.QuizItem;
import app.ad.quiz.QuizAdapter;

import java.util.ArrayList;

public class XinliYiyuzhengFragment extends CCCheckFragment {
    public ArrayList<QuizItem> mArrayList;
    public ListView mListView;
    public View mSubmit;
    /**
     * Read at submit time, so a host can change it at any point before the user submits.
     */
    public boolean mbShowResult = false;
    public ScoreSyncListener mCb = null;
    public void setCb(ScoreSyncListener cb) {
        mCb = cb;
    }

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }

    public XinliYiyuzhengFragment() {
        // The list is created once per instance and refilled by initView.
        mArrayList = new ArrayList<QuizItem>();
    }

    /**
     * Turns the total into a label: 20 or less stores the normal string, anything above stores the
     * abnormal one, so 20 gives normal and 21 gives abnormal. The record is written with the extra
     * "type:mobile;", then a toast confirms it.
     */
    private void storeData(float value){
        String result = value <=20?getResources().getString(R.string.cc_data_normal):getResources().getString(R.string.cc_data_disnormal);
        //store the result
        CheckupDataAccess.writeDataWithExtra(getActivity(), "xinliYiyu", result,"type:mobile;");
        Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mListView = (ListView) findViewById(R.id.listView);

        // Cleared so a recreated view does not append the questions a second time.
        mArrayList.clear();

        String[] strings = getResources().getStringArray(R.array.str_quiz_yiyuzheng);

        for (int i=0; i<strings.length; ++i) {
            QuizItem quizItem = new QuizItem();
            quizItem.string = strings[i];
            // -1 marks an unanswered question; the submit handler will not score while any remain.
            quizItem.selected = -1;
            mArrayList.add(quizItem);
        }

        QuizAdapter adapter = new QuizAdapter(getActivity(), mArrayList);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        mSubmit = findViewById(R.id.buttonSubmit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single unanswered item stops the submit with a long toast and stores nothing.
                for (int i=0; i<mArrayList.size(); ++i) {
                    if (mArrayList.get(i).selected == -1) {
                        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_xinli_yiyu_complete_all_choice), Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                }


                float[] values = {0.001f, 1f, 2f, 3f};   // points per answer option
                float total = 0;
                for (int i=0; i<mArrayList.size(); ++i) {
                    // selected indexes into values, so it must be between 0 and 3. For example,
                    // answers 1, 2 and 3 add up to 6 points.
                    total += values[mArrayList.get(i).selected];
                }
                storeData(total);

                if (mCb != null) {
                    // The callback receives the same label that storeData wrote.
                    mCb.addScore(3);
                    String result = total <=20?getResources().getString(R.string.cc_data_normal):getResources().getString(R.string.cc_data_disnormal);
                    mCb.syncResult(0,0,result);
                }
                if (mbShowResult) {

                    //Show the result!
                    Intent intent = new Intent(getActivity(), XinliYiyuzhengResultActivity.class);
                    // The result screen gets the score truncated to an int.
                    intent.putExtra("value", (int)total);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent; the view lookups happen later in initView.
        return inflater.inflate(R.layout.fragment_xinli_zibizheng_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Questions are built here because initView finds its views by id and needs the view to
        // exist.
        initView(view);
        view.invalidate();
    }
}
