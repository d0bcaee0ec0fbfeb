/*
 * Stand-in for the cmgame SDK callback interface IGameListReadyCallback (com.cmcm.cmgame).
 */
package com.cmcm.cmgame;

public interface IGameListReadyCallback {
    void onGameListReady();
}
