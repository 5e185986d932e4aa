/*
 * ErrorBase for the common error domain. Its numeric code is the position of the chosen ErrorCode
 * constant in the enum.
 */
package org.syvirel.common.exception;

import org.syvirel.common.CommonConstants;

public class CommonError implements ErrorBase {
    public enum ErrorCode {
        ErrorParameterNull,
        ErrorParameterInvalid,
        ErrorHttpCallFailed,
        ErrorInvalidDatatype,
        ErrorValueNull
    }
    
    private final ErrorCode code;
    
    public CommonError(ErrorCode code) {
        super();
        this.code = code;
    }

    @Override
    public String getDomain() {
        return CommonConstants.ERROR_DOMAIN_COMMON;
    }

    @Override
    public int getCode() {
        // The ordinal follows declaration order, so ErrorParameterNull is 0 and
        // ErrorHttpCallFailed is 2. Inserting or reordering constants changes the codes.
        return code.ordinal();
    }

    public ErrorCode getCodeEnum() {
        return code;
    }
    
    @Override
    public String toString() {
        return "CommonError [code=" + code + "]";
    }
}
