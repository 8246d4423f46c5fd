package client;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

import com.mojang.authlib.GameProfile;

import game.GameMode;
import game.PlainTextComponent;

/** The player list on Tab shows players before spectators, by their list name, then by their own name. */
public class TabListOrderTest {

    private static PlayerInfo entry(String name, GameMode mode, String listName) {
        PlayerInfo info = new PlayerInfo(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        info.setGameMode(mode);
        if (listName != null) {
            info.setDisplayName(new PlainTextComponent(listName));
        }
        return info;
    }

    @Test
    public void spectatorsComeLastAndAListNameSortsAfterPlayersWithoutOne() {
        List<PlayerInfo> list = new ArrayList<>(Arrays.asList(
                entry("Aaron", GameMode.SPECTATOR, null),
                entry("Zed", GameMode.SURVIVAL, null),
                entry("Bob", GameMode.CREATIVE, "Zz"),
                entry("Abe", GameMode.SURVIVAL, "Ab"),
                entry("Cid", null, null)));
        Collections.sort(list, new ProfileComparator());
        List<String> names = new ArrayList<>();
        for (PlayerInfo info : list) {
            names.add(info.getProfile().getName());
        }
        assertEquals(Arrays.asList("Cid", "Zed", "Abe", "Bob", "Aaron"), names);
    }
}
