/*
 * Declares the user-account REST client: version check, login and password reset, avatar upload
 * and lookup, points, coupon exchange and listing, feedback, and push registration and sound
 * settings. Only updateVersion is a GET. Every other method is a POST that serializes its single
 * argument as the request body and reads the reply into the declared return type.
 */
package net.cyleria.service;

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
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

/**
 * ILoginService_ installs this same converter, interceptor and request factory on its
 * RestTemplate.
 */
@Rest(converters = {
  JacksonIgnorePropertie2HttpMessageConverter.class
}, interceptors = {
  HttpBasicInterceptor.class
}, requestFactory = HttpComponentsClientHttpRequestFactory.class)
public interface ILoginService {

  /**
   * 检测版本号
   */
  @Get("http://api.carrier.example:8080/mobile/rs/users/updateVersion")
  VersionUpdateInfoVo updateVersion();

  // HeadVo serves as both request and response type, as in getUserHead.
  @Post("http://api.carrier.example:8080/mobile/rs/users/headUpload")
  HeadVo headUpload(HeadVo vo);

  @Post("http://api.carrier.example:8080/mobile/rs/users/addIntegral")
  IntegralInfoVo addIntegral(IntegralInfoVo infoVo);

  // Sends a UserCouponClippingVo but reads the reply as CouponClippingListVo, the same response
  // type as getCouponClipping.
  @Post("http://api.carrier.example:8080/mobile/rs/users/exchangeCC")
  CouponClippingListVo exchangeCC(UserCouponClippingVo vo);

  @Post("http://api.carrier.example:8080/mobile/rs/users/login")
  User login(LoginVo vo);

  @Post("http://api.carrier.example:8080/mobile/rs/users/feedbackInfo")
  FeedBackVo feedbackInfo(FeedBackVo vo);

  @Post("http://api.carrier.example:8080/mobile/rs/users/pushlogout")
  PushUserVo pushLogout(PushUserVo vo);

  // Unlike pushLogin and pushLogout, which read a PushUserVo back, this reply is read as
  // ResBaseVo.
  @Post("http://api.carrier.example:8080/mobile/rs/users/pushSound")
  ResBaseVo modifyPushSound(PushUserVo vo);

  // Takes a RegisterVo yet returns the same User type that login returns.
  @Post("http://api.carrier.example:8080/mobile/rs/users/resetpwd")
  User resetpwd(RegisterVo vo);

  // The whole User object is posted as the body, just as getCouponClipping does, though the two
  // read different response types.
  @Post("http://api.carrier.example:8080/mobile/rs/users/getCCInfo")
  UserCouponClippingListVo getCCInfo(User vo);

  @Post("http://api.carrier.example:8080/mobile/rs/users/pushlogin")
  PushUserVo pushLogin(PushUserVo vo);

  @Post("http://api.carrier.example:8080/mobile/rs/users/getUserHead")
  HeadVo getUserHead(HeadVo vo);

  @Post("http://api.carrier.example:8080/mobile/rs/users/getCouponClipping")
  CouponClippingListVo getCouponClipping(User user);
}
