// Stand-in for the ad SDK com.qq.e: a native ad size (-1 full width, -2 auto height); unused here.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
