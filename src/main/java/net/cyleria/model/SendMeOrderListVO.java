/*
 * Response wrapper carrying an ArrayList of SendMeOrderVO entries alongside the inherited
 * ResBaseVo fields, and marked Serializable.
 */
package net.cyleria.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @Description:接我单查询列表
 */
public class SendMeOrderListVO extends ResBaseVo implements Serializable{

	ArrayList<SendMeOrderVO> list;

	public ArrayList<SendMeOrderVO> getList() {
		return list;
	}

	public void setList(ArrayList<SendMeOrderVO> list) {
		this.list = list;
	}
	
	
}
