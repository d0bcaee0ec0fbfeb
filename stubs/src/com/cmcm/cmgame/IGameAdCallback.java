/*
 * Stand-in for the cmgame SDK callback interface IGameAdCallback (com.cmcm.cmgame).
 */
package com.cmcm.cmgame;

public interface IGameAdCallback {
    void onGameAdAction(String gameId, int adType, int adAction, String channel);
}
