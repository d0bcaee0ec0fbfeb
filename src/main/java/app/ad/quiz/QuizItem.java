package app.ad.quiz;

/**
 * 单选题：题目和所选的答案（0 到 3），-1 表示未作答。
 */
public class QuizItem {
    public String string;
    public int selected = -1;
}
