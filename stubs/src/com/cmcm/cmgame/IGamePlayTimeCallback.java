/*
 * Stand-in for the cmgame SDK callback interface IGamePlayTimeCallback (com.cmcm.cmgame).
 */
package com.cmcm.cmgame;

public interface IGamePlayTimeCallback {
    void gamePlayTimeCallback(String gameId, int playTimeInSeconds);
}
