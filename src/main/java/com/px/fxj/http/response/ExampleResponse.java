/*
 * Holds a list of BeanUser. The list starts empty, and setUsers replaces it by reference.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanUser;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;

public class ExampleResponse extends PxHttpResponse{
	private ArrayList<BeanUser> users = new ArrayList<BeanUser>();
	
	/**
	 * Runs the loop only when PxApplication.isTest() returns true.
	 */
	public ExampleResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i<100;i++){
				BeanUser bean = new BeanUser();
			}
		}
	}

	public ArrayList<BeanUser> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<BeanUser> users) {
		this.users = users;
	}
}
