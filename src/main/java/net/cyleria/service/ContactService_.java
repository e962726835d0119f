/*
 * Implements ContactService with a RestTemplate that the constructor sets up. Lookups and the
 * delete put every argument into a name-keyed map and expand it into a fixed GET path. Add and
 * update wrap the ContactVo as a POST body instead. Each method returns the deserialized response
 * body directly, and calls block until the server answers.
 */
package net.cyleria.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import net.cyleria.model.ContactListVo;
import net.cyleria.model.ContactVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.shared.HttpBasicInterceptor_;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public final class ContactService_ implements ContactService {
  private String rootUrl = "";
  private RestTemplate restTemplate = new RestTemplate();

  /**
   * Builds the RestTemplate the same way ClaimService_ does: the extra converter is appended, the
   * interceptor list holds only the context's interceptor instance, and requests go through
   * HttpComponents.
   */
  public ContactService_(Context context) {
    super();
    restTemplate.getMessageConverters().add(new JacksonIgnorePropertie2HttpMessageConverter());
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    restTemplate.getInterceptors().add(HttpBasicInterceptor_.getInstance_(context));
    restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory());
  }

  @Override
  public ResBaseVo deleteContactNew(String contactId, String userId, String time, String key) {
    // The map is keyed by placeholder name, so insertion order is irrelevant. With contactId "5"
    // and userId "u1", the path begins .../delete/5/u1/ regardless of the put order.
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("contactId", contactId);
    uriVariables.put("time", time);
    uriVariables.put("userId", userId);
    uriVariables.put("key", key);
    HttpEntity<?> requestEntity = null;
    ResponseEntity<ResBaseVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/contact/delete/{contactId}/{userId}/{time}/{key}" , HttpMethod.GET , requestEntity , ResBaseVo.class , uriVariables );
    // A non-2xx status makes exchange throw under the default error handler, so a returned value
    // means the server answered successfully. The body may still be null if the response was
    // empty.
    return response.getBody();
  }

  @Override
  public ContactListVo queryContactNew(String userId, String contactType, String time, String key) {
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("contactType", contactType);
    uriVariables.put("time", time);
    uriVariables.put("userId", userId);
    uriVariables.put("key", key);
    HttpEntity<?> requestEntity = null;
    // The contactType argument fills the second segment, between userId and time, as the template
    // orders them.
    ResponseEntity<ContactListVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/contact/contacts/{userId}/{contactType}/{time}/{key}" , HttpMethod.GET , requestEntity , ContactListVo.class , uriVariables );
    return response.getBody();
  }

  @Override
  public ContactListVo queryDefaultContactNew(String userId, String time, String key) {
    HashMap<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("time", time);
    uriVariables.put("userId", userId);
    uriVariables.put("key", key);
    HttpEntity<?> requestEntity = null;
    ResponseEntity<ContactListVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/contact/default/{userId}/{time}/{key}" , HttpMethod.GET , requestEntity , ContactListVo.class , uriVariables );
    return response.getBody();
  }

  @Override
  public ResBaseVo updateContact(ContactVo contactVo) {
    // Update and add differ only in the target path; both send the whole ContactVo as the body and
    // expect a ResBaseVo back.
    HttpEntity<ContactVo> requestEntity = new HttpEntity<ContactVo>(contactVo);
    ResponseEntity<ResBaseVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/contact/update" , HttpMethod.POST , requestEntity , ResBaseVo.class );
    return response.getBody();
  }

  @Override
  public ResBaseVo addContact(ContactVo contactVo) {
    HttpEntity<ContactVo> requestEntity = new HttpEntity<ContactVo>(contactVo);
    ResponseEntity<ResBaseVo> response = restTemplate.exchange(rootUrl + "http://api.example:8080/app/rs/contact/add" , HttpMethod.POST , requestEntity , ResBaseVo.class );
    return response.getBody();
  }

}
