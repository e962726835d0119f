/*
 * Implements ISendMeOrderService with one RestTemplate per instance, configured once in the
 * constructor and reused by every call. Each method builds the request and returns only the
 * response body, already converted to the declared value type. The GET call fills its URL
 * placeholder from a map, and the POST calls send the argument as the body.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cyleria.model.ResBaseVo;
import net.cyleria.model.SendMeOrderListVO;
import net.cyleria.model.SendMeOrderVO;
import net.cyleria.model.ServiceEvaluateVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class ISendMeOrderService_ implements ISendMeOrderService {
	private RestTemplate restTemplate;
	private String rootUrl;
	
	public ISendMeOrderService_(Context context) {
		this.rootUrl = "";
		this.restTemplate = new RestTemplate();
		// The converter is appended after the template's default converters, so it is only used
		// for types that no earlier converter claims.
		this.restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
		// A fresh list is set first, so the template ends up carrying just the one interceptor
		// added on the next line.
		this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		this.restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
		this.restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
	}

	@Override
	public SendMeOrderListVO queryOrderList(String userid) {
		String url = "http://api.freight.example:8080/mobileapp/rs/sendmeorder/querybyuserid/{userid}";
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("userid", userid);
		// The template expands {userid} from the map by name, so userid "42" gives
		// .../querybyuserid/42. The null entity sends no body. An error status is thrown as an
		// exception rather than returned as a null body.
		return this.restTemplate.exchange(url, HttpMethod.GET, null, SendMeOrderListVO.class, uriVariables).getBody();
	}

	@Override
	public ResBaseVo submitEvaluate(ServiceEvaluateVo vo) {
		HttpEntity<ServiceEvaluateVo> requestEntity = new HttpEntity<ServiceEvaluateVo>(vo);
		String url = "http://api.freight.example:8080/mobileapp/rs/sendmeorder/insertEvaluate";
		return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, ResBaseVo.class).getBody();
	}

	@Override
	public SendMeOrderVO queryOrderDetail(SendMeOrderVO vo) {
		HttpEntity<SendMeOrderVO> requestEntity = new HttpEntity<SendMeOrderVO>(vo);
		String url = "http://api.freight.example:8080/mobileapp/rs/sendmeorder/querydetails";
		// The same value type serves as both the request body and the response type.
		return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, SendMeOrderVO.class).getBody();
	}


}
