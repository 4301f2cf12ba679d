// Stand-in for the Weibo SDK 4.x, which no registry here serves: a request's parameters, kept in
// order.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters {
    final LinkedHashMap<String, Object> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
    }

    public void setParams(LinkedHashMap<String, Object> values) {
        params.putAll(values);
    }
}
