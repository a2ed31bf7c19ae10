/*
 * Holds a description title and text; both can be set but only the text can be read back.
 */
package com.px.fxj.bean;

import com.px.fxj.base.PxBaseBean;

/**
 * 菜品描述: a title and a text.
 */
public class BeanDishesDescription extends PxBaseBean {

	private String desTitle;
	private String desContent;

	public String getDesContent() {
		return desContent;
	}

	public void setDesTitle(String desTitle) {
		this.desTitle = desTitle;
	}

	public void setDesContent(String desContent) {
		this.desContent = desContent;
	}
}
