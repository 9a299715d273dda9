/*
 * Parses one page of reminders into a UserRemindInfoVo through DataResponse.
 */
package com.weldalin.piujoy.event;

import com.weldalin.piujoy.model.UserRemindInfoVo;
import com.weldalin.piujoy.response.DataResponse;

/**
 * A page of the user's reminders.
 */
public class UserRemindDataEvent extends DataResponse<UserRemindInfoVo> {

    public UserRemindDataEvent() {
        super(UserRemindInfoVo.class);
    }
}
