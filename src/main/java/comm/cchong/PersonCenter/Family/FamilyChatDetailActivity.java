/*
 * Hosts a one-to-one chat with a family member. Intent extras fill the four public string fields,
 * and onContinueCreate passes them to the layout's detail fragment through initData. The title
 * joins a chat label with a display name built from the mobile and nickname. The action bar's
 * navigation button opens a popup menu whose report item starts the accusation screen.
 */
package comm.cchong.PersonCenter.Family;

import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.AccusationActivity;

import app.forum.TimeTextUtils;

@ContentView(id = R.layout.family_chat_detail)
public class FamilyChatDetailActivity extends CCSupportNetworkActivity
{

	@IntentArgs(key = "mobile")
	public String mobile = "";
	@IntentArgs(key = "nickname")
	public String nickname = "";
	@IntentArgs(key = "userface")
	public String userface = "";
	@IntentArgs(key = "relation")
	public String relation = "";
	public FamilyChatDetailFragment mDetailFragment = null;

	@Override
	public void onContinueCreate(Bundle savedInstanceState)
	{
		super.onContinueCreate(savedInstanceState);
		setTitle(getString(R.string.cc_chat_chat) + " - " + TimeTextUtils.getDisplayName(this.mobile, this.nickname));

		// The fragment comes from the inflated layout, not from a transaction, so this lookup must
		// follow super.onContinueCreate; the cast fails if that id holds another fragment type.
		this.mDetailFragment = ((FamilyChatDetailFragment) getSupportFragmentManager().findFragmentById(R.id.list_detail_fragment));
		this.mDetailFragment.initData(this.mobile, this.nickname, this.userface, this.relation);

		getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_more, new View.OnClickListener()
		{
			public void onClick(View view)
			{
				PopupMenu popupMenu = new PopupMenu(FamilyChatDetailActivity.this, view);
				popupMenu.getMenuInflater().inflate(R.menu.menu_more, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					public boolean onMenuItemClick(MenuItem item)
					{
						switch (item.getItemId())
						{
						default:
							break;
						case R.id.accusation:
							NV.startActivity(FamilyChatDetailActivity.this, AccusationActivity.class);
							break;
						}
						// Returning false reports the click as not consumed, even though the
						// report screen has already been started.
						return false;
					}
				});
				popupMenu.show();
			}
		});
		getCCSupportActionBar().setNaviImgBtnEnable(true);
		getCCSupportActionBar().showNaviImgBtn(true);
	}
}
