/*
 * Response whose result type has no fields, so only the inherited status and info carry data.
 */
package com.dream.www.bean;

public class FindPwdBean extends BaseObj {
    public FindPwdData result;

    public class FindPwdData {
    }

}
