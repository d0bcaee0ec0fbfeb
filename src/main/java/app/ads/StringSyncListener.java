/*
 * Single-method callback that delivers one string result to its implementer.
 */
package app.ads;

public interface StringSyncListener {
    void syncResult(String result);
}
