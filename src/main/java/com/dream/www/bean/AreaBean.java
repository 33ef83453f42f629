/*
 * A three-level region tree: provinces hold cities and cities hold areas, each level reached
 * through its child list.
 */
package com.dream.www.bean;

import java.util.ArrayList;

/**
 * Does not extend BaseObj, so it has no status or info fields.
 */
public class AreaBean {
    public ArrayList<ProvinceData> area;

    public class ProvinceData {
        public String id;
        public String name;
        public ArrayList<CityData> child;
    }

    public class CityData {
        public String id;
        public String name;
        public ArrayList<AreaData> child;
    }

    public class AreaData {
        public String id;
        public String name;
        public String index;
    }
}
