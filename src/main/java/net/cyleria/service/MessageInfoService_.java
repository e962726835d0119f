/*
 * Implements MessageInfoService over a single RestTemplate set up in the constructor. Each method
 * wraps its argument in an HttpEntity as the body and POSTs it to IService.url plus the matching
 * /users path. It then returns the response body, converted to the declared type.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;

import net.cyleria.model.BaseCountVo;
import net.cyleria.model.MessageInfoListVo;
import net.cyleria.model.MessageInfoVo;
import net.cyleria.model.MessageOtherListVo;
import net.cyleria.model.MessageOtherVo;
import net.cyleria.model.User;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class MessageInfoService_ implements MessageInfoService {
	private RestTemplate restTemplate;
	private String rootUrl;

	/**
	 * The context is passed only to HttpBasicInterceptor_.getInstance_; this object does not keep
	 * it.
	 */
	public MessageInfoService_(Context context) {
		this.rootUrl = "";
		this.restTemplate = new RestTemplate();
		// The converter is appended after the defaults, so it handles only types that no earlier
		// converter in the list accepts.
		this.restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
		// Replacing the list before adding leaves the single interceptor from the next line as the
		// only one.
		this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		this.restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
		this.restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
	}

	@Override
	public MessageOtherVo modilyOtherMsg(MessageOtherVo msgvo) {
		// The entity carries no headers, so the content type comes from whichever converter writes
		// the body.
		HttpEntity<MessageOtherVo> requestEntity = new HttpEntity<MessageOtherVo>(msgvo);
		String url = IService.url + "/users/modilyothermsg";
		// A non-success status is thrown by the template's error handler. getBody can still be
		// null when the server answers with an empty body.
		return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, MessageOtherVo.class).getBody();
	}

	@Override
	public BaseCountVo getMesgCount(User user) {
		HttpEntity<User> requestEntity = new HttpEntity<User>(user);
		String url = IService.url + "/users/messagecount";
		// The reply type differs from the sent type: a User goes out and a BaseCountVo comes back.
		return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, BaseCountVo.class).getBody();
	}

	@Override
	public MessageInfoListVo findGoodsMsg(MessageInfoVo msgvo) {
		HttpEntity<MessageInfoVo> requestEntity = new HttpEntity<MessageInfoVo>(msgvo);
		String url = IService.url + "/users/findgoodsmsg";
		// A find call sends a MessageInfoVo as its criteria and expects the list type
		// MessageInfoListVo back.
		return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, MessageInfoListVo.class).getBody();
	}

	@Override
	public MessageInfoVo modilyGoodsMsg(MessageInfoVo msgvo) {
		HttpEntity<MessageInfoVo> requestEntity = new HttpEntity<MessageInfoVo>(msgvo);
		String url = IService.url + "/users/modilygoodsmsg";
		return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, MessageInfoVo.class).getBody();
	}

	@Override
	public MessageOtherListVo findOtherMsg(MessageOtherVo msgvo) {
		HttpEntity<MessageOtherVo> requestEntity = new HttpEntity<MessageOtherVo>(msgvo);
		String url = IService.url + "/users/findothermsg";
		return this.restTemplate.exchange(url, HttpMethod.POST, requestEntity, MessageOtherListVo.class).getBody();
	}

}
