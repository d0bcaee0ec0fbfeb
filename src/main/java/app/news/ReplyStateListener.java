/*
 * Declares one callback that receives a position and an action string.
 */
package app.news;

public interface ReplyStateListener {

    void syncReplyState(int position, String action);
}
