/*
 * Shared base that gives every subclass an int status and a text info.
 */
package com.dream.www.bean;

import java.io.Serializable;

/**
 * @功能描述 基础实体类
 */

public class BaseObj implements Serializable{

    public int status;
    public String info;

}
