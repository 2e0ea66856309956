/*
 * Collects the settings for one request by passing each setter's argument straight to the wrapped
 * IHetBaseNetwork and returning this builder, so calls chain. The builder keeps no state beyond
 * that one reference. Calls reach the network object in the order made. commit is the only method
 * that returns nothing, so it ends a chain and hands the configured request to the network object.
 */
package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

public class HetNetworkBuilder<T> {

    /**
     * Every setter writes into this single object, so one builder configures exactly one request.
     */
    protected final IHetBaseNetwork baseNetwork;

    public HetNetworkBuilder(IHetBaseNetwork baseNetwork) {
        super();
        this.baseNetwork = baseNetwork;
    }

    public HetNetworkBuilder setMethod(int method) {
        baseNetwork.setMethod(method);
        return this;
    }

    public HetNetworkBuilder setHttps() {
        baseNetwork.setHttps();
        return this;
    }

    public HetNetworkBuilder setTag(Object tag) {
        baseNetwork.setTag(tag);
        return this;

    }

    public HetNetworkBuilder setUrl(String url) {
        baseNetwork.setUrl(url);
        return this;
    }

    /**
     * Takes a raw TreeMap, so key and value types are not checked here; the builder passes the
     * same map reference on unchanged.
     */
    public HetNetworkBuilder setParams(
            TreeMap params) {
        baseNetwork.setParams(params);
        return this;
    }

    public HetNetworkBuilder setHeader(
            Map<String, String> header) {
        baseNetwork.setHeader(header);
        return this;
    }



    public HetNetworkBuilder setId(int id) {
        baseNetwork.setId(id);
        return this;
    }


    public HetNetworkBuilder setSign() {
        baseNetwork.setSign();
        return this;
    }


    public HetNetworkBuilder setNoTimestamp() {
        baseNetwork.setNoTimestamp();
        return this;
    }


    public HetNetworkBuilder setNoAccessToken() {
        baseNetwork.setNoAccessToken();
        return this;
    }

    public HetNetworkBuilder setCallBack(ICallback slistener) {
        baseNetwork.setCallBack(slistener);
        return this;
    }


    public HetNetworkBuilder setIJsonCodeParse(IJsonCodeParse iJsonCodeParse) {
        baseNetwork.setIJsonCodeParse(iJsonCodeParse);
        return this;
    }


    /**
     * Because this returns void it has to come last in a chain; nothing in the builder stops later
     * setter calls or a second commit on the same network object.
     */
    public void commit() {
        baseNetwork.commit();
    }

    public HetNetworkBuilder setRetryPolicy(RetryPolicy policy) {
        baseNetwork.setRetryPolicy(policy);
        return this;
    }

    public HetNetworkBuilder setTimeOut(int timeOut) {
        baseNetwork.setTimeOut(timeOut);
        return this;
    }

}
