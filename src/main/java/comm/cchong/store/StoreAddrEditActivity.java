/*
 * Edits the delivery address: name, phone, a province/city/district triple chosen from a
 * three-level picker, and a street line. On resume a background thread parses the bundled
 * province.json once into three parallel lists, and the saved address is fetched to prefill the
 * form. The picker does nothing until parsing finishes, and the chosen area lives only as
 * space-separated text in tv_area_show, which both the picker's preselection and saveAddr split
 * back into three parts. A successful save returns RESULT_OK to the caller and closes the screen.
 */
package comm.cchong.store;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import app.media.upload.BaseApiRequest;
import app.store.AssetJsonReader;
import app.store.StoreAddress;
import app.store.StoreAddressRequest;
import app.store.UpdateStoreAddress;
import app.store.picker.ProvinceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(id = R.layout.activity_store_addr_edit)
public class StoreAddrEditActivity extends CCSupportNetworkActivity
{
    @ViewBinding(id = R.id.addr_edittext_name)
    public EditText addr_edittext_name;

    @ViewBinding(id = R.id.addr_edittext_phone)
    public EditText addr_edittext_phone;

    @ViewBinding(id = R.id.tv_area_show)
    public TextView tv_area_show;

    @ViewBinding(id = R.id.tv_area_select)
    public TextView tv_area_select;

    @ViewBinding(id = R.id.addr_edittext_content)
    public EditText addr_edittext_content;

    @ViewBinding(id = R.id.btn_confirm)
    public TextView btn_confirm;


    // 省份数据
    public volatile List<ProvinceItem> options1Items = new ArrayList<>();
    // 市数据
    public ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    // 地区数据
    public ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


    /**
     * Set once and never cleared, so province.json is parsed at most once per activity instance
     * even though initAreaData runs on every resume.
     */
    public Thread thread = null;

