/*
 * Implements NewFeedBackService with a RestTemplate configured once in the constructor. Both
 * methods POST their argument as the body and return the converted response body.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;

import net.cyleria.model.NewFeedbackListVo;
import net.cyleria.model.NewFeedbackVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.User;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class NewFeedBackService_ implements NewFeedBackService {
	private RestTemplate restTemplate;
	private String rootUrl;

	/**
	 * The context is used only to obtain the interceptor and is not stored.
	 */
	public NewFeedBackService_(Context context) {
		this.rootUrl = "";
		this.restTemplate = new RestTemplate();
		// The converter is appended after the defaults, so it only handles types that none of the
		// earlier converters accept.
		this.restTemplate.getMessageConverters().add(
				new JacksonIgnorePropertie2HttpMessageConverter());
		// A fresh list ensures the interceptor added next is the only one on the template.
		this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		this.restTemplate.getInterceptors().add(
				HttpBasicInterceptor_.getInstance_(context));
		// Requests go through Apache HttpClient rather than the platform's default connection
		// class.
		this.restTemplate
				.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
	}

	@Override
	public ResBaseVo addfeedback(NewFeedbackVo newvo) {
		// The feedback object becomes the body, written by the converter added in the constructor.
		HttpEntity<NewFeedbackVo> requestEntity = new HttpEntity<NewFeedbackVo>(newvo);
		String url = IService.url
				+ "/newfeedback/addnewfeedback";
		return this.restTemplate.exchange(url,
				HttpMethod.POST, requestEntity, ResBaseVo.class)
				.getBody();
	}

	@Override
	public NewFeedbackListVo findFeedback(User user) {
		HttpEntity<User> requestEntity = new HttpEntity<User>(user);
		String url = IService.url
				+ "/newfeedback/findnewfeedback";
		// getBody keeps only the converted payload; the status and headers of the response are
		// dropped.
		return this.restTemplate
				.exchange(url, HttpMethod.POST, requestEntity,
						NewFeedbackListVo.class).getBody();
	}

}
