/*
 * Callback contract with two result hooks, one general and one for downloaded audio, both typed by
 * the generic parameter XMLRequestAndResponseData.
 */
package com.telvano.uaservercommunicator;

public interface AsyncTaskCompleteListener<XMLRequestAndResponseData> {
    public void onTaskComplete(XMLRequestAndResponseData response);
    public void onTaskCompleteForDownloadAudio(XMLRequestAndResponseData response);
}
