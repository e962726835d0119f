/*
 * Singleton request interceptor that passes each request and its body unchanged to the next step
 * in the chain and returns that step's response.
 */
package net.cyleria.shared;

import java.io.IOException;

import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * The interceptor every REST service adds; it passes each request on unchanged.
 */
@EBean(scope = EBean.Scope.Singleton)
public class HttpBasicInterceptor implements ClientHttpRequestInterceptor {

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // The request is only sent once execute is called, so this line must stay even though
        // nothing is changed.
        return execution.execute(request, body);
    }
}
