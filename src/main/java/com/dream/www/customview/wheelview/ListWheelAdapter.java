/*
 * Supplies item text and item counts for a wheel from one of three area lists, with level choosing
 * the list: 0 for provinces, 1 for cities, 2 for areas. Each setter swaps in its list and takes
 * level from the caller's argument, so the level passed must match the list passed.
 */
package com.dream.www.customview.wheelview;

import android.content.Context;

import com.dream.www.bean.AreaBean;

import java.util.ArrayList;

public class ListWheelAdapter extends BaseWheelTextAdapter {

    private int level;
    private ArrayList<AreaBean.ProvinceData> provinces;
    private ArrayList<AreaBean.CityData> cities;
    private ArrayList<AreaBean.AreaData> areas;

    public ListWheelAdapter(Context context, ArrayList<AreaBean.ProvinceData> items) {
        super(context);
        this.provinces = items;
    }

    public void setProvinces(ArrayList<AreaBean.ProvinceData> items, int level) {
        provinces=items;
        this.level=level;
    }

    public void setCities(ArrayList<AreaBean.CityData> items, int level) {
        cities=items;
        this.level=level;
    }

    public void setAreas(ArrayList<AreaBean.AreaData> items, int level) {
        areas=items;
        this.level=level;
    }

    /**
     * Leaves provinces null while level is 0, so a province list must be set before the item count
     * or text is requested.
     */
    public ListWheelAdapter(Context context) {
        super(context);
    }

    @Override
    public CharSequence getItemText(int index) {
        // Returns null for an index outside the active list, a null entry or an unknown level;
        // e.g. after setCities(list, 1), index 2 yields the name of the city at position 2.
        if(level==0) {
            if (index >= 0 && index < provinces.size()) {
                AreaBean.ProvinceData item = provinces.get(index);
                if (item != null) {
                    return item.name;
                }
            }
        }
        else if(level==1){
            if (index >= 0 && index < cities.size()) {
                AreaBean.CityData item = cities.get(index);
                if (item != null) {
                    return item.name;
                }
            }
        }
        else if(level==2){
            if (index >= 0 && index < areas.size()) {
                AreaBean.AreaData item = areas.get(index);
                if (item != null) {
                    return item.name;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        if(level==0) {
            return provinces.size();
        }
        else if(level==1){
            return cities.size();
        }
        else if(level==2){
            return areas.size();
        }
        // Any level other than 0, 1 or 2 reports an empty wheel.
        return 0;
    }
}
