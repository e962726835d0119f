/*
 * Declares the goods-tracing REST client. It queries the history for a user id and traces a
 * waybill, both as GETs. Each {placeholder} is filled from the method parameter of the same name.
 */
package net.cyleria.service;

import net.cyleria.model.GoodsQueryHistoryVo;
import net.cyleria.model.GoodsTraceResponse;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * The converter, interceptor and request factory listed here are the same ones that
 * GoodsTraceService_ installs on its RestTemplate.
 */
@Rest(converters = {
  JacksonIgnorePropertie2HttpMessageConverter.class
}, interceptors = {
  HttpBasicInterceptor.class
}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface GoodsTraceService {

  /**
   * 获取记录
   */
  @Get("http://api.carrier.example:8080/mobile/rs/goods/queryhis/{userid}")
  GoodsQueryHistoryVo goodsQueryHistoryVo(String userid);

  @Get("http://api.carrier.example:8080/mobile/rs/goods/trace/{waybill}")
  GoodsTraceResponse goodsTrace(String waybill);
}
