// Stand-in for the auth library's error for a texture whose signature does not check out.
package com.mojang.authlib.minecraft;

public class InsecureTextureException extends RuntimeException {

    public InsecureTextureException(String message) {
        super(message);
    }
}
