package com.bellerel.desktop.config;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Hands out the HTTP clients of the REST calls. HttpService closes the client after each call, so
 * every call gets a new one.
 */
public class HttpClientProvider {

    private static final int CONNECT_TIMEOUT_MS = 10 * 1000;

    private static HttpClientProvider instance;

    private HttpClientProvider() {
    }

    public static synchronized HttpClientProvider getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }
        return instance;
    }

    public CloseableHttpClient getHttpClient() {
        return HttpClients.custom()
                .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT_MS).build())
                .build();
    }
}
