// Stand-in for the RePlugin host library (not served): host configuration, stored only.
package com.qihoo360.replugin;

public class RePluginConfig {

    private RePluginCallbacks callbacks;
    private RePluginEventCallbacks eventCallbacks;
    private boolean verifySign;
    private boolean useHostClassIfNotFound;

    public RePluginConfig setCallbacks(RePluginCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public RePluginEventCallbacks getEventCallbacks() {
        return eventCallbacks;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }

    public boolean getVerifySign() {
        return verifySign;
    }

    public RePluginConfig setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public RePluginConfig setUseHostClassIfNotFound(boolean useHostClassIfNotFound) {
        this.useHostClassIfNotFound = useHostClassIfNotFound;
        return this;
    }
}
