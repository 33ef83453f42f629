/*
 * Serializable wrapper around a String-to-String map. Serializing it succeeds only if the stored
 * map implementation is itself serializable.
 */
package com.dream.www.commons;

import java.io.Serializable;
import java.util.Map;

public class MapHolder implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
