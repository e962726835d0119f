/*
 * Declares the contact endpoints: listing a user's default contacts or contacts of a given type,
 * adding, updating and deleting a contact. The Rest annotation supplies the converter, interceptor
 * and HttpComponents request factory. ContactService_ implements it on a RestTemplate. Apart from
 * add and update, every call carries time and key as its last two path segments.
 */
package net.cyleria.service;

import net.cyleria.model.ContactListVo;
import net.cyleria.model.ContactVo;
import net.cyleria.model.ResBaseVo;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Rest(converters = JacksonIgnorePropertie2HttpMessageConverter.class,
    interceptors = HttpBasicInterceptor.class,
    requestFactory = HttpComponentsClientHttpRequestFactory.class
)
public interface ContactService {

    /**
     * Both lookups return a ContactListVo; this one takes no contactType, unlike queryContactNew
     * below.
     */
    @Get("http://api.example:8080/app/rs/contact/default/{userId}/{time}/{key}")
    ContactListVo queryDefaultContactNew(String userId,String time,String key);

    @Get("http://api.example:8080/app/rs/contact/contacts/{userId}/{contactType}/{time}/{key}")
    ContactListVo queryContactNew(String userId, String contactType,String time,String key);

    /**
     * The ContactVo is sent as the request body.
     */
    @Post("http://api.example:8080/app/rs/contact/add")
    ResBaseVo addContact(ContactVo contactVo);

    @Post("http://api.example:8080/app/rs/contact/update")
    ResBaseVo updateContact(ContactVo contactVo);

    /**
     * Deletion is requested with GET and no body, so the contact id, user id, time and key in the
     * path are the only inputs sent.
     */
    @Get("http://api.example:8080/app/rs/contact/delete/{contactId}/{userId}/{time}/{key}")
    ResBaseVo deleteContactNew(String contactId, String userId,String time,String key);
}
