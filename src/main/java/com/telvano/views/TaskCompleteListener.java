/*
 * A callback that receives an asynchronous task's result when the task completes. DataItem here is
 * a type variable, not a class.
 */
package com.telvano.views;

public interface TaskCompleteListener<DataItem> {

	void onTaskComplete(DataItem result);
}
