package com.valsatia.fruittracker.net;

/**
 * Outcome of a request: successful unless set otherwise, with the error to show when it is not.
 */
public class NetworkResultSuccess {
    private boolean success = true;
    private String errorMsg = "";

    public NetworkResultSuccess() {
    }

    public NetworkResultSuccess(boolean success, String errorMsg) {
        this.success = success;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
