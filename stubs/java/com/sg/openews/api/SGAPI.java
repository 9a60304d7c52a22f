package com.sg.openews.api;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  readies the crypto providers
 * the other classes use (the JDK's, and BouncyCastle where the JDK falls short).
 */
public class SGAPI {
    public static synchronized void init() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
