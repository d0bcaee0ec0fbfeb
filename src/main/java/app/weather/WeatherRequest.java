/*
 * Builds a GET to the weather_mini service for the district given at construction, and gives
 * GetRequest a WeatherResponse to fill.
 */
package app.weather;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class WeatherRequest extends GetRequest {
    public String mDistrict = "";
    public WeatherRequest(String district, BaseApiRequest.Callback wrapListener) {
        super(wrapListener);
        mDistrict = district;
    }

    @Override
    public String buildUrlQuery() {
        // The district is concatenated as given, so any URL encoding it needs must already be
        // applied by the caller.
        return "http://wthrcdn.etouch.cn/weather_mini?city="+mDistrict;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new WeatherResponse();
    }
}
