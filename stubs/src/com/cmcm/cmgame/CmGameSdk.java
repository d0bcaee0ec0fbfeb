/*
 * Stand-in for the cmgame SDK's entry class (com.cmcm.cmgame.CmGameSdk): keeps the app's callbacks and floating view.
 * With no game server there is no game to play, so no game, account, ad or play-time callback is ever made.
 */
package com.cmcm.cmgame;

public class CmGameSdk {

    public static IAppCallback sAppCallback;
    public static IGamePlayTimeCallback sGamePlayTimeCallback;
    public static IGameAdCallback sGameAdCallback;
    public static IGameAccountCallback sGameAccountCallback;
    public static IGameExitInfoCallback sGameExitInfoCallback;
    public static IGameListReadyCallback sGameListReadyCallback;
    public static CmGameTopView sMoveView;

    public static void initCmGameAccount() {
    }

    public static void setGameClickCallback(IAppCallback callback) {
        sAppCallback = callback;
    }

    public static void setGamePlayTimeCallback(IGamePlayTimeCallback callback) {
        sGamePlayTimeCallback = callback;
    }

    public static void setGameAdCallback(IGameAdCallback callback) {
        sGameAdCallback = callback;
    }

    public static void setGameAccountCallback(IGameAccountCallback callback) {
        sGameAccountCallback = callback;
    }

    public static void setGameExitInfoCallback(IGameExitInfoCallback callback) {
        sGameExitInfoCallback = callback;
    }

    public static void setGameListReadyCallback(IGameListReadyCallback callback) {
        sGameListReadyCallback = callback;
    }

    public static void setMoveView(CmGameTopView view) {
        sMoveView = view;
    }

    public static void removeGameClickCallback() {
        sAppCallback = null;
    }

    public static void removeGamePlayTimeCallback() {
        sGamePlayTimeCallback = null;
    }

    public static void removeGameAdCallback() {
        sGameAdCallback = null;
    }

    public static void removeGameAccountCallback() {
        sGameAccountCallback = null;
    }

    public static void removeGameExitInfoCallback() {
        sGameExitInfoCallback = null;
    }

    public static void removeGameListReadyCallback() {
        sGameListReadyCallback = null;
    }
}
