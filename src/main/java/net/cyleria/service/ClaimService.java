/*
 * Declares the claim endpoints as annotated methods: lookups of a claim, cargo names, accident
 * types, a user's claims and bank names, plus adding or updating a claim, checking a waybill phone
 * and confirming an applied amount. The Rest annotation names the converter, interceptor and
 * HttpComponents request factory that an implementation must wire in. ClaimService_ implements it
 * on a RestTemplate. Every braced placeholder in a path must match a parameter name exactly.
 */
package net.cyleria.service;

import net.cyleria.model.AccidentTypeVo;
import net.cyleria.model.BankNameListVo;
import net.cyleria.model.CargoNameVo;
import net.cyleria.model.ClaimInfoVo;
import net.cyleria.model.ClaimListVo;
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
public interface ClaimService {
	
    
    /**
     * Parameters bind to placeholders by name, not position, so id fills the last segment even
     * though it is the first argument.
     */
    @Get("http://api.example:8080/app/rs/claim/query/{claimNo}/{id}")
    ClaimInfoVo queryClaimByBillCode(String id, String claimNo);
	
    @Get("http://api.example:8080/app/rs/claim/cargoName")
    CargoNameVo getCargoName();
    
    @Get("http://api.example:8080/app/rs/claim/accidentType")
    AccidentTypeVo getAccidentTypes();
    
    /**
     * The ClaimInfoVo becomes the POST body; update below works the same way and differs only in
     * the path.
     */
    @Post("http://api.example:8080/app/rs/claim/add")
    ResBaseVo addClaim(ClaimInfoVo claimInfoVo);
    
    @Post("http://api.example:8080/app/rs/claim/update")
    ResBaseVo updateClaim(ClaimInfoVo claimInfoVo);
    
    @Get("http://api.example:8080/app/rs/claim/list/{userId}")
    ClaimListVo queryClaims(String userId);
    
    @Get("http://api.example:8080/app/rs/claim/check/{waybillNo}/{waybillPhone}/{cityName}")
    ResBaseVo checkWaybillMobile(String waybillNo, String waybillPhone, String cityName);
    
    @Get("http://api.example:8080/app/rs/claim/queryBank/{bankKey}")
    BankNameListVo getqueryBankName(String bankKey);
    
    /**
     * A POST with no body: the bill code and amount travel only as path segments, and the amount
     * arrives as a double.
     */
    @Post("http://api.example:8080/app/rs/claim/money/{billCode}/{applyMoney}")
    ResBaseVo confirmApplyMoney(String billCode,double applyMoney);
}
