package net.cyleria.shared;

import java.io.IOException;

import net.cyleria.model.ResBaseVo;
import net.cyleria.util.AppUtil;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON converter (Jackson 2) that ignores properties the models do not have, and turns an answer
 * whose errcode is set and is not the success code into a BusinessException with its errmsg.
 */
public class JacksonIgnorePropertie2HttpMessageConverter extends MappingJackson2HttpMessageConverter {

    public JacksonIgnorePropertie2HttpMessageConverter() {
        super();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        setObjectMapper(objectMapper);
    }

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        Object result = super.readInternal(clazz, inputMessage);
        if (result instanceof ResBaseVo) {
            String errcode = ((ResBaseVo) result).getErrcode();
            if (errcode != null && !AppUtil.EXCEPTION_STATUS_SUCCESS.equals(errcode)) {
                throw new BusinessException(((ResBaseVo) result).getErrmsg());
            }
        }
        return result;
    }
}
