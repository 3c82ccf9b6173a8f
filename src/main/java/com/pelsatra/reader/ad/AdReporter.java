/*
 * Turns each ad event into a small JSON report and posts it without waiting for the result. Each
 * public method names one event. event() builds the common object from the event name and the
 * request's adPosId. send() puts the JSON text into the data field of a form for PATH, then
 * subscribes on an io thread, and EmptySubscriber drops the reply or the error.
 */
package com.pelsatra.reader.ad;

import com.miser.ad.AdRequest;
import com.pelsatra.reader.common.rx.EmptySubscriber;
import com.pelsatra.reader.net.NetworkHelper;
import com.pelsatra.reader.util.JsonUtils;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * Sends each ad event as one report to the API server, off the main thread; the result is ignored.
 */
public class AdReporter {
    private static final String PATH = "/index/ad/report";

    public static void reportRequest(AdRequest request) {
        send(event("request", request));
    }

    public static void reportFailure(AdRequest request, int code, String message) {
        // Failure reports add two fields to the common ones, giving for example {event: failure,
        // pos: ..., code: ..., message: ...}.
        JSONObject obj = event("failure", request);
        JsonUtils.put(obj, "code", code);
        JsonUtils.put(obj, "message", message);
        send(obj);
    }

    public static void reportExposure(AdRequest request) {
        send(event("exposure", request));
    }

    public static void reportClick(AdRequest request) {
        send(event("click", request));
    }

    public static void reportLoad(AdRequest request) {
        send(event("load", request));
    }

    private static JSONObject event(String event, AdRequest request) {
        JSONObject obj = JsonUtils.newObject();
        JsonUtils.put(obj, "event", event);
        JsonUtils.put(obj, "pos", request.adPosId);
        return obj;
    }

    private static void send(JSONObject obj) {
        NetworkHelper.getInstance().request(PATH, NetworkHelper.buildParams(PATH, NetworkHelper.encode(obj)))
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptySubscriber<String>());
    }
}
