/*
 * Gives the models a shared error code and makes them Serializable.
 */
package com.brasanix.ad.android.model;

import java.io.Serializable;

/**
 * Base of the ad module's models; errorCode is set when a request failed.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 4326539427392518870L;

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
