package app.shared.base.config;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/** The WeChat API created at start-up, shared by the login callbacks. */
public class WxApiHolder {
    /**
     * This is null until DaBaoApplication.onCreate creates and registers it, so nothing may read
     * it before the application starts.
     */
    public static IWXAPI api;
}
