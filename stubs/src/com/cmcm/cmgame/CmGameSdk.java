/*
 * Stand-in for the cmgame SDK's entry class (com.cmcm.cmgame.CmGameSdk). With no game server there is no game to play,
 * so no game, account, ad or play-time callback is ever made and only the game-list callback is kept, for GameView.
 */
package com.cmcm.cmgame;

public class CmGameSdk {

    public static IGameListReadyCallback sGameListReadyCallback;

    public static void initCmGameAccount() {
    }

    public static void setGameClickCallback(IAppCallback callback) {
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
    }

    public static void setGameAdCallback(IGameAdCallback callback) {
    }

    public static void setGameAccountCallback(IGameAccountCallback callback) {
    }

    public static void setGameExitInfoCallback(IGameExitInfoCallback callback) {
    }

    public static void setGameListReadyCallback(IGameListReadyCallback callback) {
        sGameListReadyCallback = callback;
    }

    public static void setMoveView(CmGameTopView view) {
    }

    public static void removeGameClickCallback() {
    }

    public static void removeGamePlayTimeCallback() {
    }

    public static void removeGameAdCallback() {
    }

    public static void removeGameAccountCallback() {
    }

    public static void removeGameExitInfoCallback() {
    }

    public static void removeGameListReadyCallback() {
        sGameListReadyCallback = null;
    }
}
