/*
 * Stand-in for the EVA framework's com.eva.framework.dto (outside code that no registry serves):
 * the reply of the IM HTTP service. Only the members the app calls; the IM server stand-in sends
 * it as JSON with these field names.
 */
package com.eva.framework.dto;

import java.io.Serializable;

public class DataFromServer implements Serializable {
    private boolean success = false;
    /** The payload, usually a JSON text. */
    private Object returnValue;

    /** A failed reply with no payload. */
    public static DataFromServer createDefaultFailed() {
        DataFromServer dfs = new DataFromServer();
        dfs.setSuccess(false);
        return dfs;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }
}
