/*
 * Reads the whole reply body into a SystemConfigVo through the base class's Gson parse.
 */
package com.weldalin.piujoy.response;

import com.weldalin.piujoy.model.SystemConfigVo;

/**
 * The system config reply.
 */
public class SystemConfigResponse extends DataResponse<SystemConfigVo> {

    public SystemConfigResponse() {
        super(SystemConfigVo.class);
    }
}
