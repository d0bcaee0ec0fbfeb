/*
 * Shows a list of five fixed entries read from string resources and routes a tap either to the
 * XinliKangyaDirectMeasureActivity measurement screen or to a web view. The entry text itself is
 * the routing key: the click handler and getUrl both compare the tapped string against positions
 * in mArrayList, so the list order and the resource texts decide where each tap goes.
 */
package comm.cchong.Measure.xinli;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.Common.BaseFragment.CCCheckFragment;
import comm.cchong.G7Annotation.Navigator.NV;

import app.ad.list.StringListAdapter;

import java.util.ArrayList;

public class XinliCommenListFragment extends CCCheckFragment {
    /**
     * Holds the entries in display order; index 0 selects the measurement screen and indexes 1 to
     * 4 each map to one page in getUrl.
     */
    public ArrayList<String> mArrayList;
    public ListView mListView;
    @Override
    public void initView(View baseView){
        super.initView(baseView);
        mListView = (ListView) findViewById(R.id.listView);

        // Rebuilt on every initView call; the positions added here must stay in step with the
        // comparisons in getUrl.
        mArrayList = new ArrayList<String>();
        mArrayList.add(getResources().getString(R.string.cc_measure_xinli_tab_1));
        mArrayList.add(getResources().getString(R.string.cc_measure_xinli_other_list_1));
        mArrayList.add(getResources().getString(R.string.cc_measure_xinli_other_list_2));
        mArrayList.add(getResources().getString(R.string.cc_measure_xinli_other_list_3));
        mArrayList.add(getResources().getString(R.string.cc_measure_xinli_other_list_4));

        final StringListAdapter adaper = new StringListAdapter(getActivity(),mArrayList);
        mListView.setAdapter(adaper);
        mListView.setDivider(null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped item is matched by equals, not by position, so if entry 0's text
                // equalled another entry, that entry would also open the measurement screen.
                String res = (String) adaper.getItem(i);
                if (res.equals(mArrayList.get(0))){
                    // Passing false under "finishFlg" keeps the measure screen open after a
                    // reading and lets its fragment show the result itself.
                    NV.startActivity(getActivity(), XinliKangyaDirectMeasureActivity.class,"finishFlg",false);
                }else {
                    // The tapped text is passed under z6 and the page chosen by getUrl under z5.
                    NV.startActivity(getActivity(), CommonWebViewActivity40.class, "z6", res, "z666", false, "z5", getUrl(res));
                }
            }
        });
    }
    /**
     * Maps entries 1 to 4 to quiz pages by the first matching string; any other title, entry 0
     * included, yields an empty string.
     */
    public String getUrl(String title){
        if (title.equals(mArrayList.get(1))){
            return "http://www.healthquiz.example/quiz/" + 	"index_xingge.html";
        }else  if (title.equals(mArrayList.get(2))){
            return "http://www.healthquiz.example/quiz/" + 	"index_qinggan.html";
        }else if(title.equals(mArrayList.get(3))){
            return "http://www.healthquiz.example/quiz/" + 	"index_chenggong.html";
        }else if (title.equals(mArrayList.get(4))){
            return "http://www.healthquiz.example/quiz/" + 	"index_linglei.html";
        }
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The super call's view is not used, and the layout is inflated with no parent, so the
        // container's layout params are not applied.
        return inflater.inflate(R.layout.fragment_xinli_common_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up only once the inflated hierarchy exists, which is why initView runs
        // here rather than in onCreateView.
        initView(view);
        view.invalidate();
    }
}
