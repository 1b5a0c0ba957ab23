/*
 * Returns a SASL client when the caller's list names PLAIN or DIGEST-MD5, delegating the choice to
 * SaslMechanismSelector, and returns null otherwise.
 */
package de.melrodex;

import java.util.Hashtable;
import java.util.Map;

public final class SaslClientFactory {

	public static javax.security.sasl.SaslClient createMechanism(String[] mechanisms, String authorizationId, String protocol, String serverName, final Map props, javax.security.auth.callback.CallbackHandler cbh) throws javax.security.sasl.SaslException {
		// A null list is rejected up front with NullPointerException.
		if (mechanisms == null) {
			throw new NullPointerException("auth.33");
		}
		Hashtable factories = new Hashtable();

		SaslMechanismSelector selector = new SaslMechanismSelector();
		factories.put(selector, new Object());

		factories.keys().nextElement();
		String[] supportedMechs = { "PLAIN", "DIGEST-MD5"};
		boolean found = false;
		for (int i = 0; i < supportedMechs.length; i++) {
			for (int j = 0; j < mechanisms.length; j++) {
				// Exact, case-sensitive match, so lower-case names such as plain are not found.
				if (supportedMechs[i].equals(mechanisms[j])) {
					found = true;
					break;
				}
			}
		}

		return found ? SaslMechanismSelector.createMechanism(mechanisms, 
				authorizationId, protocol, serverName, props, cbh) : null;
	}
}
