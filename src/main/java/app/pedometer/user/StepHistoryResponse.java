/*
 * Maps the step-history reply onto fields through JSONDict keys: an error message, a success flag,
 * and day records that each hold a date string and a list of step counts.
 */
package app.pedometer.user;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class StepHistoryResponse extends JSONableObject {
    @JSONDict(key = { "err_msg" })
    public String errorMessage;
    @JSONDict(key = { "result" })
    public ArrayList<DayRecord> result;
    @JSONDict(key = { "succeed" })
    public boolean succeed;
    
    public static class DayRecord extends JSONableObject {
        @JSONDict(key = { "date" })
        public String date;
        @JSONDict(key = { "steps" })
        public ArrayList<Integer> steps;
    }
}
