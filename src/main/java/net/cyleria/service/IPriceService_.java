/*
 * Implements IPriceService by POSTing the query object through a RestTemplate that is set up once
 * in the constructor, then returning the deserialized PriceTimeList. Error statuses come back as
 * exceptions thrown by RestTemplate, not as return values.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;

import net.cyleria.model.PriceQueryVo;
import net.cyleria.model.PriceTimeList;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class IPriceService_
    implements IPriceService {

  /**
   * Prefix concatenated in front of the endpoint address; never reassigned in this class.
   */
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  public IPriceService_(Context context) {
    // Appended after the default converters; the first converter that can read PriceTimeList
    // handles the reply.
    restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
    // Fresh mutable list, so the interceptor added next is the only one.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
    restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  public PriceTimeList queryPrice(PriceQueryVo priceQueryVo) {
    // The entity carries no headers, so Content-Type is set by the converter that writes
    // PriceQueryVo.
    HttpEntity<PriceQueryVo> requestEntity = new HttpEntity<PriceQueryVo>(priceQueryVo);
    ResponseEntity<PriceTimeList> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/price/queryTime", HttpMethod.POST, requestEntity, PriceTimeList.class);
    // getBody returns null when the response has no content.
    return responseEntity.getBody();
  }

}
