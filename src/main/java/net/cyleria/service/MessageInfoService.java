/*
 * Declares POST calls for message records: two kinds of message, each with a find call and a
 * modify call, plus a message count. Every URL is IService.url followed by a /users path, and
 * MessageInfoService_ sends matching requests.
 */
package net.cyleria.service;

import net.cyleria.model.BaseCountVo;
import net.cyleria.model.MessageInfoListVo;
import net.cyleria.model.MessageInfoVo;
import net.cyleria.model.MessageOtherListVo;
import net.cyleria.model.MessageOtherVo;
import net.cyleria.model.User;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Rest(converters = JacksonIgnorePropertie2HttpMessageConverter.class, interceptors = {
		HttpBasicInterceptor.class }, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface MessageInfoService {

	// The modify calls get back the same type they send.
	@Post(IService.url + "/users/modilygoodsmsg")
	public MessageInfoVo modilyGoodsMsg(MessageInfoVo msgvo);

	@Post(IService.url + "/users/modilyothermsg")
	public MessageOtherVo modilyOtherMsg(MessageOtherVo msgvo);

	// The whole User object goes as the request body, not just an identifier, and the reply is a
	// BaseCountVo.
	@Post(IService.url + "/users/messagecount")
	public BaseCountVo getMesgCount(User user);

	@Post(IService.url + "/users/findgoodsmsg")
	public MessageInfoListVo findGoodsMsg(MessageInfoVo msgvo);

	@Post(IService.url + "/users/findothermsg")
	public MessageOtherListVo findOtherMsg(MessageOtherVo msgvo);
}
