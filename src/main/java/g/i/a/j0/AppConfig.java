package g.i.a.j0;

import app.shared.base.config.ApiConfig;

/**
 * This copies ApiConfig.BASE_URL once, when this class loads. Later changes to either do not carry
 * over.
 */
public class AppConfig {
    /** The same app server as {@link ApiConfig#BASE_URL}: set both wherever the address is set. */
    public static String baseUrl = ApiConfig.BASE_URL;
}
