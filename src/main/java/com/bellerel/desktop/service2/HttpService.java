/*
 * Sends JSON requests over HTTP and tracks whether the backend answers. Each verb method builds
 * its URL through urlOf, sets JSON headers and runs the request with a handler that passes the
 * response to checkResponse, then closes the client it got. urlOf uses the configured host plus
 * the endpoint, or the endpoint alone when it is an absolute URL. checkResponse turns a 2xx into
 * the body text and any other status into a ClientProtocolException, so callers see errors only as
 * exceptions. The health monitor calls get on the health endpoint from one daemon scheduler thread
 * and writes the result into backendAvailable and lastHealthCheckMs, which other threads read.
 */
package com.bellerel.desktop.service2;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.JOptionPane;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bellerel.desktop.config.AppContext;
import com.bellerel.desktop.config.HttpClientProvider;
import com.bellerel.desktop.config.PropertiesUtil;
import com.bellerel.desktop.dcdnet.dialogs.MessageDialogs;

/**
 * Process-wide HTTP wrapper. A request URL is the configured host followed by the endpoint; an
 * endpoint that is itself an absolute URL (the integration service's) is used as it is.
 * Any non-2xx status reaches callers as a ClientProtocolException thrown from checkResponse. A
 * background task can keep backendAvailable current.
 */
public class HttpService {

    /**
     * Set per instance; clientProvider supplies the client for every request, and each verb method
     * closes the client it was given once the call ends.
     */
    Logger logger = LoggerFactory.getLogger(HttpService.class);
    HttpClientProvider clientProvider = HttpClientProvider.getInstance();

    /**
     * Prefix for relative endpoints. urlOf joins it with no separator, so it must end with '/'
     * when endpoints such as the health path have no leading slash. It stays null if reading the
     * property throws.
     */
    private String baseUrl = null;
    private RequestConfig requestConfig;

    /**
     * Created on the first getInstance call and returned from then on.
     */
    private static HttpService instance;

    // =========================
    // Health monitor (timeout + periodic ping)
    // =========================
    private final ScheduledExecutorService healthExecutor =
            Executors.newSingleThreadScheduledExecutor(r -> {
                // A daemon thread does not keep the JVM alive, so a monitor that was never stopped
                // does not hold up application exit.
                Thread t = new Thread(r, "http-health-monitor");
                t.setDaemon(true);
                return t;
            });

    /**
     * Handle of the periodic task. It is null before the first start and again after
     * stopHealthMonitor, and it is only touched inside the synchronized start and stop methods.
     */
    private ScheduledFuture<?> healthMonitorFuture;

    // Backend reachable?
    private final AtomicBoolean backendAvailable = new AtomicBoolean(false);

    // Son health check zamanı (ms)
    private volatile long lastHealthCheckMs = 0L;

    // Endpoint ve jitter ayarları (properties ile override edilebilir)
    private String healthEndpoint = "actuator/health";
    /**
     * Upper bound of the random pause before each scheduled check. A value from
     * health.jitter.max.ms is clamped to at least 0, and 0 turns the pause off.
     */
    private int jitterMaxMs = 3000; // 0–3 sn jitter

