// Stand-in for the auth library's failure to reach the authentication service.
package com.mojang.authlib.exceptions;

public class AuthenticationUnavailableException extends AuthenticationException {

    public AuthenticationUnavailableException() {
    }

    public AuthenticationUnavailableException(String message) {
        super(message);
    }
}
