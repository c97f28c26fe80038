/*
 * Holds hotspot options built through the nested Builder: whether a custom HTTP port is used, that
 * port, a hotspot name and an SSID type. The constructor copies each builder field once, so later
 * builder calls do not change an already built config. There are no setters, so values stay as
 * built.
 */
package com.brivanix.sdk.task;

public class HotspotExtendConfig extends TaskOptions {
    private boolean mIsCustomHttpPort;
    private int mCustomHttpPort;
    private String mHotSpotName;
    private int mSsidType;


    public HotspotExtendConfig(Builder builder) {
        this.mIsCustomHttpPort = builder.mIsCustomHttpPort;
        this.mCustomHttpPort = builder.mHttpPort;
        this.mHotSpotName = builder.mHotspotName;
        this.mSsidType = builder.mSsidType;
    }

    /**
     * 是否是自定义HTTP服务器端口的热点
     *
     * @return
     */
    public boolean isCustomPort() {
        return mIsCustomHttpPort;
    }

    /**
     * Returns the port as set on the builder, or -1 when setCustomHttpPort was never called; it is
     * returned whatever isCustomPort() says.
     */
    public int getCustomHttpPort() {
        return mCustomHttpPort;
    }

    public String getHotSpotName() {
        return mHotSpotName;
    }

    public int getSsidType() {
        return mSsidType;
    }

    /**
     * HotspotExtendConfig sdkConfig = new HotspotExtendConfig.Builder().setIsCustomHttpPort(false).setCustomHttpPort(8080).build();
     */
    public static class Builder {
        /**
         * Defaults: no custom port, port -1, a null name and SSID type 0.
         */
        private boolean mIsCustomHttpPort = false;
        private int mHttpPort = -1;
        private String mHotspotName;
        private int mSsidType = 0;


        public Builder() {
        }

        /**
         * The same builder can be built again; each build takes a snapshot of the builder's
         * current fields.
         */
        public HotspotExtendConfig build() {
            return new HotspotExtendConfig(this);
        }

        public Builder setIsCustomHttpPort(boolean isCustomHttpPort) {
            this.mIsCustomHttpPort = isCustomHttpPort;
            return this;
        }

        /**
         * 设置自定义的端口
         *
         * @param port
         * @return
         */
        public Builder setCustomHttpPort(int port) {
            this.mHttpPort = port;
            return this;
        }

        /**
         * 自定义热点名称
         *
         * @param hotspotName
         * @return
         */
        public Builder setHotspotname(String hotspotName) {
            this.mHotspotName = hotspotName;
            return this;
        }

        public Builder setSSIDType(int ssidType) {
            this.mSsidType = ssidType;
            return this;
        }
    }
}
