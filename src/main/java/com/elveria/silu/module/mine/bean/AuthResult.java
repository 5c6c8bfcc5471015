/*
 * Pulls the status and result code out of a raw string map; the other entries of the result text
 * are discarded.
 */
package com.elveria.silu.module.mine.bean;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus 及 result 串中的 result_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    /**
     * A null map leaves both fields null, and a missing "result" leaves resultCode null. The text
     * is split on "&", and a later result_code= pair overwrites an earlier one. With
     * removeBrackets, leading and trailing quotes or braces are stripped, e.g. result_code="200"
     * gives "200" with the quotes, then 200.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // result 形如 success="true"&result_code="200"&auth_code="..."
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) {
                    resultCode = resultCode.replaceAll("^[\"{]+|[\"}]+$", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
