// Stand-in for the ad host's request (com.miser.ad): position id and play interval in seconds.
package com.miser.ad;

public class AdRequest {
    public String adPosId;
    public int playInterval;

    public AdRequest(String adPosId, int playInterval) {
        this.adPosId = adPosId;
        this.playInterval = playInterval;
    }
}
