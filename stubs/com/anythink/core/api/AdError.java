// Stand-in for the ads SDK that ToponSdkManager hands on to (its ad service can't be had here):
// every placement id that isn't empty has an ad, and a shown video counts as watched.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
