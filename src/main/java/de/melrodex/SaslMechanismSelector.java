/*
 * Delegates to Sasl.createSaslClient with a one-element array, so only the chosen mechanism is
 * requested. Later names are never tried, even if that call returns null.
 */
package de.melrodex;

import java.util.Map;

public final class SaslMechanismSelector {

	// 返回列表中第一个受支持机制的客户端
	public static javax.security.sasl.SaslClient createMechanism(String[] mechanisms, String authorizationId, 
			String protocol, String serverName, final Map props, javax.security.auth.callback.CallbackHandler cbh) throws javax.security.sasl.SaslException {
		javax.security.sasl.SaslClient mech = null;
		// Caller order decides: a list of DIGEST-MD5 then PLAIN yields DIGEST-MD5. With no match
		// the result stays null.
		for (String mechanism : mechanisms) {
			if ("PLAIN".equals(mechanism)) {
				mech = javax.security.sasl.Sasl.createSaslClient(new String[] {"PLAIN"}, authorizationId, protocol, serverName, props, cbh);
				return mech;
			}
			if ("DIGEST-MD5".equals(mechanism)) {
				mech = javax.security.sasl.Sasl.createSaslClient(new String[] {"DIGEST-MD5"}, authorizationId, protocol, serverName, props, cbh);
				return mech;
			}
		}
		return mech;
	}
}
