/*
 * Declares a Serializable type with no fields beyond its serial version.
 */
package com.evnenor.phone.customer.domain;

import java.io.Serializable;

public class CheckCodeVo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
}
