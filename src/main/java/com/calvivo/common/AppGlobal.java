/*
 * Static, unsynchronized cache shared across the app: network state, reference data loaded from
 * the server (areas, car config, identity list, ad pictures), and the user's current selections.
 * Helper methods turn stored ids and list positions into display names. areaList, carConfig and
 * shenfenList must be assigned before the helpers can return anything useful. Until then, the
 * name-list helpers return empty arrays and the id lookups return "".
 */
package com.calvivo.common;

import com.baidu.mapapi.search.MKPoiInfo;
import com.calvivo.bean.AdPicListResult;
import com.calvivo.bean.InitAreaResult;
import com.calvivo.bean.InitCarConfigResult;
import com.calvivo.bean.ShenfenListResult;
import com.calvivo.bean.UserClass;
import com.calvivo.network.NetType;
import com.calvivo.network.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class AppGlobal {

    public static NetUtil.NetworkOperator NET_OPERATOR = NetUtil.NetworkOperator.NONE; // 网络运营商

    public static NetType NET_TYPE = NetType.NONE; // 网络类型

    public static String newversion = null;

    public static String[] sexArray = new String[] {"男", "女"};

    public static List<String> baidu_city_use;

    public static List<String> baidu_city_hot;

    public static MKPoiInfo poiInfoSelect;

    public static List<AdPicListResult.AdItem> adPicList;

    public static List<InitAreaResult.ProvinceItem> areaList;

    public static InitCarConfigResult.CarConfig carConfig;

    public static int mallLimitScore;

    public static List<ShenfenListResult.ShenfenItem> shenfenList;

    /**
     * Names keep the order of car_models, so index i in the returned array matches
     * carConfig.car_models.get(i).
     */
    public static String[] getCarModelNames() {
        List<String> modelNames = new ArrayList<String>();
        if (null != carConfig) {
            for (InitCarConfigResult.CarConfigItem model : carConfig.car_models) {
                modelNames.add(model.name);
            }
        }
        return modelNames.toArray(new String[0]);
    }

    public static String[] getCarColorNames() {
        List<String> colorNames = new ArrayList<String>();
        if (null != carConfig) {
            for (InitCarConfigResult.CarConfigItem color : carConfig.car_color) {
                colorNames.add(color.name);
            }
        }
        return colorNames.toArray(new String[0]);
    }

    public static String[] getProvinceNames() {
        List<String> names = new ArrayList<String>();
        if (null != areaList) {
            for (InitAreaResult.ProvinceItem province : areaList) {
                names.add(province.name);
            }
        }
        return names.toArray(new String[0]);
    }

    /**
     * provinceIndex is a position in areaList, as from getProvinceNames or slot 0 of
     * getProvinceCityInfo; an index outside the list throws from List.get. A province with no
     * city_list yields an empty array.
     */
    public static String[] getCityNames(int provinceIndex) {
        List<String> names = new ArrayList<String>();
        if (null != areaList) {
            InitAreaResult.ProvinceItem province = areaList.get(provinceIndex);
            if (province.city_list != null) {
                for (InitAreaResult.CityItem city : province.city_list) {
                    names.add(city.name);
                }
            }
        }
        return names.toArray(new String[0]);
    }

    /*
     * 获取省份城市地址
     */
    public static String getProvinceCityAddr(String provinceId, String cityId) {
        // Joins province and city names with no separator, e.g. "广东" and "广州" give "广东广州";
        // "" when either is not in the area list.
        String[] addresses = getProvinceCityInfo(provinceId, cityId);
        String addr = "";
        try {
            if (addresses[2] != null && addresses[3] != null)
                addr = addresses[2] + "" + addresses[3];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;
    }

    // 0：省份下标，1：城市下标，2：省份名称，3：城市名称
    public static String[] getProvinceCityInfo(String provinceId, String cityId) {
        // Slots left unmatched stay null; indexes are stored as decimal strings, e.g. the third
        // province gives "2".
        String[] addresses = new String[4];
        if (null != areaList) {
            // No break after a match, so if two provinces share an id the later one's index and
            // name win; a null provinceId never matches.
            for (int i = 0; i < areaList.size(); i++) {
                InitAreaResult.ProvinceItem province = areaList.get(i);
                if (province.id.equals(provinceId)){
                    addresses[0] = i + "";
                    addresses[2] = province.name;
                    
                    // Cities are searched only inside the matching province, so a cityId from
                    // another province leaves slots 1 and 3 null while slots 0 and 2 are filled.
                    for (int j = 0; province.city_list != null && j < province.city_list.size(); j++) {
                        InitAreaResult.CityItem city = province.city_list.get(j);
                        if (city.id.equals(cityId)){
                            addresses[1] = j + "";
                            addresses[3] = city.name;
                        }
                    }
                }
            }
            
        }
        return addresses;
    }

    /*
     * 获取车型名称
     */
    public static String getCarModelName(String carType) {
        if (null != carConfig) {
            for (InitCarConfigResult.CarConfigItem model : carConfig.car_models) {
                // carType must be non-null once carConfig is set, because equals is called on it;
                // the first matching id wins.
                if (carType.equals(model.id)) {
                    return model.name;
                }
            }
        }
        return "";
    }

    public static String getCarColorName(String carColorId) {
        if (null != carConfig) {
            for (InitCarConfigResult.CarConfigItem color : carConfig.car_color) {
                if (carColorId.equals(color.id)) {
                    return color.name;
                }
            }
        }
        return "";
    }

    /**
     * Linear scan returning the first item with this id, or "" when no list is loaded or nothing
     * matches.
     */
    public static String getShenfenName(int shenfenId) {
        if (null != shenfenList) {
            for (ShenfenListResult.ShenfenItem item : shenfenList) {
                if (shenfenId == item.getId()) {
                    return item.getName();
                }
            }
        }
        return "";
    }

    public static UserClass getSelectClass() {

        return null;
    }

    public static String getSelectClassFullName() {
        return null;
    }

}
