package net.cyleria.shared;

/**
 * 业务异常: a request the server refused, carrying the message to show the user. Unchecked, so
 * the service methods need not declare it.
 */
public class BusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errMsg;

    public BusinessException(String errMsg) {
        super(errMsg);
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
