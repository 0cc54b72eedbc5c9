/*
 * Holds a server reply: a numeric status, an optional message and an ApiData payload.
 */
package org.mivenia.xspeed.api;

import app.model.ApiData;

import lombok.Getter;
import lombok.Setter;

public class ApiResult {
    /**
     * status defaults to 0, so a new result counts as a success until setStatus sets another
     * value.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_VIP_EXPIRED = -11;

    @Getter private int status;
    private String msg;
    @Getter @Setter private ApiData data;

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    /**
     * A null or empty message comes back as "", so callers never receive null.
     */
    public String getMsg() {
        if (msg == null || msg.length() == 0)
            return "";
        else
            return msg;
    }

    /**
     * Unlike getMsg, this falls back to a fixed non-empty default text so an error always has
     * something to show.
     */
    public String getErrorMsg() {
        if (msg == null || msg.length() == 0)
            return "发生错误";
        else
            return msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
