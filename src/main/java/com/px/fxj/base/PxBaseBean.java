/*
 * Common Serializable root for the data beans, with a fixed serial version of 1.
 */
package com.px.fxj.base;

import java.io.Serializable;

/**
 数据Bean基类
 */
public class PxBaseBean implements Serializable{

    private static final long serialVersionUID = 1L;
}
