package com.jalverel.helpontour;

import androidx.annotation.Nullable;

/**
 * App-wide settings taken from assets/config.json when the app starts (App.onCreate). Static
 * fields.
 */
public class AppConfig {

    public static UIConfig uiConfig;

    /** The API server, from "base-url", without a trailing "/". */
    public static String apiBaseUrl;

    public static String supportEmail;

    public static String joinUrl;

    public static String shopUrl;

    /** The server's web page for resetting a forgotten password. */
    public static String resetPasswordUrl;

    /** Sent as the "correlationId" header when set; none is configured. */
    @Nullable
    public static String correlationId = null;

    public static void load(UIConfig config) {
        uiConfig = config;
        String baseUrl = config.getBaseUrl();
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        apiBaseUrl = baseUrl;
        supportEmail = config.getSupportEmail();
        joinUrl = config.getJoin().getUrl() != null ? config.getJoin().getUrl() : "";
        shopUrl = config.getShop().getUrl() != null ? config.getShop().getUrl() : "";
        resetPasswordUrl = apiBaseUrl + "/users/password/new";
    }
}
