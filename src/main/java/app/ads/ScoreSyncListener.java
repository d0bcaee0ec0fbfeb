/*
 * Callback interface for per-record results, score summaries with correct rates, and score
 * additions.
 */
package app.ads;

public interface ScoreSyncListener {
    void syncResult(int recordId, int subject, String result);
    void syncResult(int score, int total, int correctCount, int totalQuestions, float correctRate, String wrongRecordIds);

    void addScore(int score);
}
