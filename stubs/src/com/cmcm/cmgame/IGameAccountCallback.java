/*
 * Stand-in for the cmgame SDK callback interface IGameAccountCallback (com.cmcm.cmgame).
 */
package com.cmcm.cmgame;

public interface IGameAccountCallback {
    void onGameAccount(String loginInfo);
}
