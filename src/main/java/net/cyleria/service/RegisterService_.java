/*
 * Implements RegisterService with one RestTemplate built in the constructor and shared by all six
 * methods. The three GET methods put each parameter into a map keyed by its placeholder name and
 * let the template expand the URL. The three POST methods wrap their argument in an HttpEntity.
 * Every method returns only the converted response body.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.cyleria.model.DepartmentRestVO;
import net.cyleria.model.MobileInfoVo;
import net.cyleria.model.RegisterVo;
import net.cyleria.model.User;
import net.cyleria.model.ValidateCodeVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class RegisterService_ implements RegisterService {
	private RestTemplate restTemplate;
	private String rootUrl;

	/**
	 * The context is handed to the interceptor lookup and not kept.
	 */
	public RegisterService_(Context context) {
		this.rootUrl = "";
		this.restTemplate = new RestTemplate();
		// The converter is appended after the defaults, so it only serves types no earlier
		// converter claims.
		this.restTemplate.getMessageConverters()
				.add(new JacksonIgnorePropertie2HttpMessageConverter());
		// A fresh list leaves the interceptor added next as the only one.
		this.restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
		this.restTemplate.getInterceptors().add(
				HttpBasicInterceptor_.getInstance_(context));
		this.restTemplate
				.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
	}

	@Override
	public ValidateCodeVo getVerificationCodeNew(String mobileNo, int apptype,
			String time, String key) {
		String url = IService.url
				+ "/users/valicode/{mobileNo}/{appType}/{time}/{key}";
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		// Map keys must match the placeholder names exactly, including the capital T in appType
		// even though the parameter is apptype. A missing key makes the template throw before any
		// request is sent.
		uriVariables.put("appType", apptype);
		uriVariables.put("mobileNo", mobileNo);
		uriVariables.put("time", time);
		uriVariables.put("key", key);
		// For example, mobileNo "555", apptype 1, time "t" and key "k" expand to
		// .../valicode/555/1/t/k.
		return this.restTemplate.exchange(
				url, HttpMethod.GET, null, ValidateCodeVo.class, uriVariables)
				.getBody();
	}

	@Override
	public ValidateCodeVo getVerificationCode(String mobileNo, int apptype) {
		String url = IService.url
				+ "/users/valicode/{mobileNo}/{appType}";
		// This GET uses the same key spelling as the longer variant above.
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("appType", apptype);
		uriVariables.put("mobileNo", mobileNo);
		return this.restTemplate.exchange(
				url, HttpMethod.GET, null, ValidateCodeVo.class, uriVariables)
				.getBody();
	}

	@Override
	public DepartmentRestVO deptByDistrict(String province, String city,
			String district, double longitude, double latitude, int num) {
		String url = IService.url
				+ "/district/deptByDistrict/{province}/{city}/{district}/{longitude}/{latitude}/{num}";
		// Put order does not matter, because values are looked up by name. Longitude 120.5 and
		// latitude 30.25 expand as .../120.5/30.25/... in placeholder order.
		Map<String, Object> uriVariables = new HashMap<String, Object>();
		uriVariables.put("province", province);
		uriVariables.put("city", city);
		uriVariables.put("district", district);
		uriVariables.put("latitude", latitude);
		uriVariables.put("num", num);
		uriVariables.put("longitude", longitude);
		// The null entity sends the GET with no body, and the answer is read as a
		// DepartmentRestVO.
		return this.restTemplate.exchange(
				url, HttpMethod.GET, null, DepartmentRestVO.class,
				uriVariables).getBody();
	}

	@Override
	public User userInfoModify(User userinfo) {
		// The returned User is a new object read from the response; it is not the argument that
		// was sent.
		HttpEntity<User> requestEntity = new HttpEntity<User>(userinfo);
		String url = IService.url
				+ "/users/userinfomodify";
		return this.restTemplate.exchange(url,
				HttpMethod.POST, requestEntity, User.class)
				.getBody();
	}

	@Override
	public User vcSubmit(RegisterVo registerVo) {
		HttpEntity<RegisterVo> requestEntity = new HttpEntity<RegisterVo>(registerVo);
		String url = IService.url + "/users/register";
		// Registration answers with a User, the same type that mobileInfo and userInfoModify
		// return.
		return this.restTemplate.exchange(url,
				HttpMethod.POST, requestEntity, User.class)
				.getBody();
	}

	@Override
	public User mobileInfo(MobileInfoVo mobilevo) {
		HttpEntity<MobileInfoVo> requestEntity = new HttpEntity<MobileInfoVo>(mobilevo);
		String url = IService.url + "/users/mobileinfo";
		return this.restTemplate.exchange(url,
				HttpMethod.POST, requestEntity, User.class)
				.getBody();
	}

}
