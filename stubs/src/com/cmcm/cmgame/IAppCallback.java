/*
 * Stand-in for the cmgame SDK callback interface IAppCallback (com.cmcm.cmgame).
 */
package com.cmcm.cmgame;

public interface IAppCallback {
    void gameClickCallback(String gameId, String gameName);
}
