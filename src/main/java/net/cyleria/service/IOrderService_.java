/*
 * Implements IOrderService with a single RestTemplate configured in the constructor and shared by
 * all six methods. The listing call expands three path placeholders from a variables map and sends
 * a GET. The other calls wrap their argument in an HttpEntity, POST it, and return the body read
 * into ResBaseVo or OrderVo. Error statuses become exceptions thrown by RestTemplate rather than
 * return values.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyleria.model.OrderListVo;
import net.cyleria.model.OrderVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.ServiceEvaluateVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class IOrderService_
    implements IOrderService {

  /**
   * Prefix concatenated in front of every endpoint address; never reassigned in this class.
   */
  private String rootUrl = "";
  /**
   * One instance shared by every order call.
   */
  private RestTemplate restTemplate = new RestTemplate();

  public IOrderService_(Context context) {
    // Appended after the default converters, so it handles only the types that those converters
    // decline.
    restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
    // Fresh mutable list, so the following add leaves exactly one interceptor.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    // Applied to every request, including the GET listing and all POSTs.
    restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
    restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  public OrderListVo queryOrderListNew(String userid, String time, String key) {
    HashMap<String,Object> urlVariables = new HashMap<String, Object>();
    // Insertion order is irrelevant because placeholders are filled by key. For example, userid
    // u1, time t and key k yield a path ending in /querybyuserid/u1/t/k.
    urlVariables.put("time", time);
    urlVariables.put("userid", userid);
    urlVariables.put("key", key);
    ResponseEntity<OrderListVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/order/querybyuserid/{userid}/{time}/{key}", HttpMethod.GET, null, OrderListVo.class, urlVariables);
    return responseEntity.getBody();
  }

  public ResBaseVo submitOrder(OrderVo vo) {
    // The entity has no headers, so Content-Type comes from the converter chosen to write OrderVo.
    HttpEntity<OrderVo> requestEntity = new HttpEntity<OrderVo>(vo);
    ResponseEntity<ResBaseVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/order/add", HttpMethod.POST, requestEntity, ResBaseVo.class);
    return responseEntity.getBody();
  }

  public OrderVo queryOrderDetail(OrderVo vo) {
    HttpEntity<OrderVo> requestEntity = new HttpEntity<OrderVo>(vo);
    // The reply is read into a fresh OrderVo; the posted object is not modified.
    ResponseEntity<OrderVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/order/querydetails", HttpMethod.POST, requestEntity, OrderVo.class);
    return responseEntity.getBody();
  }

  public ResBaseVo updateOrder(OrderVo vo) {
    HttpEntity<OrderVo> requestEntity = new HttpEntity<OrderVo>(vo);
    ResponseEntity<ResBaseVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/order/update", HttpMethod.POST, requestEntity, ResBaseVo.class);
    return responseEntity.getBody();
  }

  public ResBaseVo submitEvaluate(ServiceEvaluateVo serviceEvaluateVo) {
    HttpEntity<ServiceEvaluateVo> requestEntity = new HttpEntity<ServiceEvaluateVo>(serviceEvaluateVo);
    // Posts the evaluation object and reads only the status-style ResBaseVo back.
    ResponseEntity<ResBaseVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/order/insertEvaluate", HttpMethod.POST, requestEntity, ResBaseVo.class);
    return responseEntity.getBody();
  }

  public ResBaseVo cancelOrder(OrderVo vo) {
    HttpEntity<OrderVo> requestEntity = new HttpEntity<OrderVo>(vo);
    // A null body from getBody is passed straight through to the caller.
    ResponseEntity<ResBaseVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/order/cancel", HttpMethod.POST, requestEntity, ResBaseVo.class);
    return responseEntity.getBody();
  }

}
