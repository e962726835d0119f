/*
 * Declares the REST calls for orders sent to a user: listing them by user id, fetching one order's
 * details, and posting an evaluation. ISendMeOrderService_ implements each method against the same
 * URLs, using a RestTemplate configured to match the annotation settings.
 */
package net.cyleria.service;

import net.cyleria.model.ResBaseVo;
import net.cyleria.model.SendMeOrderListVO;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.model.ServiceEvaluateVo;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * The converter, interceptor and request factory named here are the same three that the
 * implementing class installs in its constructor.
 */
@Rest(converters = JacksonIgnorePropertie2HttpMessageConverter.class, interceptors = {
		 HttpBasicInterceptor.class }, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface ISendMeOrderService {
	// The {userid} placeholder is filled from the argument of the same name. This URL spells out
	// the full host rather than building on IService.url, so a host change must be made here too.
	@Get("http://api.freight.example:8080/mobileapp/rs/sendmeorder/querybyuserid/{userid}")
	public SendMeOrderListVO queryOrderList(String userid);
	
	@Post("http://api.freight.example:8080/mobileapp/rs/sendmeorder/insertEvaluate")
	public ResBaseVo submitEvaluate(ServiceEvaluateVo vo);
	
	@Post("http://api.freight.example:8080/mobileapp/rs/sendmeorder/querydetails")
	public SendMeOrderVO queryOrderDetail(SendMeOrderVO vo);
}
