/*
 * Declares the order REST client. One GET path template lists a user's orders by user id, time and
 * key. POSTs add, fetch details for, update, evaluate and cancel orders, each sending its argument
 * as the request body. The state-changing calls reply with ResBaseVo, while the detail query reads
 * an OrderVo back.
 */
package net.cyleria.service;

import net.cyleria.model.OrderListVo;
import net.cyleria.model.OrderVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.ServiceEvaluateVo;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * IOrderService_ installs the same converter, interceptor and request factory on its RestTemplate.
 */
@Rest(converters = {
  JacksonIgnorePropertie2HttpMessageConverter.class
}, interceptors = {
  HttpBasicInterceptor.class
}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface IOrderService {

  /**
   *  查询订单列表(新方法)
   */
  @Get("http://api.carrier.example:8080/mobile/rs/order/querybyuserid/{userid}/{time}/{key}")
  OrderListVo queryOrderListNew(String userid,String time,String key);

  /**
   * 提交物流信息
   */
  @Post("http://api.carrier.example:8080/mobile/rs/order/add")
  ResBaseVo submitOrder(OrderVo vo);

  // The detail lookup is a POST that carries an OrderVo and reads an OrderVo back, unlike the
  // other OrderVo calls, which return ResBaseVo.
  @Post("http://api.carrier.example:8080/mobile/rs/order/querydetails")
  OrderVo queryOrderDetail(OrderVo vo);

  // Update and cancel post the same OrderVo type to different endpoints, and both read a ResBaseVo
  // reply.
  @Post("http://api.carrier.example:8080/mobile/rs/order/update")
  ResBaseVo updateOrder(OrderVo vo);

  /**
   *评价订单接口
   */

  @Post("http://api.carrier.example:8080/mobile/rs/order/insertEvaluate")
  ResBaseVo submitEvaluate(ServiceEvaluateVo serviceEvaluateVo);

  /**
   * 取消订单
   */

  @Post("http://api.carrier.example:8080/mobile/rs/order/cancel")
  ResBaseVo cancelOrder(OrderVo vo);
}
