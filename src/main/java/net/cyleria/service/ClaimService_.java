/*
 * Implements ClaimService over HTTP with one RestTemplate per instance, set up in the constructor.
 * Each method maps placeholder names to its arguments, prefixes rootUrl to the fixed path template
 * and calls exchange with GET or POST and the expected response class. Only addClaim and
 * updateClaim send a body. The other methods pass a null entity, so all their inputs travel in the
 * URL. Calls are synchronous and block until the response arrives or an exception is thrown.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyleria.model.AccidentTypeVo;
import net.cyleria.model.BankNameListVo;
import net.cyleria.model.CargoNameVo;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.model.ClaimListVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class ClaimService_ implements ClaimService {
  /**
   * Prefix concatenated in front of the path template in every method; changing it changes every
   * request URL at once.
   */
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  /**
   * The context is used only to obtain the interceptor instance; nothing else keeps a reference to
   * it.
   */
  public ClaimService_(Context context) {
    super();
    // Appended after the converters RestTemplate registers by default. Converters are tried in
    // list order, so a default converter that accepts the type is chosen before this one.
    restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
    // Replaces the interceptor list with a new empty one, so the interceptor added next is the
    // only one applied to requests from this template.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
    // Requests are sent through the Apache HttpComponents client rather than the default request
    // factory.
    restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  @Override
  public ClaimInfoVo queryClaimByBillCode(String id, String claimNo) {
    // Placeholders are filled by name, not by argument order. For example,
    // queryClaimByBillCode("7", "C1") requests .../query/C1/7, because the template puts {claimNo}
    // before {id}.
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("claimNo", claimNo);
    uriVariables.put("id", id);
    HttpEntity<?> requestEntity = null;
    ResponseEntity<ClaimInfoVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/query/{claimNo}/{id}" , HttpMethod.GET , requestEntity , ClaimInfoVo.class , uriVariables );
    // With the default error handler, a 4xx or 5xx status throws a RestClientException subclass
    // inside exchange, so this line is reached only on success. A response with no body still
    // returns null.
    return response.getBody();
  }

  @Override
  public CargoNameVo getCargoName() {
    HttpEntity<?> requestEntity = null;
    ResponseEntity<CargoNameVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/cargoName" , HttpMethod.GET , requestEntity , CargoNameVo.class );
    return response.getBody();
  }

  @Override
  public AccidentTypeVo getAccidentTypes() {
    HttpEntity<?> requestEntity = null;
    ResponseEntity<AccidentTypeVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/accidentType" , HttpMethod.GET , requestEntity , AccidentTypeVo.class );
    return response.getBody();
  }

  @Override
  public ClaimListVo queryClaims(String userId) {
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("userId", userId);
    HttpEntity<?> requestEntity = null;
    ResponseEntity<ClaimListVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/list/{userId}" , HttpMethod.GET , requestEntity , ClaimListVo.class , uriVariables );
    return response.getBody();
  }

  @Override
  public ResBaseVo checkWaybillMobile(String waybillNo, String waybillPhone, String cityName) {
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("cityName", cityName);
    uriVariables.put("waybillPhone", waybillPhone);
    uriVariables.put("waybillNo", waybillNo);
    HttpEntity<?> requestEntity = null;
    ResponseEntity<ResBaseVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/check/{waybillNo}/{waybillPhone}/{cityName}" , HttpMethod.GET , requestEntity , ResBaseVo.class , uriVariables );
    return response.getBody();
  }

  @Override
  public BankNameListVo getqueryBankName(String bankKey) {
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("bankKey", bankKey);
    HttpEntity<?> requestEntity = null;
    ResponseEntity<BankNameListVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/queryBank/{bankKey}" , HttpMethod.GET , requestEntity , BankNameListVo.class , uriVariables );
    return response.getBody();
  }

  @Override
  public ResBaseVo confirmApplyMoney(String billCode, double applyMoney) {
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    // The double is turned into text with its toString form during template expansion. An
    // applyMoney of 100 becomes the segment 100.0, while 12.5 stays 12.5.
    uriVariables.put("applyMoney", applyMoney);
    uriVariables.put("billCode", billCode);
    HttpEntity<?> requestEntity = null;
    // POST with a null entity sends no request body; the amount and bill code are carried only in
    // the path.
    ResponseEntity<ResBaseVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/money/{billCode}/{applyMoney}" , HttpMethod.POST , requestEntity , ResBaseVo.class , uriVariables );
    return response.getBody();
  }

  @Override
  public ResBaseVo addClaim(ClaimInfoVo claimInfoVo) {
    // The claim is wrapped as the request body and serialized by the first registered converter
    // that accepts it. No headers are set here, so any extra headers come from the interceptor.
    HttpEntity<ClaimInfoVo> requestEntity = new HttpEntity<ClaimInfoVo>(claimInfoVo);
    ResponseEntity<ResBaseVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/add" , HttpMethod.POST , requestEntity , ResBaseVo.class );
    return response.getBody();
  }

  @Override
  public ResBaseVo updateClaim(ClaimInfoVo claimInfoVo) {
    HttpEntity<ClaimInfoVo> requestEntity = new HttpEntity<ClaimInfoVo>(claimInfoVo);
    ResponseEntity<ResBaseVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/claim/update" , HttpMethod.POST , requestEntity , ResBaseVo.class );
    return response.getBody();
  }

}
