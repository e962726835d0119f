/*
 * Declares read-only GET endpoints for address lookups: the province list, the cities under a
 * province, the districts under a city, a hot-city list and departments near a coordinate.
 * Province, city and district form a three-level chain in which each call takes the parent value
 * as a path segment. The Rest annotation supplies the converter, interceptor and HttpComponents
 * request factory.
 */
package net.cyleria.service;

import net.cyleria.model.DistrictResVo;
import net.cyleria.model.HotCityResVo;
import net.cyleria.model.NearDeptsVo;
import net.cyleria.shared.HttpBasicInterceptor;
import net.cyleria.shared.JacksonIgnorePropertie2HttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;

@Rest(converters = JacksonIgnorePropertie2HttpMessageConverter.class,
    interceptors = HttpBasicInterceptor.class,
    requestFactory = HttpComponentsClientHttpRequestFactory.class
)
public interface DistrictService {
    @Get("http://api.example:8080/app/rs/district/province")
    DistrictResVo getProvinces();

    @Get("http://api.example:8080/app/rs/district/city/{province}")
    DistrictResVo getCities(String province);

    @Get("http://api.example:8080/app/rs/district/district/{city}")
    DistrictResVo getDistricts(String city);

    @Get("http://api.example:8080/app/rs/district/hotcity")
    HotCityResVo getHotCities();

    /**
     * Longitude comes before latitude in both the parameter list and the path. Each double is
     * written into its segment as text, so 121.5 and 31.2 give .../near/121.5/31.2.
     */
    @Get("http://api.example:8080/app/rs/location/near/{longitude}/{latitude}")
    NearDeptsVo getDepartmentsNear(double longitude, double latitude);
}
