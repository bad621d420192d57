package app.shared.base.config;

/**
 * BASE_URL is read once, when this class loads. g.i.a.j0.AppConfig.baseUrl copies it when that
 * class loads, so a later change to one does not reach the other.
 */
public class ApiConfig {
    /**
     * The app server. A setting: the system property "dabao.base_url" overrides the default, and
     * whoever changes it also sets {@code g.i.a.j0.AppConfig.baseUrl}, which names the same server.
     */
    public static String BASE_URL = System.getProperty("dabao.base_url", "http://localhost:8080");

    /** The app id under which WeChat knows this app (a placeholder until WeChat issues the real one). */
    public static final String WX_APP_ID = "wx5f3c7a1d2b4e6a80";
}
