/*
 * A single mutable static counter, starting at zero, shared across the process.
 */
package app.core.game.stats;

/**
 * 找色块游戏的得分：本局已找到的色块数。
 */
public class GameStats {
    public static int PASS = 0;
}
