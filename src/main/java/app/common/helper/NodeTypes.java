/*
 * String codes that label node kinds: numeric strings for symptoms, diseases, hospitals and
 * departments, and lowercase words for disease, drug and checkup data.
 */
package app.common.helper;

public class NodeTypes {
    public static final String NodeType39Symptom = "1";

    //39关联到 以下API的类型数据
    public static final String NodeType39Disease = "disease";
    public static final String NodeType39Drug = "drug";
    public static final String NodeType39Checkup = "checkup";

    public static final String NodeTypeDisease = "7";
    public static final String NodeTypeSymptom = "8";
    public static final String NodeTypeHospital = "11";
    public static final String NodeTypeDepartment = "10";
}
