/*
 * Holds a two-level list of time sections. When PxApplication.isTest() is true, the constructor
 * adds two parent sections. Each parent carries three child sections whose id matches the parent's
 * id. Otherwise the list stays empty until setTimeSections replaces it.
 */
package com.px.fxj.http.response;

import com.px.fxj.PxApplication;
import com.px.fxj.bean.BeanTimeSection;
import com.px.fxj.http.PxHttpResponse;

import java.util.ArrayList;

public class GetTimeSectionsResponse extends PxHttpResponse{
	private ArrayList<BeanTimeSection> timeSections = new ArrayList<BeanTimeSection>();
	public GetTimeSectionsResponse(){
		if(PxApplication.isTest()){
			for(int i = 0;i<2;i++){
				BeanTimeSection beanTimeSection = new BeanTimeSection();
				// The ids are "10000" for i = 0 and "10001" for i = 1.
				beanTimeSection.setTimeSectionId("1000" + i);
				beanTimeSection.setTimeSectionContent("午餐(10:01———15:00)");

				// The children are added to the list returned by getTimeSections(), so a new
				// BeanTimeSection must already hold a non-null list there.
				ArrayList<BeanTimeSection> childs = beanTimeSection.getTimeSections();
				BeanTimeSection child = new BeanTimeSection();
				child.setTimeSectionId("1000" + i);
				// The child labels follow from i: for i = 0 they are "10:30", "10:31" and "10:42",
				// and for i = 1 they are "10:31", "10:32" and "10:43".
				child.setTimeSectionContent("10:3"+i);
				
				BeanTimeSection child2 = new BeanTimeSection();
				child2.setTimeSectionId("1000" + i);
				child2.setTimeSectionContent("10:3"+(i+1));
				
				BeanTimeSection child3 = new BeanTimeSection();
				child3.setTimeSectionId("1000" + i);
				child3.setTimeSectionContent("10:4"+(i+2));
				
				childs.add(child);
				childs.add(child2);
				childs.add(child3);
				
				// Stores back the same list the children were just added to, which keeps the
				// parent pointing at it.
				beanTimeSection.setTimeSections(childs);
				
				timeSections.add(beanTimeSection);
			}
		}
	}
	public ArrayList<BeanTimeSection> getTimeSections() {
		return timeSections;
	}

	public void setTimeSections(ArrayList<BeanTimeSection> timeSections) {
		this.timeSections = timeSections;
	}
}
