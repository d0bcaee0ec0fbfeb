/*
 * Dialog that shows the weather for one district: the current day's conditions, several index
 * texts and three forecast days. onCreateView binds the views and starts TryWeatherXmlRequest, so
 * setDistrict must be called before the dialog is shown. That method fetches XML over HTTP on a
 * new thread, converts it to JSON, parses it into WeatherDetailResponse and posts to the UI thread
 * to fill the views, using the setTemperatureRange, setTypeIcon and setZhishu helpers. show and
 * dismiss keep mHasLostShow, which records whether the last show attempt threw.
 */
package comm.cchong.weather;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

import app.weather.WeatherIcons;
import app.weather.WeatherDetailResponse;

import xmljson.convert.core.XmlToJsonConverter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class WeatherDialogFragment extends DialogFragment {

    public DialogInterface.OnClickListener onButtonClickListener;
    public String mDistrict;
    public Activity mActivity = null;
    /**
     * True only after a show call threw; dismiss and a later successful show set it back to false.
     */
    public boolean mHasLostShow = false;

    public View btn_view_close;
    public TextView tv_district;
    public TextView tv_date;
    public ImageView img_weather;
    public TextView tv_temperature;
    public TextView tv_type;
    public TextView tv_temperature_range;
    public TextView tv_shidu;
    public TextView tv_zhishu_wuran;
    public TextView tv_zhishu_chuanyi;
    public TextView tv_zhishu_ganmao;
    public TextView tv_zhishu_zhiwaixian;

    public TextView forecast_date_1;
    public TextView forecast_temperature_range_1;
    public TextView forecast_type_1;
    public ImageView forecast_img_weather_1;

    public TextView forecast_date_2;
    public TextView forecast_temperature_range_2;
    public TextView forecast_type_2;
    public ImageView forecast_img_weather_2;

    public TextView forecast_date_3;
    public TextView forecast_temperature_range_3;
    public TextView forecast_type_3;
    public ImageView forecast_img_weather_3;

    /**
     * Returns this so the setters can be chained before show.
     */
    public WeatherDialogFragment setDistrict(String district) {
        this.mDistrict = district;
        return this;
    }

    public WeatherDialogFragment setOnButtonClickListener(DialogInterface.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the dialog theme before any view is created.
        setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_weather, container);
        tv_district = (TextView) view.findViewById(R.id.tv_district);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        btn_view_close = view.findViewById(R.id.btn_view_close);
        img_weather = (ImageView) view.findViewById(R.id.img_weather);
        tv_temperature = (TextView) view.findViewById(R.id.tv_temperature);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_temperature_range = (TextView) view.findViewById(R.id.tv_temperature_range);
        tv_shidu = (TextView) view.findViewById(R.id.tv_shidu);
        tv_zhishu_wuran = (TextView) view.findViewById(R.id.tv_zhishu_wuran);
        tv_zhishu_chuanyi = (TextView) view.findViewById(R.id.tv_zhishu_chuanyi);
        tv_zhishu_ganmao = (TextView) view.findViewById(R.id.tv_zhishu_ganmao);
        tv_zhishu_zhiwaixian = (TextView) view.findViewById(R.id.tv_zhishu_zhiwaixian);
        forecast_date_1 = (TextView) view.findViewById(R.id.forecast_date_1);
        forecast_temperature_range_1 = (TextView) view.findViewById(R.id.forecast_temperature_range_1);
        forecast_type_1 = (TextView) view.findViewById(R.id.forecast_type_1);
        forecast_img_weather_1 = (ImageView) view.findViewById(R.id.forecast_img_weather_1);
        forecast_date_2 = (TextView) view.findViewById(R.id.forecast_date_2);
        forecast_temperature_range_2 = (TextView) view.findViewById(R.id.forecast_temperature_range_2);
        forecast_type_2 = (TextView) view.findViewById(R.id.forecast_type_2);
        forecast_img_weather_2 = (ImageView) view.findViewById(R.id.forecast_img_weather_2);
        forecast_date_3 = (TextView) view.findViewById(R.id.forecast_date_3);
        forecast_temperature_range_3 = (TextView) view.findViewById(R.id.forecast_temperature_range_3);
        forecast_type_3 = (TextView) view.findViewById(R.id.forecast_type_3);
        forecast_img_weather_3 = (ImageView) view.findViewById(R.id.forecast_img_weather_3);

        btn_view_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeatherDialogFragment.this.dismiss();
            }
        });

        // Started on each view creation, so a recreated view fetches the weather again.
        TryWeatherXmlRequest();
        return view;
    }

    private void TryWeatherXmlRequest() {
        // Network work runs on a plain background thread; only the view updates go back to the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    //1. 创建一个网络连接地址
                    URL url = new URL("http://wthrcdn.etouch.cn/WeatherApi?city=" + URLEncoder.encode(String.valueOf(mDistrict), "UTF-8"));
                    //2. 打开一个连接
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // The inner finally disconnects on every path, including a non-200 status or a
                    // parse error; the outer catch then logs the error and leaves the dialog's
                    // views as they are.
                    try {
                    //3. 进行提交的参数设置
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);//设置链接超时
                    connection.setReadTimeout(5000);//设置读取超时
                    //判断是否请求成功
                    if (connection.getResponseCode() == 200) {
                        //获得结果码，进行数据的获取
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        //读取服务器返回过来的xml字符串数据
                        String str;
                        StringBuffer sb = new StringBuffer();
                        // readLine drops line breaks, so the XML reaches the converter as a single
                        // joined string.
                        while ((str = reader.readLine()) != null) {
                            sb.append(str);
                        }
                        //关闭输入流
                        reader.close();

                        // 把xml转换成json字符串再解析
                        String jsonString = new XmlToJsonConverter.Builder(sb.toString()).build().toString();
                        // The XML is converted to a JSON string first because
                        // WeatherDetailResponse is filled through fromJSONString.
                        final WeatherDetailResponse response = (WeatherDetailResponse) new WeatherDetailResponse().fromJSONString(jsonString);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The district name is shown even when the reply lacks forecast
                                // data.
                                tv_district.setText(mDistrict);
                                // At least four forecast entries are required: index 0 fills the
                                // current-day views and indexes 1 to 3 fill the three forecast
                                // rows; with fewer entries only the district is set.
                                if (response.resp != null
                                        && response.resp.forecast != null
                                        && response.resp.forecast.weather != null
                                        && response.resp.forecast.weather.size() > 3) {

                                    tv_date.setText(response.resp.forecast.weather.get(0).date);
                                    setTypeIcon(img_weather, response.resp.forecast.weather.get(0).day.type);
                                    tv_type.setText(response.resp.forecast.weather.get(0).day.type);
                                    if (response.resp.wendu != null) {
                                        // Only the degree sign is stripped, leaving the bare
                                        // number.
                                        tv_temperature.setText(response.resp.wendu.replace("℃", ""));
                                    }
                                    tv_date.setText(response.resp.forecast.weather.get(0).date);
                                    setTemperatureRange(tv_temperature_range, response.resp.forecast.weather.get(0).low, response.resp.forecast.weather.get(0).high);
                                    tv_shidu.setText(response.resp.shidu);
                                    // Each index view is filled only if the list holds an item
                                    // whose name matches that view's label.
                                    if (response.resp.zhishus != null && response.resp.zhishus.zhishu != null) {
                                    setZhishu(tv_zhishu_wuran, response.resp.zhishus.zhishu, "污染指数");
                                    setZhishu(tv_zhishu_chuanyi, response.resp.zhishus.zhishu, "穿衣指数");
                                    setZhishu(tv_zhishu_ganmao, response.resp.zhishus.zhishu, "感冒指数");
                                    setZhishu(tv_zhishu_zhiwaixian, response.resp.zhishus.zhishu, "紫外线强度");
                                    }

                                    forecast_date_1.setText(response.resp.forecast.weather.get(1).date);
                                    setTypeIcon(forecast_img_weather_1, response.resp.forecast.weather.get(1).day.type);
                                    setTemperatureRange(forecast_temperature_range_1, response.resp.forecast.weather.get(1).low, response.resp.forecast.weather.get(1).high);
                                    forecast_type_1.setText(response.resp.forecast.weather.get(1).day.type);

                                    forecast_date_2.setText(response.resp.forecast.weather.get(2).date);
                                    setTypeIcon(forecast_img_weather_2, response.resp.forecast.weather.get(2).day.type);
                                    setTemperatureRange(forecast_temperature_range_2, response.resp.forecast.weather.get(2).low, response.resp.forecast.weather.get(2).high);
                                    forecast_type_2.setText(response.resp.forecast.weather.get(2).day.type);

                                    forecast_date_3.setText(response.resp.forecast.weather.get(3).date);
                                    setTypeIcon(forecast_img_weather_3, response.resp.forecast.weather.get(3).day.type);
                                    setTemperatureRange(forecast_temperature_range_3, response.resp.forecast.weather.get(3).low, response.resp.forecast.weather.get(3).high);
                                    forecast_type_3.setText(response.resp.forecast.weather.get(3).day.type);
                                }
                            }
                        });
                    }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Strips both label prefixes and the degree sign from each bound, so either bound may carry
     * either label; for example "低温 12℃" and "高温 20℃" become "12~20℃".
     */
    private void setTemperatureRange(TextView textView, String low, String hight) {
        low = low.replace("高温", "");
        low = low.replace("低温", "");
        low = low.replace("℃", "").trim();

        hight = hight.replace("高温", "");
        hight = hight.replace("低温", "");
        hight = hight.replace("℃", "").trim();

        textView.setText(low + "~" + hight + "℃");
    }

    private void setTypeIcon(ImageView imageView, String type) {
        // A result of -1 or less leaves the image view as it was.
        int img_resoure = WeatherIcons.getTypeIcon_by_type(type);
        if (img_resoure > -1) {
            imageView.setImageResource(img_resoure);
        }
    }

    private void setZhishu(TextView textView, List<WeatherDetailResponse.IndexItem> list, String type) {
        // Does not stop at the first match, so when several items share the name, the last one's
        // detail wins; no match leaves the text unchanged.
        for (int i=0;i<list.size();i++) {
            if (type.equals(list.get(i).name)) {
                textView.setText(list.get(i).detail);
            }
        }
    }

    public WeatherDialogFragment setActivity(Activity activity) {
        this.mActivity = activity;
        return this;
    }

    public WeatherDialogFragment setCanCancel(boolean isCanCancel) {
        // Passes the flag straight to setCancelable; returns this so the call can be chained.
        super.setCancelable(isCanCancel);
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A show that throws, for example after the host has saved its state, is caught and logged
        // rather than passed on, and the failure is kept in mHasLostShow.
        try {
            super.show(manager, tag);
            mHasLostShow = false;
        } catch (Exception e) {
            e.printStackTrace();
            mHasLostShow = true;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mHasLostShow = false;
    }

    /**
     * Lets a caller find out that the last show attempt threw and the dialog never appeared.
     */
    public boolean hasLostShow() {
        return mHasLostShow;
    }
}
