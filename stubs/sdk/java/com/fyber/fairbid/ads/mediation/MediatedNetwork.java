/* Stand-in for FairBid's MediatedNetwork: the name and version of a network that started. */
package com.fyber.fairbid.ads.mediation;

public class MediatedNetwork {
    private final String name;
    private final String version;

    public MediatedNetwork(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
