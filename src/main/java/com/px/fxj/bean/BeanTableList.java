package com.px.fxj.bean;

/**
 * The tables of a restaurant (desk/selectDesk): count 0 means it has no real tables.
 */
public class BeanTableList {

	private int count;
	private String[] table = new String[0];

	public int getCount() {
		return count;
	}

	public String[] getTable() {
		return table;
	}
}
