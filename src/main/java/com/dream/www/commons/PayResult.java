/*
 * Copies the two entries out of the given map once, during construction. The getters return those
 * copies, and a missing key leaves its field null. Calling parseResult again just re-reads the
 * same map.
 */
package com.dream.www.commons;

import java.util.Map;

/**
 * 支付宝支付结果。map 是 PayTask.payV2 的返回值，读其中的 resultStatus 和 result；resultStatus 为 "9000" 表示支付成功。
 */
public class PayResult {

    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parseResult();
    }

    /** 从 map 读出两项，map 为 null 时都为 null */
    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
