/*
 * Shows three linked wheels for province, city and district, filled from the area.json asset
 * parsed with Gson. When a scroll on the province wheel finishes, the city and district wheels are
 * rebuilt from that province and its first city. When a scroll on the city wheel finishes, only
 * the district wheel is rebuilt. Each rebuild sets the rebuilt lower wheels back to item 0. OK
 * looks up the three selected entries and returns their names and ids with result code 0x02;
 * Cancel finishes without setting a result.
 */
package com.dream.www.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dream.www.R;
import com.dream.www.bean.AreaBean;
import com.dream.www.commons.AppManager;
import com.dream.www.customview.wheelview.ListWheelAdapter;
import com.dream.www.customview.wheelview.OnWheelChangedListener;
import com.dream.www.customview.wheelview.OnWheelScrollListener;
import com.dream.www.customview.wheelview.WheelView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 选择地区
 */
public class AddrRegionsActivity extends Activity implements OnWheelChangedListener {
    private TextView okButton, cancelButton;
    private WheelView provinceWheel, cityWheel, districtWheel;

    /**
     * Province tree: each province's child list holds its cities, and each city's child list holds
     * its districts. Wheel positions index straight into these lists.
     */
    private ArrayList<AreaBean.ProvinceData> provinces;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide AppManager.
        AppManager.getInstance().addActivity(this);
        context = this;

        // Views must be bound before initWheels attaches adapters to them. The wheels are filled
        // before the listeners that read provinces are added.
        initViews();
        initWheels();
        initListeners();
    }

    protected void initViews() {
        setContentView(R.layout.activity_addrregions);

        provinceWheel = (WheelView) findViewById(R.id.id_province);
        cityWheel = (WheelView) findViewById(R.id.id_city);
        districtWheel = (WheelView) findViewById(R.id.id_district);
        okButton = (TextView) findViewById(R.id.tv_ok);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
    }

    protected void initWheels() {
        loadAreaData();
        // Each wheel shows seven rows at a time.
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
    }

    /**
     * Reads the whole asset as UTF-8 into one string, joining lines without newlines, then parses
     * it with Gson. Any exception is printed, and the screen stays open with only the adapters set
     * before the failure.
     */
    private void loadAreaData() {
        try {
            InputStream is = getAssets().open("area.json");
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line;
            StringBuilder results = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                results.append(line);
            }
            bufferedReader.close();
            isr.close();

            Gson gson = new Gson();
            AreaBean bean = gson.fromJson(results.toString(), AreaBean.class);
            provinces = bean.area;

            ListWheelAdapter provinceAdapter = new ListWheelAdapter(this);
            provinceAdapter.setProvinces(provinces, 0);
            provinceWheel.setViewAdapter(provinceAdapter);

            // The starting wheels use the first province's cities and that city's districts. This
            // relies on both lists having at least one entry.
            ArrayList<AreaBean.CityData> cities = provinces.get(0).child;
            ListWheelAdapter cityAdapter = new ListWheelAdapter(this);
            cityAdapter.setCities(cities, 1);
            cityWheel.setViewAdapter(cityAdapter);

            ArrayList<AreaBean.AreaData> areas = cities.get(0).child;
            ListWheelAdapter areaAdapter = new ListWheelAdapter(this);
            areaAdapter.setAreas(areas, 2);
            districtWheel.setViewAdapter(areaAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initListeners() {
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions index the tree level by level. For example, positions 2, 0 and 1 pick
                // provinces[2].child[0].child[1].
                int provincePosition = provinceWheel.getCurrentItem();
                int cityPosition = cityWheel.getCurrentItem();
                int districtPosition = districtWheel.getCurrentItem();
                AreaBean.ProvinceData provinceData = provinces.get(provincePosition);
                AreaBean.CityData cityData= provinceData.child.get(cityPosition);
                AreaBean.AreaData areaData = cityData.child.get(districtPosition);
                if (provinceData != null && cityData != null && areaData != null) {
                    // The names are joined with single spaces, the format AddAddrActivity shows in
                    // its area field.
                    String area = provinceData.name + " " + cityData.name + " " + areaData.name;
                    Intent data = new Intent();
                    data.putExtra("area", area);
                    data.putExtra("province_id", provinceData.id);
                    data.putExtra("city_id", cityData.id);
                    data.putExtra("district_id", areaData.id);
                    // AddAddrActivity only accepts a result with code 0x02.
                    setResult(0x02, data);
                    finish();
                } else {
                    finish();
                }
            }
        });
        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A new province makes the old city and district lists invalid, so both wheels get
                // new adapters built from the selected province.
                int provincePosition = provinceWheel.getCurrentItem();
                ArrayList<AreaBean.CityData> cities = provinces.get(provincePosition).child;
                ListWheelAdapter cityAdapter = new ListWheelAdapter(context);
                cityAdapter.setCities(cities, 1);
                cityWheel.setViewAdapter(cityAdapter);

                // The districts shown belong to the province's first city, which matches the city
                // wheel being set back to item 0 below.
                ArrayList<AreaBean.AreaData> areas = cities.get(0).child;
                ListWheelAdapter areaAdapter = new ListWheelAdapter(context);
                areaAdapter.setAreas(areas, 2);
                districtWheel.setViewAdapter(areaAdapter);

                cityWheel.setCurrentItem(0, false);
                districtWheel.setCurrentItem(0, false);
            }
        });
        cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Combines the current province position with the new city position to rebuild
                // only the district wheel.
                int provincePosition = provinceWheel.getCurrentItem();
                int cityPosition = cityWheel.getCurrentItem();
                AreaBean.CityData cityData= provinces.get(provincePosition).child.get(cityPosition);
                ArrayList<AreaBean.AreaData> areas = cityData.child;
                ListWheelAdapter areaAdapter = new ListWheelAdapter(context);
                areaAdapter.setAreas(areas, 2);
                districtWheel.setViewAdapter(areaAdapter);

                districtWheel.setCurrentItem(0, false);
            }
        });
        districtWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // No branch acts on position changes; the cascading updates happen in the scroll-finished
        // listeners.
        if (wheel == provinceWheel) {

        } else if (wheel == cityWheel) {

        } else if (wheel == districtWheel) {

        }
    }
}
