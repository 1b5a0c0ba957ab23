/*
 * Serializable holder for a server's host, its port kept as text, a login name, a password and a
 * token. Every field starts null and is filled only through its setter, and Java serialization
 * writes all five fields, the password and token included.
 */
package com.gardavik.model;

import java.io.Serializable;

public final class ServerInfo implements Serializable {

	private String host;
	private String port;
	private String username;
	private String password;
	private String token;

	public final String getHost() {
		return host;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final String getPort() {
		return port;
	}

	public final void setPort(String port) {
		this.port = port;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}
}
