package app.main.ad.quiz;

/**
 * 是非题：题目、是否勾选，value 为计分的答案（1 勾选得分，0 不勾选得分）。
 */
public class QuizItem {
    public String string;
    public boolean selected = false;
    public int value = 0;
}
