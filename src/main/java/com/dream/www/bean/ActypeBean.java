/*
 * Carries a list of id and name pairs under result, next to the inherited status and info.
 */
package com.dream.www.bean;

import java.util.ArrayList;

public class ActypeBean extends BaseObj {
    public ActypeList result;

    public class ActypeList {
        public ArrayList<ActypeData> list;
    }

    public class ActypeData {
        public String id;
        public String name;
    }

}