    /**
     * Reads configuration once. Any exception is logged and swallowed, so the instance is still
     * created, holding the fields set before the failure and defaults for the rest.
     */
    private HttpService() {
        try {
            requestConfig = RequestConfig.custom().setConnectTimeout(10 * 1000).build();

            baseUrl = PropertiesUtil.getInstance().getSystemProperty("host");
            if (baseUrl == null || baseUrl.isEmpty()) {
                // With no host configured, a dialog on the main frame asks the user for one,
                // prefilled with a default. The answer is then saved, so later starts skip the
                // prompt.
                baseUrl = MessageDialogs.showTextInput(AppContext.getInstance().getMainFrame(),
                        "host is not exist. in system.ini please set host",
                        JOptionPane.QUESTION_MESSAGE,
                        "http://203.0.113.10:6199/");
                PropertiesUtil.getInstance().setSystemProperty("host", baseUrl);
                PropertiesUtil.getInstance().saveProperties();
            }

            // health.endpoint ve jitter için yapılandırma (opsiyonel)
            String he = PropertiesUtil.getInstance().getSystemProperty("health.endpoint");
            // A missing health.endpoint is written back with its default value, so the properties
            // file shows the setting.
            if (he != null && !he.isEmpty()) healthEndpoint = he;
            else {
                PropertiesUtil.getInstance().setSystemProperty("health.endpoint", healthEndpoint);
                PropertiesUtil.getInstance().saveProperties();
            }

            String hj = PropertiesUtil.getInstance().getSystemProperty("health.jitter.max.ms");
            if (hj != null && !hj.isEmpty()) {
                // The value is trimmed and parsed: "-500" becomes 0, while "abc" keeps the 3000
                // default. Unlike a missing key, an unparseable value is not rewritten in the
                // file.
                try { jitterMaxMs = Math.max(0, Integer.parseInt(hj.trim())); } catch (Exception ignore) {}
            } else {
                PropertiesUtil.getInstance().setSystemProperty("health.jitter.max.ms", String.valueOf(jitterMaxMs));
                PropertiesUtil.getInstance().saveProperties();
            }
        } catch (Exception ex) {
            // The failure does not propagate; getInstance still stores this partly configured
            // instance.
            logger.error("HttpService | <init> | Level - 1.", ex);
        }
    }

    public static HttpService getInstance() {
        // Creates the singleton on first use, so the configuration is read only once per process.
        if (instance == null) {
            instance = new HttpService();
        }

        return instance;
    }

    // =========================
    // Health monitor API
    // =========================

    /**
     * Arka planda periyodik health check başlatır.
     */
    public synchronized void startHealthMonitor(long initialDelaySeconds, long periodSeconds) {
        logger.info("HttpService | startHealthMonitor | Level - 1. periodSec:{} endpoint:{}", periodSeconds, healthEndpoint);

        // A task that is neither cancelled nor done is left running, so a second call with another
        // period keeps the first schedule. Call stopHealthMonitor first to change it.
        if (healthMonitorFuture != null && !healthMonitorFuture.isCancelled() && !healthMonitorFuture.isDone()) {
            logger.debug("HttpService | startHealthMonitor | Level - 2. already-running");
            return; // zaten çalışıyor
        }

        // Başlangıç zamanını jitter + initialDelay ile dağıt
        long baseInit = Math.max(0, initialDelaySeconds);
        // A random whole-second offset in [0, period) spreads the first check. For example,
        // initialDelay 5 and period 30 put the first run between 5 and 34 s after the call. A
        // negative initial delay counts as 0, and a period below 1 is used as 1 here and in the
        // schedule.
        long spread = ThreadLocalRandom.current().nextLong(0, Math.max(1, periodSeconds)); // saniye içinde rastgele
        long startDelaySec = baseInit + spread;

        // Runs never overlap on the single scheduler thread. A run that outlasts the period,
        // through jitter plus a slow request, makes the next run start late rather than in
        // parallel.
        healthMonitorFuture = healthExecutor.scheduleAtFixedRate(() -> {
            logger.trace("HttpService | startHealthMonitor | doHealthCheck | Level - 3.");
            // The jitter is applied before every run, not only the first one, so it adds up to
            // jitterMaxMs to each check.
            jitterSleep(jitterMaxMs); // her istek öncesi 0–3 sn (ayarlanabilir)
            runHealthCheck();
        }, startDelaySec, Math.max(1, periodSeconds), TimeUnit.SECONDS);
    }

    /**
     * Arka plan health check'i durdurur.
     */
    public synchronized void stopHealthMonitor() {
        logger.info("HttpService | stopHealthMonitor | Level - 1.");

        if (healthMonitorFuture != null) {
            // cancel(true) interrupts a run in progress. jitterSleep then returns early, and that
            // run still attempts its check.
            healthMonitorFuture.cancel(true);
            // Clearing the handle lets the next startHealthMonitor call schedule a new task.
            healthMonitorFuture = null;
            logger.debug("HttpService | stopHealthMonitor | Level - 2. stopped");
        }
    }

