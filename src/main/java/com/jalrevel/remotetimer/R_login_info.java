/*
 * Holds one saved set-top box login, with index, nickname, address, port and password all as
 * strings.
 */
package com.jalrevel.remotetimer;

public class R_login_info
{
	/**
	 * These initial strings are always replaced, since the only constructor assigns every field.
	 */
	String loginInfoIndex	 								= "login_info_index";
	String stbIpAddress										= "stb_ip_address";
	String stbPortNumber									= "stb_port_number";
	String stbNickname										= "stb_nickname";
	String stbPassword										= "stb_password";
	
	R_login_info(String loginInfoIndex, String nickname, String ipAddress, String portNumber, String password)
	{
		this.loginInfoIndex = loginInfoIndex;
		this.stbIpAddress = ipAddress;
		this.stbPortNumber = portNumber;
		this.stbNickname = nickname;
		this.stbPassword = password;
	}
}
