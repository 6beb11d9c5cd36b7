package app.calllog.settings;

import request.DefaultRetryPolicy;
import response.ResponseFilter;
import response.ResponseMapper;

/** A policy request's handlers: the response and error receivers and its retry policy. */
public final class PolicyRequest {
    public final ResponseMapper mapper;
    public final ResponseFilter filter;
    public final DefaultRetryPolicy retryPolicy;

    public PolicyRequest(ResponseMapper mapper, ResponseFilter filter, DefaultRetryPolicy retryPolicy) {
        this.mapper = mapper;
        this.filter = filter;
        this.retryPolicy = retryPolicy;
    }
}
