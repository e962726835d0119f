/*
 * Declares calls for registration and profile data: requesting a verification code for a mobile
 * number, registering, posting mobile info, modifying user info, and looking up departments for a
 * district and coordinates. The GET calls carry their values as path segments. The POST calls send
 * a value object and mostly get a User back.
 */
package net.cyleria.service;

import net.cyleria.model.DepartmentRestVO;
import net.cyleria.model.MobileInfoVo;
import net.cyleria.model.RegisterVo;
import net.cyleria.model.User;
import net.cyleria.model.ValidateCodeVo;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Rest(converters = JacksonIgnorePropertie2HttpMessageConverter.class, interceptors = {
		HttpBasicInterceptor.class}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface RegisterService {

	@Get(IService.url + "/users/valicode/{mobileNo}/{appType}")
	public ValidateCodeVo getVerificationCode(String mobileNo,int appType);
	
	@Post(IService.url + "/users/mobileinfo")
	public User mobileInfo(MobileInfoVo mobilevo);
	
	@Post(IService.url + "/users/register")
	public User vcSubmit(RegisterVo registerVo);
	
	// This is the same path as getVerificationCode with two more segments, time and key, appended.
	@Get(IService.url + "/users/valicode/{mobileNo}/{appType}/{time}/{key}")
	public ValidateCodeVo getVerificationCodeNew(String mobileNo,int appType,String time,String key);
	
	
	// Each argument fills the path placeholder of the same name, with numbers written as text.
	@Get(IService.url + "/district/deptByDistrict/{province}/{city}/{district}/{longitude}/{latitude}/{num}")
	public DepartmentRestVO deptByDistrict(String province, String city, String district, double longitude, double latitude,int num);
	
	
	@Post(IService.url + "/users/userinfomodify")
	public User userInfoModify(User userinfo);
}
