/*
 * Region lookup response: result wraps a list of entries, each with an id, a name and a type
 * string.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class AddrRegionsBean extends BaseObj {
    public AddrRegions result;

    public class AddrRegions {
        public ArrayList<AddrRegionsData> list;
    }

    public class AddrRegionsData {
        public String id;
        public String name;
        public String type;
    }
}
