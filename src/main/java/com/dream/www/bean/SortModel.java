/*
 * Unchanging pair of a display name and the letter it is grouped under, both fixed by the
 * constructor and read back through getters.
 */
package com.dream.www.bean;

/**
 * @功能描述 按首字母排序的条目：名称和它的首字母（"@"、"#" 为特殊分组）
 */
public class SortModel {

    private String name;
    private String sortLetters;

    public SortModel(String name, String sortLetters) {
        this.name = name;
        this.sortLetters = sortLetters;
    }

    public String getName() {
        return name;
    }

    public String getSortLetters() {
        return sortLetters;
    }
}
