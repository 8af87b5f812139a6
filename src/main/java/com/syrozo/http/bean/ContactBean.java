/*
 * Serializable contact and postal address record keyed by uid and id. Keep the fixed
 * serialVersionUID unchanged so that previously serialized instances still deserialize.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class ContactBean implements Serializable {

	private static final long serialVersionUID = 5467771005154060840L;
	public int uid;
	public int id;
	public int status;
	public String user_name;
	public String qq;
	public String mobile;
	public String zip;
	public String provice;
	public String city;
	public String county;
	public String address;
}
