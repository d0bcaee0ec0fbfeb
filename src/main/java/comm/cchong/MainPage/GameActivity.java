/*
 * Hosts the game screen: its layout comes from the ContentView annotation, and once the base
 * activity's creation continues it only sets the screen title.
 */
package comm.cchong.MainPage;

import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;

@ContentView(id = R.layout.activity_game)
public class GameActivity extends CCSupportNetworkActivity{
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle("玩小游戏，每天速赚200健康币");
    }
}
