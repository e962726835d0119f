/*
 * Declares resource lookups: two GETs that send a version string for the product introduction and
 * for the slide shows, and a POST that exchanges one DictionaryVo for another. ResourceService_
 * implements all three.
 */
package net.cyleria.service;

import net.cyleria.model.DictionaryVo;
import net.cyleria.model.ProductIntroduceCheckVersionVo;
import net.cyleria.model.SliderCheckVersionVo;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Rest(converters = JacksonIgnorePropertie2HttpMessageConverter.class, interceptors = {HttpBasicInterceptor.class}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface ResourceService {
	
	// The version string fills the {version} path segment; for example, "1.2" gives
	// .../productIntroduce/check/1.2.
	@Get(IService.url + "/resource/productIntroduce/check/{version}")
	public ProductIntroduceCheckVersionVo checkProductIntroduce(String version);
	
	@Get(IService.url +  "/resource/sliders/check/{version}")
	public SliderCheckVersionVo checkSlideShows(String version);
	
	// The same type is used for both the query body and the reply.
	@Post(IService.url +  "/resource/queryDictionaryInfo")
	public DictionaryVo queryDictionaryInfo(DictionaryVo dictionaryVo);
}
