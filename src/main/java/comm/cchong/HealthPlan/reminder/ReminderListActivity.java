/*
 * Shows the user's reminders in a swipe list and opens the add-reminder screen from either the
 * on-screen input control or the action bar's add button. The list adapter is rebuilt on every
 * resume, so reminders added on the other screen appear on return. The adapter also gets a sync
 * callback that it can call to rebuild the list again.
 */
package comm.cchong.HealthPlan.reminder;

import android.os.Bundle;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.swipelistview.SwipeListView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;

import app.health.checkup.adapter.SyncListener;
import app.reminder.ReminderListAdapter;

@ContentView(id = R.layout.activity_reminder)
public class ReminderListActivity extends CCSupportNetworkActivity {

    @ViewBinding(id = R.id.listView)
    public SwipeListView mListView;

    /**
     * Replaces the adapter with a new one rather than refreshing the old one, and gives it a
     * listener that calls back into this method.
     */
    private void reloadData() {
        SyncListener sl = new SyncListener() {

            @Override
            public void syncData() {
                ReminderListActivity.this.reloadData();
            }

        };

        ReminderListAdapter lA = new ReminderListAdapter(this, sl);
        mListView.setAdapter(lA);
        mListView.setDivider(null);
        // The left swipe offset comes from the new adapter's button width, so it has to be set
        // after the adapter is created.
        mListView.setOffsetLeft(lA.getListButtonWidth());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.remind_list_title));
        findViewById(R.id.input).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NV.startActivity(ReminderListActivity.this, ReminderAddActivity.class);
            }

        });

        getCCSupportActionBar().setNaviImgBtn2(R.drawable.titlebar_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NV.startActivity(ReminderListActivity.this, ReminderAddActivity.class);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here instead of in onCreate also refreshes the list after returning from the
        // add screen, since onResume follows both.
        reloadData();
    }
}
