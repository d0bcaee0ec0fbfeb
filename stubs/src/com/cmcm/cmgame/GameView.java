/*
 * Stand-in for the cmgame SDK's GameView (com.cmcm.cmgame), the game centre's list of mini games. That SDK and its
 * game server are not available here, so the view is a plain view telling that no games can be loaded; inflate()
 * fills it and reports the (empty) list as ready to the app's IGameListReadyCallback.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameView extends FrameLayout {

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void inflate(Activity activity) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("暂无可玩的小游戏");
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (CmGameSdk.sGameListReadyCallback != null) {
            CmGameSdk.sGameListReadyCallback.onGameListReady();
        }
    }
}
