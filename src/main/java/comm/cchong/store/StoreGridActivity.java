/*
 * Shows the goods grid layout for the health-coin redemption store and sets the screen title; no
 * data loading happens in this class.
 */
package comm.cchong.store;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_store_goods_grid)
public class StoreGridActivity extends CCSupportNetworkActivity
{

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle("健康币兑换商城");
    }
}