    /**
     * Anlık tek seferlik ping.
     */
    public boolean pingNow() {
        logger.debug("HttpService | pingNow | Level - 1.");
        // Unlike the scheduled check, this one neither sleeps nor updates backendAvailable or the
        // timestamp. It runs on the caller's thread, so the caller waits for the whole request.
        boolean ok = internalHealthCheck();
        logger.debug("HttpService | pingNow | Level - 2. ok:{}", ok);
        return ok;
    }

    public boolean isBackendAvailable() {
        // Returns false until the first scheduled check has finished, even when the backend is up.
        return backendAvailable.get();
    }

    public long getLastHealthCheckEpochMs() {
        // Stays 0 until the first scheduled check has run; pingNow never changes it.
        return lastHealthCheckMs;
    }

    // =========================
    // Health iç implementasyon
    // =========================

    private void runHealthCheck() {
        logger.trace("HttpService | startHealthMonitor | doHealthCheck | Level - 1.");
        boolean ok = internalHealthCheck();
        // The flag and the timestamp are two separate writes, so a reader can briefly see the new
        // flag together with the old time.
        backendAvailable.set(ok);
        lastHealthCheckMs = System.currentTimeMillis();
        logger.trace("HttpService | startHealthMonitor | doHealthCheck | Level - 2. ok:{}", ok);
    }

    private boolean internalHealthCheck() {
        try {
            // get(...) mevcut implementasyonunu kullanıyoruz; başarıyla döner ise UP kabul edilir
            get(healthEndpoint);

            return true;
        } catch (Exception ex) {
            logger.debug("HttpService | internalHealthCheck | Level - 1. fail", ex);
            return false;
        }
    }

