/*
 * Describes the nested JSON of a detailed weather reply for the JSONableObject mapping. A
 * top-level "resp" object holds "wendu", "shidu", "city", a "forecast" wrapper and a "zhishus"
 * wrapper. No field here has an initializer, so each is null until the mapping sets it.
 */
package app.weather;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class WeatherDetailResponse extends JSONableObject {


    public static class IndexItem extends JSONableObject
    {
        @JSONDict(key = "detail")
        public String detail;

        @JSONDict(key = "name")
        public String name;

        @JSONDict(key = "value")
        public String value;

    }

    /**
     * An extra wrapper level: the list sits under "zhishu" inside the "zhishus" object, so reading
     * it takes resp.zhishus.zhishu.
     */
    public static class IndexList extends JSONableObject
    {
        @JSONDict(key="zhishu")
        public ArrayList<IndexItem> zhishu;

    }

    /**
     * Used for both the day and the night half of each DailyWeather.
     */
    public static class HalfDayWeather extends JSONableObject
    {
        @JSONDict(key = "type")
        public String type;

        @JSONDict(key = "fengli")
        public String fengli;
        @JSONDict(key = "fengxiang")
        public String fengxiang;
    }

    public static class DailyWeather extends JSONableObject
    {
        @JSONDict(key = "date")
        public String date;

        @JSONDict(key = "high")
        public String high;
        @JSONDict(key = "low")
        public String low;
        @JSONDict(key = "day")
        public HalfDayWeather day;
        @JSONDict(key = "night")
        public HalfDayWeather night;
    }

    /**
     * Wraps the daily list, so a day's entry is reached as resp.forecast.weather.get(i).
     */
    public static class ForecastList extends JSONableObject
    {
        @JSONDict(key = "weather")
        public ArrayList<DailyWeather> weather;

    }

    public static class WeatherDetail extends JSONableObject
    {
        @JSONDict(key = "wendu")
        public String wendu;

        @JSONDict(key = "shidu")
        public String shidu;

        @JSONDict(key = "city")
        public String city;

        @JSONDict(key = "forecast")
        public ForecastList forecast;

        @JSONDict(key = "zhishus")
        public IndexList zhishus;
    }

    @JSONDict(key="resp")
    public WeatherDetail resp;
}
