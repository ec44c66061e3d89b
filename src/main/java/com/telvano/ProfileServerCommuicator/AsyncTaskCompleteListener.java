package com.telvano.ProfileServerCommuicator;

public interface AsyncTaskCompleteListener<XMLRequestAndResponseData> {
	/** Perform task here if the async is complete **/
    public void onTaskComplete(XMLRequestAndResponseData result);
    /**
     * Separate callback so that audio download results can be handled apart from other completed
     * tasks.
     */
    public void onTaskCompleteForDownloadAudio(XMLRequestAndResponseData result);
}
