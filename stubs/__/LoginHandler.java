// Stand-in for the host's server login handler: the state of one player's login on the server (the profile
// the player asked for, the server id and shared secret of the encryption handshake, the login state).
// The static accessors are the ones the project's session-check thread (__/SessionJoinThread) uses; it is
// started when the encryption answer brings the shared secret (onSecretKey).
package __;

import com.mojang.authlib.GameProfile;

import game.GameServer;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.SecretKey;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LoginHandler {

    public enum LoginState {
        HELLO,
        ACCEPTED
    }

    private static final Logger LOGGER = LogManager.getLogger();

    private final GameServer server;
    private GameProfile profile;
    private LoginState state = LoginState.HELLO;
    private String serverId = "";
    private SecretKey secretKey;
    private String disconnectReason;

    public LoginHandler(GameServer server) {
        this.server = server;
    }

    public static Logger logger() {
        return LOGGER;
    }

    public static GameProfile profileOf(LoginHandler handler) {
        return handler.profile;
    }

    public static void setProfile(LoginHandler handler, GameProfile profile) {
        handler.profile = profile;
    }

    public static GameServer serverOf(LoginHandler handler) {
        return handler.server;
    }

    public static void setState(LoginHandler handler, LoginState state) {
        handler.state = state;
    }

    public static String serverIdOf(LoginHandler handler) {
        return handler.serverId;
    }

    public static SecretKey secretKeyOf(LoginHandler handler) {
        return handler.secretKey;
    }

    public LoginState getState() {
        return this.state;
    }

    /** The profile a player without a verified session plays under: an id made from the name. */
    public GameProfile offlineProfile(GameProfile requested) {
        UUID id = UUID.nameUUIDFromBytes(requested.getName().getBytes(StandardCharsets.UTF_8));
        return new GameProfile(id, requested.getName());
    }

    /** The client's encryption answer brought the shared secret: the player's session is checked on its own
     *  thread (__/SessionJoinThread), which accepts the login or ends it. The answer is no packet of the tree
     *  and no server connection is rebuilt, so nothing calls this. The thread's name is a PLACEHOLDER. */
    public void onSecretKey(SecretKey secretKey) {
        this.secretKey = secretKey;
        new SessionJoinThread(this, "session check").start();
    }

    /** Ends the login with the reason; the connection that would carry it is not rebuilt. */
    public void disconnect(String reason) {
        this.disconnectReason = reason;
    }
}
