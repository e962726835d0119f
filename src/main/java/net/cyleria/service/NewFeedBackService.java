/*
 * Declares two POST calls on the /newfeedback path. One submits a NewFeedbackVo and gets a
 * ResBaseVo; the other sends a User and gets a NewFeedbackListVo. NewFeedBackService_ implements
 * both.
 */
package net.cyleria.service;

import net.cyleria.model.NewFeedbackListVo;
import net.cyleria.model.NewFeedbackVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.User;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Rest(converters = JacksonIgnorePropertie2HttpMessageConverter.class, interceptors = {HttpBasicInterceptor.class}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface NewFeedBackService {
	
	@Post(IService.url + "/newfeedback/addnewfeedback")
	public ResBaseVo addfeedback(NewFeedbackVo newvo);

	// The whole User goes as the request body rather than as a path variable.
	@Post(IService.url + "/newfeedback/findnewfeedback")
	public NewFeedbackListVo findFeedback(User user);
	
}
