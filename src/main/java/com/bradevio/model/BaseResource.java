/*
 * Base for the response models, holding shared status fields and the dataType tag each subclass
 * sets to mark its kind.
 */
package com.bradevio.model;

import com.bradevio.adapter.binder.DataType;

import java.io.Serializable;

public class BaseResource implements Serializable {

	private static final long serialVersionUID = 1L;

	public int errcode;
	public int id;
	public boolean success = false;
	public String message;
	public Object object;
	public DataType dataType;

}
