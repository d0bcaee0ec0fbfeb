/*
 * Holds Chinese labels for nine constitution types and, for each type, a table of quiz question
 * ids; nothing here computes, so the meaning of these static arrays lies in the code that reads
 * them.
 */
package app.constitution.quiz;

/**
 * 中医体质类型
 *
 */
public class ConstitutionTypes {
	public String string;
	public static String PING_HE = "平和质";
	public static String QI_XU = "气虚质";
	public static String YANG_XU = "阳虚质";
	public static String YIN_XU = "阴虚质";
	public static String TAN_SHI = "痰湿质";
	public static String SHI_RE = "湿热质";
	public static String XUE_YU = "血瘀质";
	public static String QI_YU = "气郁质";
	public static String TE_BING = "特禀质";
	/**
	 * 人体体质判断所需的各人体质与题号的对应关系
	 */
	public static int[] pinghe_reverse_ids = new int[]{17,21,22,31,42,46};
	/**
	 * Every id in pinghe_reverse_ids also appears here, and some ids belong to several types, e.g.
	 * 17 and 21 sit in both this list and qixu_ids.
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
