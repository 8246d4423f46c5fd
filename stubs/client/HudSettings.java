// PLACEHOLDER for a type client/IngameOverlay names only by a field it never reads (getSettings,
// getContext and getHeaderHeight hand such fields out; nothing calls them). What it stands for the
// tree does not tell, so it has no members.
package client;

public class HudSettings {
}
