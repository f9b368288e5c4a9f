// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// what RtComp needs to find a live room and enter it.
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
	private String domain;
	private String number;
	private String nickName;
	private String joinPwd;
	private long userId;
	private ServiceType serviceType;

	public String getDomain() { return domain; }
	public void setDomain(String domain) { this.domain = domain; }
	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	// the stand-in room takes no login: account and password are not kept
	public void setLoginAccount(String loginAccount) { }
	public void setLoginPwd(String loginPwd) { }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getJoinPwd() { return joinPwd; }
	public void setJoinPwd(String joinPwd) { this.joinPwd = joinPwd; }
	public long getUserId() { return userId; }
	public void setUserId(long userId) { this.userId = userId; }
	public ServiceType getServiceType() { return serviceType; }
	public void setServiceType(ServiceType serviceType) { this.serviceType = serviceType; }
}
