// Stand-in for the host engine's account session: the user name, the player id, the access token
// and the account type the client was started with.
package app;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class Session {
    private final String username;
    private final String playerId;
    private final String token;
    private final String type;

    public Session(String username, String playerId, String token, String type) {
        this.username = username;
        this.playerId = playerId;
        this.token = token;
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getToken() {
        return token;
    }

    /** The profile of the session's player (no id when the player id is not a UUID). */
    public GameProfile getProfile() {
        UUID id;
        try {
            id = UUID.fromString(playerId.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
        } catch (IllegalArgumentException | NullPointerException e) {
            id = null;
        }
        return new GameProfile(id, username);
    }

    public String getType() {
        return type;
    }

    /** PLACEHOLDER (client/TabListRenderer draws the players' heads when the player list key is held or
     *  this answers isOp): what the session's "player" is, the tree does not tell; it answers no. */
    public Operator getPlayer() {
        return Operator.NONE;
    }

    /** PLACEHOLDER: the session's "player" as client/TabListRenderer asks it. */
    public static final class Operator {
        static final Operator NONE = new Operator();

        public boolean isOp() {
            return false;
        }
    }
}
