/*
 * Callback contract that receives a JsonRequestData result when a task finishes.
 */
package com.telvano.uaservercommunicator;

public interface TaskCompleteListener {
    public void onTaskComplete(JsonRequestData result);
}
