// Stand-in for the banner ad service's ad size type.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
