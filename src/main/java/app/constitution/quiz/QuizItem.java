/*
 * Mutable state for one quiz question, read and changed in place by QuizAdapter, plus per-type
 * question id tables matching those in ConstitutionTypes except the reverse list.
 */
package app.constitution.quiz;

public class QuizItem {
	/**
	 * Passed to the adapter's listeners to identify the question.
	 */
	public int id;
	public String string;
	public boolean expand = false; /** 是否展开item */
	public boolean select = false;
	public boolean answered = false;
	public int answer_key = -1; /** 选择了哪个答案，默认为-1，未作答  */
	
	/**
	 * 人体体质判断所需的各人体质与题号的对应关系
	 */
	public static int[] pinghe_ids = new int[]{16,17,21,22,31,42,43,46};
	public static int[] qixu_ids = new int[] {17,44,45,47,32,1,21,48};
	public static int[] yangxu_ids = new int[] {49,37,41,42,32,50,51};
	public static int[] yinxu_ids = new int[] {28,29,6,5,56,7,24,25};
	public static int[] tanshi_ids = new int[]{26,27,9,10,11,33,34,35};
	public static int[] shire_ids = new int[] {12,13,23,36,57,60};
	public static int[] xueyu_ids = new int[] {14,8,38,2,3,31,4};
	public static int[] qiyu_ids = new int[] {22,18,19,20,39,30,40};
	public static int[] tebing_ids = new int[] {52,53,54,55,58,59,15};
}
