/*
 * Copies three entries from a string map into final fields when built, so later changes to the map
 * are not seen; a missing key leaves its field null, which toString() prints as null.
 */
package com.umeng.umzid.pro;

import java.util.Map;

/** Alipay's payV2 answer: resultStatus, result and memo. */
public class vs0 {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public vs0(Map<String, String> answer) {
        resultStatus = answer.get("resultStatus");
        result = answer.get("result");
        memo = answer.get("memo");
    }

    public String b() {
        return result;
    }

    public String c() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
