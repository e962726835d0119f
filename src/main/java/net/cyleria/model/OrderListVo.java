/*
 * Response object that adds an ArrayList of orders to the fields inherited from ResBaseVo, and
 * declares itself Serializable.
 */
package net.cyleria.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderListVo extends ResBaseVo implements Serializable  {
	ArrayList<OrderVo> list;

	public ArrayList<OrderVo> getList() {
		return list;
	}

	public void setList(ArrayList<OrderVo> list) {
		this.list = list;
	}
	
}
