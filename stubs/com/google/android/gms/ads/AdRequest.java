// Stand-in for the ads SDK's AdRequest, which can't be reached here: a request that carries
// nothing, with only the members PlayActivity calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {

        /**
         * addTestDevice ignores its argument in this stub, whereas the SDK's Builder records the
         * device as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
