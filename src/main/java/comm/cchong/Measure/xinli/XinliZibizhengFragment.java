/*
 * Runs a yes/no questionnaire as a tappable list and scores it on submit. Each question text is
 * paired by index with a 0 or 1 key from a second string array. Tapping a row toggles its
 * selection, and submit counts the rows whose selection agrees with their key. The score is stored
 * locally only as a normal or abnormal status, reported to an optional ScoreSyncListener, and
 * opened in a result activity when setMbShowResult enabled it.
 */
package comm.cchong.Measure.xinli;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseFragment.CCCheckFragment;

import app.ads.ScoreSyncListener;

import app.storage.CheckupDataAccess;
import app.main.ad.quiz.QuizItem;
import app.main.ad.quiz.QuizAdapter;

import java.util.ArrayList;

public class XinliZibizhengFragment extends CCCheckFragment {

	public ListView mListView;
	public ArrayList<QuizItem> mArrayList = new ArrayList<QuizItem>();
	public boolean mbShowResult = false;
	public View mSubmit;
	public ScoreSyncListener mCb = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_xinli_zibizheng_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		view.invalidate();
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mListView = (ListView) findViewById(R.id.listView);

		// Clearing first keeps a recreated view from duplicating the questions.
		mArrayList.clear();

		String[] array = this.getResources().getStringArray(R.array.str_quiz_zibizheng);
		// The key array must have at least as many entries as the question array, each a parseable
		// integer, or parseInt or the index throws.
		String[] key_array = this.getResources().getStringArray(R.array.str_quiz_zibizheng_key);

		for (int iLoop = 0; iLoop < array.length; iLoop++) {
			QuizItem item = new QuizItem();
			item.string = array[iLoop];
			item.value = Integer.parseInt(key_array[iLoop]);
			item.selected = false;
			mArrayList.add(item);
		}
		final QuizAdapter adapter = new QuizAdapter(this.getActivity(), mArrayList);
		mListView.setAdapter(adapter);
		mListView.setDivider(null);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				QuizItem item = (QuizItem) adapter.getItem(position);
				if (item.selected) {
					item.selected = false;
				} else {
					item.selected = true;
				}
				adapter.notifyDataSetChanged();
			}
		});

		mSubmit = findViewById(R.id.buttonSubmit);
		mSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row scores when it is selected with key 1 or left unselected with key 0; for
				// keys 1,0,1 with only the first row selected the score is 2.
				int fina = 0;
				for (int iLoop = 0; iLoop < mArrayList.size(); iLoop++) {
					if ((mArrayList.get(iLoop).selected && mArrayList.get(iLoop).value == 1)
							|| (!mArrayList.get(iLoop).selected && mArrayList.get(iLoop).value == 0)) {
						fina++;
					}
				}
				if (fina > 100) {
					fina = 100;
				}

				// Only the status derived from the score is written, a score of 26 or below
				// counting as normal.
				storeData(fina);

				// The listener gets a fixed 3 from addScore and the same status string.
				if (mCb != null) {
					mCb.addScore(3);
					String status = fina <= 26 ?  getResources().getString(R.string.cc_data_normal) : getResources().getString(R.string.cc_data_disnormal) ;
					mCb.syncResult(0,0, status);
				}


				// Disabled by default; hosts must opt in to open the result screen with the raw
				// score.
				if (mbShowResult) {
					Intent intent = new Intent(getActivity(), XinliZibizhengResultActivity.class);
					intent.putExtra("value", fina);
					startActivity(intent);


				}
			}
		});

	}

	private void storeData(int score) {
		String status = score <= 26 ?  getResources().getString(R.string.cc_data_normal) : getResources().getString(R.string.cc_data_disnormal) ;
		CheckupDataAccess.writeDataWithExtra(getActivity(), "xinliZibi", status, "type:mobile;");
		Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();


	}

	public void setMbShowResult(boolean mbShowResult) {
		this.mbShowResult = mbShowResult;
	}

	public void setCb(ScoreSyncListener cb) {
		this.mCb = cb;
	}
}
