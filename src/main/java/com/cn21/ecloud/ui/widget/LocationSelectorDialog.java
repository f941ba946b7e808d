/*
 * Presents a two-level province and city picker built from the province list cached in AppState,
 * and reports the chosen names and codes to a listener. showPicker converts the cached list into
 * picker items only once per instance. It keeps a province list plus a parallel list of city lists
 * at the same indices, and configures a fresh OptionsPickerView on every call. It returns false
 * without showing anything when no provinces are cached.
 */
package com.cn21.ecloud.ui.widget;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.sdk.family.netapi.bean.City;
import com.cn21.sdk.family.netapi.bean.CityList;
import com.cn21.sdk.family.netapi.bean.Province;
import com.cn21.sdk.family.netapi.bean.ProvinceList;
import com.lvfq.pickerview.OptionsPickerView;
import com.lvfq.pickerview.model.PickerItem;

import java.util.ArrayList;

public class LocationSelectorDialog {
    private final String TAG = "LocationSelectorBottomDialog";

    private BaseActivity activity;

    /**
     * Callers subclass this and override onLocationSelected; the default body does nothing.
     */
    public static class LocationSelectedListener{
        public void onLocationSelected(String provinceName, String cityName, String provinceCode, String cityCode) {}
    }

    private LocationSelectedListener callback;

    private ArrayList<PickerItem> provinces = new ArrayList<PickerItem>();
    /**
     * cities.get(i) holds the city items of provinces.get(i); the outer list must stay the same
     * length as provinces for the picker indices to line up.
     */
    private ArrayList<ArrayList<PickerItem>> cities = new ArrayList<ArrayList<PickerItem>>();

    public LocationSelectorDialog(BaseActivity activity, LocationSelectedListener callback){
        this.activity = activity;
        this.callback = callback;
    }

    public boolean showPicker() {
        if(AppState.provinceList != null && AppState.provinceList.provinceList != null && !AppState.provinceList.provinceList.isEmpty()){

            ProvinceList provinceList = AppState.provinceList;
            // The items are built only on the first successful call, so later changes to
            // AppState.provinceList are not picked up by this instance.
            if (provinces.isEmpty()) {
                loadProvinces(provinceList);
            }
            OptionsPickerView pickerView = new OptionsPickerView(activity);
            pickerView.setPicker(provinces, cities, true);
            pickerView.setTitle("选择城市");

            pickerView.setCyclic(false, false, false);
            // The picker opens on the first province and its first city.
            pickerView.setSelectOptions(0, 0, 0);

            pickerView.setTextSize(18f);
            pickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener(){

                @Override
                public void onOptionsSelect(int options1, int option2, int option3) {
                    if(callback != null) {
                        // options1 indexes the province and, through the parallel list, its city
                        // list; option2 indexes the city within it; option3 is not read because
                        // there are only two levels.
                        String provinceName = provinces == null? "" : provinces.get(options1).getPickerViewText();
                        String provinceCode = provinces == null? "" : provinces.get(options1).cityCode;
                        // A missing code is passed to the listener as an empty string.
                        provinceCode = provinceCode == null? "" : provinceCode;
                        String cityName = cities == null? "" : cities.get(options1).get(option2).getPickerViewText();
                        String cityCode = cities == null? "" : cities.get(options1).get(option2).cityCode;
                        cityCode = cityCode == null? "" : cityCode;

                        callback.onLocationSelected(provinceName, cityName, provinceCode, cityCode);
                    }


                }
            });
            pickerView.show();
            return true;
        }

        return false;
    }

    private void loadProvinces(ProvinceList provinceList){
        if(provinceList != null) {

            for (Province province: provinceList.provinceList) {
                PickerItem provinceItem = new PickerItem();
                provinceItem.name = province.provinceName;
                provinceItem.cityCode = province.provinceCode;
                provinces.add(provinceItem);

                ArrayList<PickerItem> cityItems = new ArrayList<PickerItem>();
                // A province without a city list is treated as having a newly created, empty one.
                CityList cityList = province.cityList == null? new CityList() : province.cityList;

                // A province with no cities gets one City created with no values set, so every
                // province has at least one city entry and option2 = 0 is always a valid index.
                if (cityList.cityList.isEmpty()) {
                    City city = new City();
                    cityList.cityList.add(city);
                }

                for (City city: cityList.cityList){
                    PickerItem cityItem = new PickerItem();
                    cityItem.name = city.cityName;
                    cityItem.cityCode = city.cityCode;
                    cityItems.add(cityItem);
                }
                cities.add(cityItems);
            }

        }
    }
}
