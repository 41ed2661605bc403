/*
 * A generic wrapper whose data field holds the payload parsed from a response.
 */
package com.bralerix.model.app;

public class ResultData<T> {
    public T data;
}
