/*
 * Declares the price-query REST client, with one POST that sends a PriceQueryVo as the body and
 * reads a PriceTimeList back.
 */
package net.cyleria.service;

import net.cyleria.model.PriceQueryVo;
import net.cyleria.model.PriceTimeList;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * IPriceService_ installs this same converter, interceptor and request factory on its own
 * RestTemplate.
 */
@Rest(converters = {
  JacksonIgnorePropertie2HttpMessageConverter.class
}, interceptors = {
  HttpBasicInterceptor.class
}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface IPriceService {

  /**
   * 按时限查询
   */
  @Post("http://api.carrier.example:8080/mobile/rs/price/queryTime")
  PriceTimeList queryPrice(PriceQueryVo priceQueryVo);
}