    /**
     * Parses the area data off the main thread; until options1Items is filled, showPickerView
     * simply does nothing.
     */
    private void initAreaData()
    {
        if (thread == null)
        {
            //子线程中解析省市区数据
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    initJsonData();
                }
            });
            thread.start();
        }
    }


    /**
     * Builds options2Items[i] as province i's city names and options3Items[i][c] as the district
     * names of city c in province i, matching the picker's levels by index. options1Items is
     * assigned last and is volatile, so once the UI thread sees it non-empty the two other lists
     * were already filled.
     */
    private void initJsonData()
    {//解析数据

        AssetJsonReader reader = new AssetJsonReader();

        String JsonData = reader.getJson(StoreAddrEditActivity.this,"province.json");//获取assets目录下的json文件数据

        // An unreadable or malformed file yields an empty list from parseData, leaving every level
        // empty and the picker inactive.
        ArrayList<ProvinceItem> jsonBean = parseData(JsonData);//用Gson 转成实体


        for (int i=0;i<jsonBean.size();i++)
        {
            // 该省的城市列表（第二级）
            ArrayList<String> CityList = new ArrayList<>();
            // 该省的所有地区列表（第三极）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++)
            {
                // 该城市的名称
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);

                // 该城市的所有地区列表
                ArrayList<String> city_AreaList = new ArrayList<>();
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                Province_AreaList.add(city_AreaList);
            }

            // 添加省份对应的城市数据
            options2Items.add(CityList);
            // 添加 城市对应的地区数据
            options3Items.add(Province_AreaList);
        }

        // 添加省份数据
        options1Items = jsonBean;

    }


    /**
     * Validates in order and stops at the first problem with a toast: name, phone, area, street,
     * then the stored account; the update is sent only when all pass.
     */
    private void saveAddr()
    {
        // 收货人姓名
        String name = addr_edittext_name.getText().toString();

        if (TextUtils.isEmpty(name))
        {
            showToast("请填写收货人姓名");
            return;
        }

        // 收货人手机号码
        String phone = addr_edittext_phone.getText().toString();
        if (TextUtils.isEmpty(phone))
        {
            showToast("请填写收货人手机号码");
            return;
        }

        // 所在地区
        String area_all = tv_area_show.getText().toString();
        // The area must split on single spaces into exactly three parts; an unset view, or a
        // picked area with an empty district such as "P C ", splits into fewer and is rejected.
        String[] areas = area_all.split("\\ ");
        if (areas.length != 3)
        {
            showToast("请选择所在地区");
            return;
        }

        // 详细地址
        String content = addr_edittext_content.getText().toString();
        if (TextUtils.isEmpty(content))
        {
            showToast("请填写街道、小区楼号、门牌号等");
            return;
        }

        // The account comes from the stored preference under key cc2, not from the user object
        // that tryGetAddr checks.
        String accoutn = PreferenceUtils.get(getApplication(), "cc2", "");

        if(TextUtils.isEmpty(accoutn))
        {
            showToast("用户登录状态异常，请重新登录账号");
            return;
        }


        // The three area parts are sent as separate province, city and district values.
        UpdateStoreAddress request = new UpdateStoreAddress(accoutn, name, phone,
                areas[0], areas[1], areas[2], content,
                new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex) {

                showToast("网络连接失败，请重试");
            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result res) {

                UpdateStoreAddress.UpdateAddressResult result = (UpdateStoreAddress.UpdateAddressResult) res.getData();

                // Only an exact "success" status finishes the screen; anything else keeps the form
                // for another try.
                if("success".equals(result.status))
                {
                    showToast("收货地址保存成功");

                    // Returns the launching intent with RESULT_OK so a caller using
                    // startActivityForResult can react to the saved address.
                    setResult(Activity.RESULT_OK, getIntent());

                    finish();
                }
                else
                {
                    showToast("收货地址保存失败，请重试");
                }
            }
        });

        this.getScheduler().sendOperation(request);

    }

    private void showPickerView()
    {// 弹出选择器
        // With no parsed data yet, tapping the area selector does nothing.
        if(options1Items != null && options1Items.size() > 0)
        {
            OptionsPickerView pvOptions = new OptionsPickerBuilder(StoreAddrEditActivity.this, new OnOptionsSelectListener() {
                // Joins the three selected names with single spaces; a level with no entries
                // contributes an empty string, and saveAddr then rejects the text because it no
                // longer splits into three parts.
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String tx = (options1Items.size()>0? options1Items.get(options1).getPickerViewText():"") + " "
                            + (options2Items.size()>0&&options2Items.get(options1).size() > 0?
                            options2Items.get(options1).get(option2):"") + " "
                            + (options2Items.size()>0&&options3Items.get(options1).size()>0
                            &&options3Items.get(options1).get(option2).size() > 0?
                            options3Items.get(options1).get(option2).get(options3):"");

                    tv_area_show.setText(tx);

                }
            })
                    .setTitleText("城市选择")
                    .setContentTextSize(15)
                    .setLineSpacingMultiplier(2f)
                    .setTitleSize(20)
                    .build();

            // The three lists are read in parallel by position, so options2Items and options3Items
            // must line up with options1Items index by index, as initJsonData builds them.
            pvOptions.setPicker(options1Items, options2Items, options3Items);

            // 设置初始选中选项
            String area_all = tv_area_show.getText().toString();
            // Preselects the currently shown area by matching names level by level; a level with
            // no match stays at index 0, so a district-only mismatch still selects the right
            // province and city.
            String[] areas = area_all.split("\\ ");
            if (areas.length == 3)
            {
                int province_choose = 0;
                int city_choose = 0;
                int area_choose = 0;

                for (int p=0; p<options1Items.size(); p++)
                {
                    if(options1Items.get(p).getName().equals(areas[0]))
                    {
                        province_choose = p;
                        List<ProvinceItem.CityItem> cityItems = options1Items.get(p).getCityList();
                        for (int c=0; c<cityItems.size(); c++)
                        {
                            if (cityItems.get(c).getName().equals(areas[1]))
                            {
                                city_choose = c;
                                List<String> areaItem = cityItems.get(c).getArea();
                                for (int a=0; a<areaItem.size(); a++)
                                {
                                    if(areaItem.get(a).equals(areas[2]))
                                    {
                                        area_choose = a;
                                    }
                                }
                            }
                        }
                    }
                }
                pvOptions.setSelectOptions(province_choose, city_choose, area_choose);
            }


            // 弹出选择器
            pvOptions.show();
        }
    }

    /**
     * Prefills the form from the server; the request is sent only for a signed-in username, and
     * the form is left alone unless both name and phone come back non-empty.
     */
    private void tryGetAddr()
    {
        String account = BloodApp.getInstance().getCCUser().Username;

        if(TextUtils.isEmpty(account))
            return;

        StoreAddressRequest request = new StoreAddressRequest(new BaseApiRequest.Callback() {
            @Override
            public void operationExecutedFailed(BaseApiRequest req, Exception ex) {

            }

            @Override
            public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result res) {

                try
                {
                    StoreAddressRequest.StoreAddressResult result = (StoreAddressRequest.StoreAddressResult) res.getData();

                    if ("success".equals(result.status))
                    {
                        StoreAddress address = result.addr;

                        if(TextUtils.isEmpty(address.realname) || TextUtils.isEmpty(address.phone))
                            return;

                        addr_edittext_name.setText(address.realname);
                        addr_edittext_phone.setText(address.phone);

                        // Writes the area in the same space-joined form the picker uses, so
                        // saveAddr and the preselection can split it again.
                        tv_area_show.setText(address.province + " " + address.city + " " + address.county);

                        addr_edittext_content.setText(address.content);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        getScheduler().sendOperation(request);
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle("收货地址");

        tv_area_select.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // 选择地区
                showPickerView();
            }
        });


        btn_confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // 保存地址
                saveAddr();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The thread check inside initAreaData makes repeated resumes start parsing only once.
        initAreaData();

        // Each resume fetches again and overwrites the fields, so unsaved edits can be replaced
        // when the screen returns to the front.
        tryGetAddr();
    }

/// 以下是解析省市区源数据

    public ArrayList<ProvinceItem> parseData(String result) {//Gson 解析
        // Each array element is turned back into a string and mapped by Gson to a ProvinceItem;
        // any exception stops the loop and returns the items read so far, or an empty list.
        ArrayList<ProvinceItem> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                ProvinceItem entity = gson.fromJson(jsonObject.toString(), ProvinceItem.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
