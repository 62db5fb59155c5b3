/*
 * A money-to-coin rate; GameInfo sets its unit and dataType after parsing.
 */
package com.bradevio.model;

public class Rate extends BaseResource {

	private static final long serialVersionUID = 1L;

	public String money_charge;
	public String coin_cost;
	public String unit;

}
