package com.google.android.gms.ads;

// Stand-in for an ad service's SDK, which is not rebuilt here: no ad is ever ready and none shows.
public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
