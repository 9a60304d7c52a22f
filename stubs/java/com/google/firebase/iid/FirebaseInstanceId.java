package com.google.firebase.iid;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for Firebase's instance id (Google's push host can't be had here): hands out a
 * locally made token for each sender id and scope, the same one until the process ends.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private final Map<String, String> mTokens = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public synchronized String getToken(String senderId, String scope) throws IOException {
        String key = senderId + "/" + scope;
        String token = mTokens.get(key);
        if (token == null) {
            byte[] bytes = new byte[96];
            mRandom.nextBytes(bytes);
            token = senderId + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            mTokens.put(key, token);
        }
        return token;
    }
}
