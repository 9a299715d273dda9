/*
 * Names the reply codes that screens react to. getCode gives the string the server sends, for
 * comparison with BaseResponse.getCode.
 */
package com.weldalin.piujoy.constant;

/**
 * Reply codes the screens act on.
 */
public enum ErrorCode {
    /** The token is missing or unknown. */
    NEED_LOGIN("-1"),
    /** The server asks for an invite code before the app may be used. */
    NEED_INVITE("-2");

    private final String code;

    ErrorCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
