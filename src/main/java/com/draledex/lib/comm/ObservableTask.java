package com.draledex.lib.comm;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Observable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tasks that run once on a thread of their own and then notify their observers with themselves.
 */
public final class ObservableTask {

    private ObservableTask() {
    }

    /**
     * A web-service call (GET on a URL). mResult holds the response body, or {"ERROR":"…"} when the
     * call fails or the server answers with an error code.
     */
    public static class ObservableTaskServices extends Observable {

        private static final OkHttpClient CLIENT = new OkHttpClient();

        private final String mUrl;
        private String mResult;

        public ObservableTaskServices(String url) {
            mUrl = url;
        }

        public String getmResult() {
            return mResult;
        }

        public void execute() {
            new Thread(() -> {
                try (Response response = CLIENT.newCall(new Request.Builder().url(mUrl).build()).execute()) {
                    mResult = response.isSuccessful() ? response.body().string() : error("HTTP " + response.code());
                } catch (IOException e) {
                    mResult = error(e.toString());
                }
                setChanged();
                notifyObservers();
            }).start();
        }

        private static String error(String message) {
            return "{\"ERROR\":" + JSONObject.quote(message) + "}";
        }
    }
}
