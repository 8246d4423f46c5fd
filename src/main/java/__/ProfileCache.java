/*
 * Stores game profiles in a file-backed registry whose entries are built from JSON objects and
 * keyed by each profile's UUID string. keyOf casts the object to GameProfile and passes it to
 * getKey, so contains matches by id. getKeys and findByName instead walk the entries and read
 * player names.
 */
package __;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.File;
import java.util.Iterator;
import app.Entry;
import game.ProfileEntry;

public final class ProfileCache extends EntryRegistry {

  @Override
  public strictfp String[] getKeys() {
      // The array is sized from the current entry count and filled in the map's value order.
      String[] names = new String[getEntries().size()];
      int i = 0;
      Iterator iterator = getEntries().values().iterator();
      while (iterator.hasNext()) {
        ProfileEntry entry = (ProfileEntry) iterator.next();
        names[i++] = ((GameProfile) entry.getProfile()).getName();
      }
      return names;
  }

  public strictfp boolean contains(final GameProfile gameprofile) {
      return super.contains(gameprofile);
  }

  public ProfileCache(final File file) {
    super(file);
  }

  @Override
  protected strictfp Entry createEntry(final JsonObject jsonobject) {
      return new ProfileEntry(jsonobject);
  }

  protected strictfp String getKey(final GameProfile gameprofile) {
      // The key is the UUID string, so profiles sharing an id but not a name map to one key; a
      // null id throws.
      return gameprofile.getId().toString();
  }
  
  @Override
  protected strictfp String keyOf(final Object obj) {
      // A non-GameProfile argument throws ClassCastException here.
      return getKey((GameProfile)obj);
  }

  // Case-insensitive lookup of a cached profile by player name
  public strictfp GameProfile findByName(final String username) {
    Iterator iterator = getEntries().values().iterator();
    while (iterator.hasNext()) {
      ProfileEntry entry = (ProfileEntry) iterator.next();
      // A null username throws; if names repeat ignoring case, the first match in iteration order
      // wins.
      if (username.equalsIgnoreCase(((GameProfile) entry.getProfile()).getName())) {
        return (GameProfile) entry.getProfile();
      }
    }
    return null;
  }
}
