/*
 * Login result: onSuccess gets a GXLLoginMessageinfo, and onCancel reports every failure.
 */
package com.jalrirel.common;

public interface GXLLoginListener {

    public void onSuccess(Object object);
    public void onCancel();
}
