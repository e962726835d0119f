/*
 * Fetches location data from a remote REST service: province, city and district lists, a hot-city
 * list, and departments near a coordinate. One RestTemplate is configured once in the constructor
 * and shared by every call. Its setup adds an extra message converter, a single interceptor and an
 * Apache HttpClient request factory. Each method builds the endpoint address, fills any
 * {placeholder} from its arguments, sends a GET and returns the deserialized body. The caller gets
 * either that object or an exception thrown by RestTemplate.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyleria.model.DistrictResVo;
import net.cyleria.model.HotCityResVo;
import net.cyleria.model.NearDeptsVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class DistrictService_
    implements DistrictService
{

  /**
   * Prefix concatenated in front of every endpoint address; nothing in this class assigns it after
   * construction.
   */
  private String rootUrl = "";
  /**
   * Shared by all five request methods; the field initializer runs before the constructor body, so
   * the configuration below is in place before any call.
   */
  private RestTemplate restTemplate = new RestTemplate();

  public DistrictService_(Context context) {
    // Appended after the converters RestTemplate registers by default, and RestTemplate uses the
    // first converter able to read a type, so those earlier converters are tried first.
    restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
    // Replaces the interceptor list with a fresh mutable one, so the next line can append to it
    // and the list ends up holding exactly one interceptor.
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    // Every request this instance sends, GET or POST, passes through this interceptor before it
    // goes out.
    restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
    // Requests are executed through Apache HttpClient instead of the default connection-based
    // factory.
    restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  public DistrictResVo getCities(String province) {
    HashMap<String,Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("province", province);
    // The province string goes into {province} by name; a non-2xx status makes RestTemplate's
    // default error handler throw instead of returning.
    ResponseEntity<DistrictResVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/district/city/{province}", HttpMethod.GET, null, DistrictResVo.class, urlVariables);
    return responseEntity.getBody();
  }

  public NearDeptsVo getDepartmentsNear(double longitude, double latitude) {
    HashMap<String,Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("latitude", latitude);
    urlVariables.put("longitude", longitude);
    // Placeholders are matched by map key, not by insertion order, so putting latitude first is
    // harmless. For example, longitude 121.5 and latitude 31.2 give a path ending in
    // /near/121.5/31.2, with each double written in its toString form.
    ResponseEntity<NearDeptsVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/location/near/{longitude}/{latitude}", HttpMethod.GET, null, NearDeptsVo.class, urlVariables);
    return responseEntity.getBody();
  }

  public DistrictResVo getDistricts(String city) {
    HashMap<String,Object> urlVariables = new HashMap<String, Object>();
    urlVariables.put("city", city);
    // A key in the map must equal the placeholder name; if {city} has no matching key, the
    // expansion fails with an exception before any request is sent.
    ResponseEntity<DistrictResVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/district/district/{city}", HttpMethod.GET, null, DistrictResVo.class, urlVariables);
    return responseEntity.getBody();
  }

  public HotCityResVo getHotCities() {

    // No placeholders, so no variables map is passed; the null request entity means the GET
    // carries no body.
    ResponseEntity<HotCityResVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/district/hotcity", HttpMethod.GET, null, HotCityResVo.class);
    return responseEntity.getBody();
  }

  public DistrictResVo getProvinces() {

    ResponseEntity<DistrictResVo> responseEntity = restTemplate.exchange(rootUrl +"http://api.carrier.example:8080/mobile/rs/district/province", HttpMethod.GET, null, DistrictResVo.class);
    // getBody returns null when the response has no content, so callers receive null rather than
    // an empty DistrictResVo.
    return responseEntity.getBody();
  }

}
