package de.melrodex;

import java.util.Map;

public final class SaslMechanismSelector {

	// 返回列表中第一个受支持机制的客户端
	public static org.a.b.a.a.b.c createMechanism(String[] mechanisms, String authorizationId, 
			String protocol, String serverName, final Map props, org.a.b.a.a.a.a.b cbh) {
		org.a.b.a.a.b.c mech = null;
		// Names are matched case-sensitively, and null is returned when none matches.
		for (String mechanism : mechanisms) {
			if ("PLAIN".equals(mechanism)) {
				mech = new org.a.d.a.a.a.a(authorizationId, cbh);
				return mech;
			}
			if ("DIGEST-MD5".equals(mechanism)) {
				mech = com.a.a.a.b.a(authorizationId, protocol, serverName, props, cbh);
				return mech;
			}
		}
		return mech;
	}
}
