/*
 * Implements ILoginService over HTTP with one RestTemplate that all methods share and that is
 * configured once in the constructor. updateVersion sends a GET with no body. Every other method
 * wraps its argument in an HttpEntity, POSTs it, and returns the body read into the declared type.
 * The request body is written by whichever registered converter can handle the argument type. Any
 * error status is raised by RestTemplate as an exception instead of being returned.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;

import net.cyleria.model.CouponClippingListVo;
import net.cyleria.model.FeedBackVo;
import net.cyleria.model.HeadVo;
import net.cyleria.model.IntegralInfoVo;
import net.cyleria.model.LoginVo;
import net.cyleria.model.PushUserVo;
import net.cyleria.model.RegisterVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.model.User;
import net.cyleria.model.UserCouponClippingListVo;
import net.cyleria.model.UserCouponClippingVo;
import net.cyleria.model.VersionUpdateInfoVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class ILoginService_
    implements ILoginService {

  /**
   * Prefix concatenated in front of every endpoint address; nothing in this class assigns it after
   * construction.
   */
  private String rootUrl = "";
  /**
   * Built once per instance and reused by every method, so its converters, interceptor and factory
   * apply to all thirteen calls.
   */
  private RestTemplate restTemplate = new RestTemplate();

  public ILoginService_(Context context) {
    // Appended after RestTemplate's default converters; reading and writing both pick the first
    // converter that accepts the type.
    restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
    // Fresh mutable list, so the following add succeeds and this interceptor ends up being the
    // only one.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    // Obtained from the Context; every GET and POST this instance makes runs through it.
    restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
    // All requests are executed by Apache HttpClient.
    restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  public VersionUpdateInfoVo updateVersion() {
    // The null request entity means the GET sends no body, only the headers that RestTemplate and
    // the interceptor add.
    ResponseEntity<VersionUpdateInfoVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/updateVersion", HttpMethod.GET, null, VersionUpdateInfoVo.class);
    return responseEntity.getBody();
  }

  public HeadVo headUpload(HeadVo headVo) {
    // The entity carries no headers of its own, so Content-Type comes from the converter chosen to
    // write HeadVo.
    HttpEntity<HeadVo> requestEntity = new HttpEntity<HeadVo>(headVo);
    ResponseEntity<HeadVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/headUpload", HttpMethod.POST, requestEntity, HeadVo.class);
    return responseEntity.getBody();
  }

  public CouponClippingListVo exchangeCC(UserCouponClippingVo userCouponClippingVo) {
    HttpEntity<UserCouponClippingVo> requestEntity = new HttpEntity<UserCouponClippingVo>(userCouponClippingVo);
    // Request and response types differ: a UserCouponClippingVo is written and a
    // CouponClippingListVo is read.
    ResponseEntity<CouponClippingListVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/exchangeCC", HttpMethod.POST, requestEntity, CouponClippingListVo.class);
    return responseEntity.getBody();
  }

  public IntegralInfoVo addIntegral(IntegralInfoVo integralInfoVo) {
    HttpEntity<IntegralInfoVo> requestEntity = new HttpEntity<IntegralInfoVo>(integralInfoVo);
    // The reply is read back as the same IntegralInfoVo type that was posted.
    ResponseEntity<IntegralInfoVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/addIntegral", HttpMethod.POST, requestEntity, IntegralInfoVo.class);
    return responseEntity.getBody();
  }

  public User login(LoginVo loginVo) {
    HttpEntity<LoginVo> requestEntity = new HttpEntity<LoginVo>(loginVo);
    // The LoginVo travels in the POST body rather than in the address, and the reply is read as a
    // User.
    ResponseEntity<User> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/login", HttpMethod.POST, requestEntity, User.class);
    return responseEntity.getBody();
  }

  public FeedBackVo feedbackInfo(FeedBackVo feedBackVo) {
    HttpEntity<FeedBackVo> requestEntity = new HttpEntity<FeedBackVo>(feedBackVo);
    // Posts the feedback object and reads the reply into the same FeedBackVo type.
    ResponseEntity<FeedBackVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/feedbackInfo", HttpMethod.POST, requestEntity, FeedBackVo.class);
    return responseEntity.getBody();
  }

  public PushUserVo pushLogout(PushUserVo pushUserVO) {
    HttpEntity<PushUserVo> requestEntity = new HttpEntity<PushUserVo>(pushUserVO);
    // Echo pattern: a PushUserVo is posted and a PushUserVo is read back, mirroring pushLogin.
    ResponseEntity<PushUserVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/pushlogout", HttpMethod.POST, requestEntity, PushUserVo.class);
    return responseEntity.getBody();
  }

  public ResBaseVo modifyPushSound(PushUserVo vo) {
    HttpEntity<PushUserVo> requestEntity = new HttpEntity<PushUserVo>(vo);
    // Same request type as pushLogin and pushLogout, but the reply is read as ResBaseVo.
    ResponseEntity<ResBaseVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/pushSound", HttpMethod.POST, requestEntity, ResBaseVo.class);
    return responseEntity.getBody();
  }

  public User resetpwd(RegisterVo registervo) {
    HttpEntity<RegisterVo> requestEntity = new HttpEntity<RegisterVo>(registervo);
    // A RegisterVo is posted but the reply is read as User, the type login returns.
    ResponseEntity<User> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/resetpwd", HttpMethod.POST, requestEntity, User.class);
    return responseEntity.getBody();
  }

  public UserCouponClippingListVo getCCInfo(User user) {
    HttpEntity<User> requestEntity = new HttpEntity<User>(user);
    // The full User is serialized as the body; the reply type differs from getCouponClipping even
    // though the request type is the same.
    ResponseEntity<UserCouponClippingListVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/getCCInfo", HttpMethod.POST, requestEntity, UserCouponClippingListVo.class);
    return responseEntity.getBody();
  }

  public PushUserVo pushLogin(PushUserVo vo) {
    HttpEntity<PushUserVo> requestEntity = new HttpEntity<PushUserVo>(vo);
    // Like pushLogout, except for the endpoint path.
    ResponseEntity<PushUserVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/pushlogin", HttpMethod.POST, requestEntity, PushUserVo.class);
    return responseEntity.getBody();
  }

  public HeadVo getUserHead(HeadVo headVO) {
    HttpEntity<HeadVo> requestEntity = new HttpEntity<HeadVo>(headVO);
    // Same request and response type as headUpload; only the endpoint differs.
    ResponseEntity<HeadVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/getUserHead", HttpMethod.POST, requestEntity, HeadVo.class);
    return responseEntity.getBody();
  }

  public CouponClippingListVo getCouponClipping(User user) {
    HttpEntity<User> requestEntity = new HttpEntity<User>(user);
    ResponseEntity<CouponClippingListVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/users/getCouponClipping", HttpMethod.POST, requestEntity, CouponClippingListVo.class);
    // getBody is null when the response has no content, so callers must handle a null list object.
    return responseEntity.getBody();
  }

}
