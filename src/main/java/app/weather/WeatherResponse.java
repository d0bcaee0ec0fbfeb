/*
 * Maps the weather_mini JSON reply: top-level "status" and "desc" strings, plus a "data" object
 * with "wendu", "ganmao", "city" and a "forecast" list. Each forecast entry carries date, high,
 * low, "fengli", "type" and "fengxiang" strings. No field has a default, so each is null until the
 * mapping sets it.
 */
package app.weather;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class WeatherResponse extends JSONableObject
{
    public static class WeatherForecast extends JSONableObject
    {
        @JSONDict(key = "date")
        public String date;

        @JSONDict(key = "high")
        public String high;

        @JSONDict(key = "low")
        public String low;

        @JSONDict(key = "fengli")
        public String fengli;

        @JSONDict(key = "type")
        public String type;

        @JSONDict(key = "fengxiang")
        public String fengxiang;
    }

    public static class WeatherInfo extends JSONableObject
    {
        @JSONDict(key = "wendu")
        public String wendu;

        @JSONDict(key = "ganmao")
        public String ganmao;

        @JSONDict(key = "city")
        public String city;

        /**
         * The list sits directly under "forecast", with no wrapper object as in
         * WeatherDetailResponse.
         */
        @JSONDict(key = "forecast")
        public ArrayList<WeatherForecast> forecast;
    }

    @JSONDict(key = "status")
    public String status;

    @JSONDict(key = "desc")
    public String desc;

    @JSONDict(key = "data")
    public WeatherInfo data;

}
