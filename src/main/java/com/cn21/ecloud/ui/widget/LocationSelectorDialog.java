package com.cn21.ecloud.ui.widget;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.sdk.family.netapi.bean.City;
import com.cn21.sdk.family.netapi.bean.CityList;
import com.cn21.sdk.family.netapi.bean.Province;
import com.cn21.sdk.family.netapi.bean.ProvinceList;

import java.util.ArrayList;

/**
 * Province and city picker built from AppState.provinceList.
 */
public class LocationSelectorDialog {
    private final String TAG = "LocationSelectorBottomDialog";

    private BaseActivity activity;

    public static class LocationSelectedListener{
        public void onLocationSelected(String provinceName, String cityName, String provinceCode, String cityCode) {}
    }

    private LocationSelectedListener callback;

    /**
     * cities.get(i) holds the cities of provinces.get(i). The picker and the selection callback
     * rely on these parallel indexes.
     */
    private ArrayList<com.lvfq.pickerview.a.a_2> provinces = new ArrayList<com.lvfq.pickerview.a.a_2>();
    private ArrayList<ArrayList<com.lvfq.pickerview.a.a_2>> cities = new ArrayList<ArrayList<com.lvfq.pickerview.a.a_2>>();

    public LocationSelectorDialog(BaseActivity activity, LocationSelectedListener callback){
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns false without showing anything when there is no province list or it is empty. Items
     * are loaded only once per instance, so later changes to AppState.provinceList are not picked
     * up.
     */
    public boolean showPicker() {
        if(AppState.provinceList != null && AppState.provinceList.provinceList != null && !AppState.provinceList.provinceList.isEmpty()){

            ProvinceList provinceList = AppState.provinceList;
            if (provinces.isEmpty()) {
                loadProvinces(provinceList);
            }
            com.lvfq.pickerview.a_2 pickerView = new com.lvfq.pickerview.a_2(activity);
            pickerView.a(provinces, cities, true);
            pickerView.setTitle("选择城市");

            pickerView.b(false, false, false);
            pickerView.z(0, 0, 0);

            pickerView.setTextSize(18f);
            pickerView.a(new com.lvfq.pickerview.a_2.a_3(){

                @Override
                public void m(int options1, int option2, int option3) {
                    if(callback != null) {
                        String provinceName = provinces == null? "" : provinces.get(options1).akT();
                        String provinceCode = provinces == null? "" : provinces.get(options1).cityCode;
                        provinceCode = provinceCode == null? "" : provinceCode;
                        String cityName = cities == null? "" : cities.get(options1).get(option2).akT();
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
                com.lvfq.pickerview.a.a_2 provinceItem = new com.lvfq.pickerview.a.a_2();
                provinceItem.name = province.provinceName;
                provinceItem.cityCode = province.provinceCode;
                provinces.add(provinceItem);

                ArrayList<com.lvfq.pickerview.a.a_2> cityItems = new ArrayList<com.lvfq.pickerview.a.a_2>();
                CityList cityList = province.cityList == null? new CityList() : province.cityList;

                // A province without cities gets one empty City, so
                // cities.get(options1).get(option2) always has an element. When province.cityList
                // is not null, this entry is added to that shared list.
                if (cityList.cityList.isEmpty()) {
                    City city = new City();
                    cityList.cityList.add(city);
                }

                for (City city: cityList.cityList){
                    com.lvfq.pickerview.a.a_2 cityItem = new com.lvfq.pickerview.a.a_2();
                    cityItem.name = city.cityName;
                    cityItem.cityCode = city.cityCode;
                    cityItems.add(cityItem);
                }
                cities.add(cityItems);
            }

        }
    }
}