    private void jitterSleep(int maxMs) {
        if (maxMs <= 0) return;
        logger.trace("HttpService | startHealthMonitor | jitterSleep | Level - 1.");
        // The nextInt bound is exclusive, hence the +1: maxMs 3000 gives 0 to 3000 ms inclusive.
        int delay = ThreadLocalRandom.current().nextInt(maxMs + 1); // 0..maxMs
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ie) {
            // Restoring the interrupt flag keeps a cancel(true) from stopHealthMonitor visible to
            // the code that follows.
            Thread.currentThread().interrupt();
            logger.debug("HttpService | startHealthMonitor | jitterSleep | Level - 2. interrupted");
        }
    }

    // =========================
    // Exisiting HTTP methods
    // =========================

    public String get(String endPoint)
            throws IOException {
        CloseableHttpClient httpClient = clientProvider.getHttpClient();
        try {
            HttpGet httpget = new HttpGet(urlOf(endPoint));

            httpget.setHeader("Accept", "application/json;charset=utf-8");
            httpget.setHeader("Content-type", "application/json;charset=utf-8");

            logger.info("HttpService | get | Level - 1. endPoint: {}", endPoint);

            // Create a custom response handler
            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

                @Override
                public String handleResponse(
                        final HttpResponse response) throws ClientProtocolException, IOException {
                    return checkResponse(response);
                }
            };
            // execute hands the response to checkResponse and returns its value: the body for a
            // 2xx, or null when there is no entity. For any other status the
            // ClientProtocolException propagates as this method's IOException.
            String responseBody = httpClient.execute(httpget, responseHandler);
            logger.trace("HttpService | get | Level - 2.");

            return responseBody;
        } finally {
            try {
                // The client is closed whether or not the request succeeded. A close failure is
                // only logged, so it never replaces the result or the request's own exception.
                httpClient.close();
            } catch (Exception ex) {
                logger.error("HttpService | get | Level - 3.", ex);
            }
        }
    }

    public String delete(String endPoint)
            throws IOException {
        CloseableHttpClient httpClient = clientProvider.getHttpClient();
        try {
            // Same flow as get, with a DELETE request and no body.
            HttpDelete httpdelete = new HttpDelete(urlOf(endPoint));

            httpdelete.setHeader("Accept", "application/json;charset=utf-8");
            httpdelete.setHeader("Content-type", "application/json;charset=utf-8");

            logger.info("HttpService | delete | Level - 1. endPoint: {}", endPoint);

            // Create a custom response handler
            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

                @Override
                public String handleResponse(
                        final HttpResponse response) throws ClientProtocolException, IOException {
                    return checkResponse(response);
                }
            };
            String responseBody = httpClient.execute(httpdelete, responseHandler);
            logger.info("HttpService | delete | Level - 2.");

            return responseBody;
        } finally {
            try {
                httpClient.close();
            } catch (Exception ex) {
                logger.error("HttpService | delete | Level - 3.", ex);
            }
        }
    }

    public String post(String endPoint, String data)
            throws IOException {
        CloseableHttpClient httpClient = clientProvider.getHttpClient();

        try {
            HttpPost httppost = new HttpPost(urlOf(endPoint));

            httppost.setHeader("Accept", "application/json;charset=utf-8");
            httppost.setHeader("Content-type", "application/json;charset=utf-8");

            // The body is encoded as UTF-8 to match the charset declared in the headers.
            StringEntity entity = new StringEntity(data, "UTF-8");
            httppost.setEntity(entity);

            logger.info("HttpService | post | Level - 1 endPoint {}, json {}.", endPoint, data);

            // Create a custom response handler
            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

                @Override
                public String handleResponse(
                        final HttpResponse response) throws ClientProtocolException, IOException {
                    return checkResponse(response);
                }
            };
            String responseBody = httpClient.execute(httppost, responseHandler);
            logger.trace("HttpService | post | Level - 2.");

            return responseBody;
        } finally {
            try {
                httpClient.close();
            } catch (Exception ex) {
                logger.error("HttpService | post | Level - 3.", ex);
            }
        }
    }

    /**
     * Custom timeout değeri ile POST isteği gönderir.
     * 
     * @param endPoint  API endpoint
     * @param data      Gönderilecek JSON data
     * @param timeoutMs Timeout süresi (milisaniye)
     * @return Response body
     * @throws IOException Bağlantı hatası durumunda
     */
    public String postWithTimeout(String endPoint, String data, int timeoutMs)
            throws IOException {
        try {
            try (CloseableHttpClient httpClient = clientProvider.getHttpClient()) {
                HttpPost httppost = new HttpPost(urlOf(endPoint));

                // Custom timeout ayarı
                RequestConfig customConfig = RequestConfig.custom()
                        .setConnectTimeout(timeoutMs)
                        .setSocketTimeout(timeoutMs)
                        .setConnectionRequestTimeout(timeoutMs)
                        .build();

                // One value limits connecting, waiting for data and leasing a pooled connection,
                // each phase on its own. For example, 5000 allows up to 5 s per phase, not 5 s in
                // total. The config applies to this request only.
                httppost.setConfig(customConfig);
                httppost.setHeader("Accept", "application/json;charset=utf-8");
                httppost.setHeader("Content-type", "application/json;charset=utf-8");

                StringEntity entity = new StringEntity(data, "UTF-8");
                httppost.setEntity(entity);

                logger.info("HttpService | post | Level - 1 endPoint {}, json {}, timeout {}ms.", endPoint, data, timeoutMs);

                // The method reference gives the same response handling as the anonymous handlers
                // in the other verbs.
                ResponseHandler<String> responseHandler = this::checkResponse;

                String responseBody = httpClient.execute(httppost, responseHandler);
                logger.trace("HttpService | post | Level - 2.");

                return responseBody;
            }
        } catch (Exception ex) {
            // Unlike post, this method logs failures here and rethrows them unchanged, so callers
            // still receive the original exception.
            logger.error("HttpService | post | Level - 3.", ex);
            throw ex;
        }
    }

    public String patch(String endPoint, String data)
            throws IOException {
        CloseableHttpClient httpClient = clientProvider.getHttpClient();
        try {
            // Same flow as post, sent as PATCH.
            HttpPatch httppatch = new HttpPatch(urlOf(endPoint));

            httppatch.setHeader("Accept", "application/json;charset=utf-8");
            httppatch.setHeader("Content-type", "application/json;charset=utf-8");

            StringEntity entity = new StringEntity(data, "UTF-8");
            httppatch.setEntity(entity);

            logger.info("HttpService | patch | Level - 1 | endPoint {} json {}", endPoint, data);

            // Create a custom response handler
            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

                @Override
                public String handleResponse(
                        final HttpResponse response) throws ClientProtocolException, IOException {
                    return checkResponse(response);
                }
            };
            String responseBody = httpClient.execute(httppatch, responseHandler);
            logger.trace("HttpService | patch | Level - 2");

            return responseBody;
        } finally {
            try {
                httpClient.close();
            } catch (Exception ex) {
                logger.error("HttpService | patch | Level - 3", ex);
            }
        }
    }

    public String put(String endPoint, String data)
            throws IOException {
        CloseableHttpClient httpClient = clientProvider.getHttpClient();
        try {
            // Same flow as post, sent as PUT.
            HttpPut httpput = new HttpPut(urlOf(endPoint));

            httpput.setHeader("Accept", "application/json;charset=utf-8");
            httpput.setHeader("Content-type", "application/json;charset=utf-8");

            StringEntity entity = new StringEntity(data, "UTF-8");
            httpput.setEntity(entity);

            logger.info("HttpService | put | Level - 1 | endPoint {} json {}", endPoint, data);

            // Create a custom response handler
            ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

                @Override
                public String handleResponse(
                        final HttpResponse response) throws ClientProtocolException, IOException {
                    return checkResponse(response);
                }
            };
            String responseBody = httpClient.execute(httpput, responseHandler);
            logger.trace("HttpService | put | Level - 2");

            return responseBody;
        } finally {
            try {
                httpClient.close();
            } catch (Exception ex) {
                logger.error("HttpService | put | Level - 3", ex);
            }
        }
    }

    // =========================
    // Private helpers
    // =========================

    private String urlOf(String endPoint) {
        return endPoint.matches("(?i)https?://.*") ? endPoint : baseUrl + endPoint;
    }

    private String checkResponse(final HttpResponse response)
            throws IOException {
        int status = response.getStatusLine().getStatusCode();
        // Only 200 to 299 counts as success; any other status that reaches here is treated as an
        // error.
        if (status >= 200 && status < 300) {
            HttpEntity entity = response.getEntity();
            // A 2xx without an entity, such as an empty 204 reply, yields null rather than an
            // empty string.
            return entity != null ? EntityUtils.toString(entity) : null;
        } else {
            String message;
            // The message starts with the status and gains an HTML line break per known field. For
            // example, 400 with {"errorCode":"E12","args":["x"]} becomes Unexpected response data:
            // 400<br/>Error: E12<br/>Args: ["x"].
            message = "Unexpected response data: " + status;
            try {
                HttpEntity entity = response.getEntity();
                String resultJson = entity != null ? EntityUtils.toString(entity) : null;
                if (resultJson != null) {
                    // A body that is not a JSON object makes this throw; the catch logs it, and
                    // the message keeps only the status.
                    JSONObject jsonObj = new JSONObject(resultJson);

                    if (!jsonObj.isNull("errorCode")) {
                        String errorCode = jsonObj.get("errorCode").toString();
                        message = message + "<br/>Error: " + errorCode;

                        if (!jsonObj.isNull("args")) {
                            String args = jsonObj.get("args").toString();
                            message = message + "<br/>Args: " + args;
                        }
                    }

                    // errorCode and error are checked independently, so a body carrying both adds
                    // two Error parts.
                    if (!jsonObj.isNull("error")) {
                        String error = jsonObj.get("error").toString();
                        message = message + "<br/>Error: " + error;

                        if (!jsonObj.isNull("message")) {
                            String errorMessage = jsonObj.get("message").toString();
                            message = message + "<br/>Message: " + errorMessage;
                        }
                    }
                }
            } catch (Exception ex) {
                logger.error("HttpService | handleResponseMessage | Level - 1.", ex);
            } finally {
                // Because this throw sits in finally, every non-2xx status ends here with the
                // message built so far, whatever happened while reading the body.
                throw new ClientProtocolException(message);
            }
        }
    }
}
