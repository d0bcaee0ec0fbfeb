/*
 * Stand-in for the cmgame SDK callback interface IGameExitInfoCallback (com.cmcm.cmgame).
 */
package com.cmcm.cmgame;

public interface IGameExitInfoCallback {
    void gameExitInfoCallback(String gameExitInfo);
}
