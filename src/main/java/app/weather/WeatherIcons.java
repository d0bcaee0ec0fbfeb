/*
 * Maps a weather description string to a drawable resource id, and returns -1 for any text not
 * listed, including null. Matching is exact whole-string equality. The strings are all distinct,
 * so the order of the branches never changes the result. For 晴, 多云, 阵雨 and 阵雪, the id also depends
 * on the current hour in the default time zone: the day icon from 6 up to but not including 20,
 * the night icon otherwise.
 */
package app.weather;

import comm.cchong.BloodAssistant.R;

import java.util.Calendar;

public class WeatherIcons {

    /**
     * Each test is written as constant.equals(type), so a null type falls through to -1 instead of
     * throwing.
     */
    static public int getTypeIcon_by_type(String type)
    {
        if("晴".equals(type))
        {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);

            // For example, at 19:59 the hour is 19 and the day icon is returned. At 20:00 or 05:59
            // the hour is 20 or 5, and the night icon is returned.
            if (hour >= 6 && hour < 20 ){
                return R.drawable.weather_d00;
            }else{
                return R.drawable.weather_n00;
            }
        }else if("雾霾".equals(type)){
            return R.drawable.weather_d53;
        }else if("雷阵雨伴有冰雹".equals(type)){
            return R.drawable.weather_d05;
        }else if("雨夹雪".equals(type)){
            return R.drawable.weather_d06;
        }else if("小雨-中雨".equals(type)){
            return R.drawable.weather_d07;
        }else if("中雨-大雨".equals(type)){
            return R.drawable.weather_d08;
        }else if("大雨-暴雨".equals(type)){
            return R.drawable.weather_d09;
        }else if("暴雨-大暴雨".equals(type)){
            return R.drawable.weather_d10;
        }else if("大暴雨-特大暴雨".equals(type)){
            return R.drawable.weather_d11;
        }else if("小雪-中雪".equals(type)){
            return R.drawable.weather_d15;
        }else if("中雪-大雪".equals(type)){
            return R.drawable.weather_d16;
        }else if("大雪-暴雪".equals(type)){
            return R.drawable.weather_d17;
        }
        else if ("多云".equals(type)) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);

            if (hour >= 6 && hour < 20 ){
                return R.drawable.weather_d01;
            }else{
                return R.drawable.weather_n01;
            }
        } else if ("阴".equals(type)) {
            // Unlike its neighbours, 阴 has no hour check, so it returns the same id at any time.
            return R.drawable.weather_d02;
        } else if ("阵雨".equals(type)) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);

            if (hour >= 6 && hour < 20 ){
                return R.drawable.weather_d03;
            }else{
                return R.drawable.weather_n03;
            }
        } else if ("雷阵雨".equals(type)) {
            return R.drawable.weather_d04;
        } else if ("小雨".equals(type)) {
            return R.drawable.weather_d07;
        } else if ("中雨".equals(type)) {
            return R.drawable.weather_d08;
        } else if ("大雨".equals(type)) {
            return R.drawable.weather_d09;
        } else if ("暴雨".equals(type)) {
            return R.drawable.weather_d10;
        } else if ("大暴雨".equals(type)) {
            return R.drawable.weather_d11;
        } else if ("特大暴雨".equals(type)) {
            return R.drawable.weather_d12;
        } else if ("阵雪".equals(type)) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);

            if (hour >= 6 && hour < 20 ){
                return R.drawable.weather_d13;
            }else{
                return R.drawable.weather_n13;
            }
        } else if ("小雪".equals(type)) {
            return R.drawable.weather_d14;
        } else if ("中雪".equals(type)) {
            return R.drawable.weather_d15;
        } else if ("大雪".equals(type)) {
            return R.drawable.weather_d16;
        } else if ("暴雪".equals(type)) {
            return R.drawable.weather_d17;
        } else if ("霾".equals(type)) {
            // 霾 returns the same id as the combined 雾霾 above, while 雾 alone has its own id.
            return R.drawable.weather_d53;
        } else if ("雾".equals(type)) {
            return R.drawable.weather_d18;
        } else if ("冻雨".equals(type)) {
            return R.drawable.weather_d19;
        } else if ("沙尘暴".equals(type)) {
            return R.drawable.weather_d20;
        } else if ("浮尘".equals(type)) {
            return R.drawable.weather_d29;
        } else if ("扬沙".equals(type)) {
            // 扬沙 reuses the id returned for 沙尘暴.
            return R.drawable.weather_d20;
        } else if ("强沙尘暴".equals(type)) {
            return R.drawable.weather_d31;
        }else{
            // Callers must check for -1 before using the result as a drawable id.
            return -1;
        }
    }
}
