/*
 * Three-level picker data: a province holds its cities, and each city holds its area names. Only
 * the province implements IPickerViewData, giving its name as row text. The list fields stay null
 * until set, and the getters return the stored lists themselves, not copies.
 */
package app.store.picker;

import java.util.List;

import com.contrarywind.interfaces.IPickerViewData;

public class ProvinceItem implements IPickerViewData {
    public String name;

    public List<CityItem> city;


    public List<CityItem> getCityList() {
        return city;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    public void setCityList(List<CityItem> city) {
        this.city = city;
    }

    public void setName(String name) {
        this.name = name;
    }


    public static class CityItem {
        public String name;
        public List<String> area;

        public List<String> getArea() {
            return area;
        }

        public String getName() {
            return name;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
