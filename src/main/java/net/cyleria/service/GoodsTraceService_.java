/*
 * Implements GoodsTraceService with a single RestTemplate set up in the constructor and shared by
 * both methods. Each method puts its argument into a variables map keyed by the placeholder name
 * and expands it into the endpoint template. It then issues a GET and returns the deserialized
 * body. Error statuses surface as exceptions from RestTemplate rather than as return values.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyleria.model.GoodsQueryHistoryVo;
import net.cyleria.model.GoodsTraceResponse;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class GoodsTraceService_
    implements GoodsTraceService {

  /**
   * Prepended to every endpoint address and never reassigned in this class.
   */
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  public GoodsTraceService_(Context context) {
    // Added after the default converters, so it is consulted only when none of those can read the
    // response type.
    restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
    // A fresh list, so the interceptor added next is the only one.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
    restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  public GoodsQueryHistoryVo goodsQueryHistoryVo(String userid) {
    HashMap<String,Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("userid", userid);
    // The map key must equal the {userid} placeholder; a missing key makes the expansion throw
    // before anything is sent.
    ResponseEntity<GoodsQueryHistoryVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/goods/queryhis/{userid}", HttpMethod.GET, null, GoodsQueryHistoryVo.class, urlVariables);
    return responseEntity.getBody();
  }

  public GoodsTraceResponse goodsTrace(String waybill) {
    HashMap<String,Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("waybill", waybill);
    // Same pattern as goodsQueryHistoryVo with {waybill}; the reply is read into
    // GoodsTraceResponse by the first converter able to handle that type.
    ResponseEntity<GoodsTraceResponse> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/goods/trace/{waybill}", HttpMethod.GET, null, GoodsTraceResponse.class, urlVariables);
    return responseEntity.getBody();
  }

}
