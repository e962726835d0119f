/*
 * Implements ResourceService with one RestTemplate configured in the constructor. The two version
 * checks are GETs whose {version} placeholder is expanded from a map, and the dictionary query
 * POSTs its argument as the body. Each method returns only the converted response body.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cyleria.model.DictionaryVo;
import net.cyleria.model.ProductIntroduceCheckVersionVo;
import net.cyleria.model.SliderCheckVersionVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class ResourceService_ implements ResourceService {
	private RestTemplate restTemplate;
	private String rootUrl;

	/**
	 * The context is used only to obtain the interceptor and is not stored.
	 */
	public ResourceService_(Context context) {
		this.rootUrl = "";
		this.restTemplate = new RestTemplate();
		// The converter is appended after the defaults and only handles types that earlier
		// converters do not accept.
		this.restTemplate.getMessageConverters()
				.add(new JacksonIgnorePropertie2HttpMessageConverter());
		// A fresh list ensures the interceptor added next is the only one.
		this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		this.restTemplate.getInterceptors().add(
				HttpBasicInterceptor_.getInstance_(context));
		this.restTemplate
				.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
	}

	@Override
	public ProductIntroduceCheckVersionVo checkProductIntroduce(String version) {
		String url = IService.url
				+ "/resource/productIntroduce/check/{version}";
		// The key "version" must match the placeholder name, or the template throws before
		// sending.
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("version", version);
		return this.restTemplate
				.exchange(url, HttpMethod.GET, null,
						ProductIntroduceCheckVersionVo.class, uriVariables)
				.getBody();
	}

	@Override
	public SliderCheckVersionVo checkSlideShows(String version) {
		String url = IService.url
				+ "/resource/sliders/check/{version}";
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("version", version);
		// The null entity sends no body. An error status is raised as an exception instead of
		// being returned.
		return this.restTemplate
				.exchange(url, HttpMethod.GET, null,
						SliderCheckVersionVo.class, uriVariables).getBody();
	}

	@Override
	public DictionaryVo queryDictionaryInfo(DictionaryVo dictionaryVo) {
		// The entity has no headers, so the converter that writes the body chooses its content
		// type.
		HttpEntity<DictionaryVo> requestEntity = new HttpEntity<DictionaryVo>(dictionaryVo);
		String url = IService.url
				+ "/resource/queryDictionaryInfo";
		return this.restTemplate.exchange(url,
				HttpMethod.POST, requestEntity,
				DictionaryVo.class).getBody();
	}

}
