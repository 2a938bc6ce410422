/*
 * Receives a report's outcome: Success with a body, or Fail with a message.
 */
package com.bravavan.data.sdk;

public interface CallbackListener {
    
    void Success(String  body);
    void Fail(String msg);
}
