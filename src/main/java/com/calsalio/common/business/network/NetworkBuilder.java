/*
 * Chains the configuration of one IBaseNetwork: each setter forwards its argument and returns this
 * builder, and commit hands the configured request to the network object and ends the chain.
 * Unlike HetNetworkBuilder, it offers no signing, timestamp or access-token switches, and it types
 * the params map as TreeMap<String, String>.
 */
package com.calsalio.common.business.network;

import com.android.volley.RetryPolicy;
import com.calsalio.common.callback.ICallback;

import java.util.Map;
import java.util.TreeMap;

public class NetworkBuilder {

    protected final IBaseNetwork baseNetwork;

    public NetworkBuilder(IBaseNetwork baseNetwork) {
        super();
        this.baseNetwork = baseNetwork;
    }

    public NetworkBuilder setMethod(int method) {
        baseNetwork.setMethod(method);
        return this;
    }

    public NetworkBuilder setHttps() {
        baseNetwork.setHttps();
        return this;
    }

    public NetworkBuilder setTag(Object tag) {
        baseNetwork.setTag(tag);
        return this;

    }


    public NetworkBuilder setRetryPolicy(RetryPolicy mRetryPolicy) {
        baseNetwork.setRetryPolicy(mRetryPolicy);
        return this;
    }

    /**
     * The builder method is spelled setTimeout but calls setTimeOut on the network object; the
     * value is passed on unchanged.
     */
    public NetworkBuilder setTimeout(int timeout) {
        baseNetwork.setTimeOut(timeout);
        return this;
    }

    public NetworkBuilder setUrl(String url) {
        baseNetwork.setUrl(url);
        return this;
    }

    public NetworkBuilder setParams(
            TreeMap<String, String> params) {
        baseNetwork.setParams(params);
        return this;
    }

    public NetworkBuilder setHeader(
            Map<String, String> header) {
        baseNetwork.setHeader(header);
        return this;
    }



    public NetworkBuilder setId(int id) {
        baseNetwork.setId(id);
        return this;
    }

    public NetworkBuilder setCallBack(ICallback slistener) {
        baseNetwork.setCallBack(slistener);
        return this;
    }

    public NetworkBuilder setIJsonCodeParse(IJsonCodeParse iJsonCodeParse) {
        baseNetwork.setIJsonCodeParse(iJsonCodeParse);
        return this;
    }

    /**
     * Returns void, so it must be the last call in a chain.
     */
    public void commit() {
        baseNetwork.commit();
    }


}
