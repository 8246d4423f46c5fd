package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import mod.core.Module;
import mod.core.Setting;
import mod.core.NumberSetting;
import mod.core.Event;
import mod.core.UpdateEvent;
import __.PacketEvent;
import __.Stopwatch;
import game.ItemStack;
import __.Packet;
import game.ArmorItem;
import game.Slot;
import game.Item;
import game.PickaxeItem;
import worldgen.AxeItem;
import game.BowItem;
import game.BlockItem;
import game.Block;
import game.Blocks;
import game.EnchantmentHelper;
import __.Enchantment;
import mod.core.ArmorRating;
import __.ClientStatusPacket;
import __.CloseWindowPacket;

public final class Feature extends Module {

	private static transient long seed = Bootstrap2.combine(0x2d6f1b7065f3c2cbL ^ 0xac4a1171442d6dd3L,
			0x72f536827363fcc4L ^ 0x2735c636b1ea260L, MethodHandles.lookup().lookupClass())
			.update(0xc1fc76ecd5fdbd36L ^ 0xc1fcd4a13a57b1abL);
	private static transient Map threadCiphers = new HashMap<>(1968044096 ^ 1968044109);
	private static transient String[] decodedStrings;
	private static transient String[] encodedStrings;

	public transient List names;
	
	public transient NumberSetting layout;
	
	public transient boolean pending;
	public transient Stopwatch tracker;
	// Never set here; when true, every check on it throws.
	public static transient boolean guard;
	public transient BooleanSetting marker;

	// Decrypts the string table with a DES key derived from the seed.
	static {
		try {
			long key = seed ^ (0xe45378de1c5531daL ^ 0xe4532bc1897971a5L);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = -2064101733 ^ -2064101735;
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			byte[] keyBytes = new byte[1683861463 ^ 1683861471];
			keyBytes[858485376 ^ 858485376] = (byte) (key >>> (783078490 ^ 783078498));
			int keyIndex = -1776540911 ^ -1776540912;
			while (keyIndex < (1716762686 ^ 1716762678)) {
				keyBytes[keyIndex] = (byte) (key << keyIndex * (1680577090 ^ 1680577098) >>> (1756684435 ^ 1756684459));
				keyIndex++;
				if (guard) throw null;
			}
			cipher.init(mode, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[-940757953 ^ -940757961]));
			String[] table = new String[-1882626975 ^ -1882626947];
			int count = 480388972 ^ 480388972;
			String data = "";
			int length = "".length();
			int chunk = 501885545 ^ 501885561;
			int offset = -511496158 ^ 511496157;
			outer: while (true) {
				offset++;
				String part = data.substring(offset, offset + chunk);
				int pass = 81378813 ^ -81378814;
				if (guard) throw null;
				do {
					String value = decodeUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
					switch (pass) {
						case 0:
							table[count++] = value;
							if ((offset += chunk) < length) {
								chunk = data.charAt(offset);
								if (guard) throw null;
								break;
							}
							encodedStrings = table;
							decodedStrings = new String[1915486395 ^ 1915486375];
							if (guard) throw null;
							break outer;
						default:
							table[count++] = value;
							if ((offset += chunk) < length) {
								chunk = data.charAt(offset);
								if (guard) throw null;
								continue outer;
							}
							data = "";
							length = "".length();
							chunk = -515685683 ^ -515685667;
							offset = 1666396813 ^ -1666396814;
							break;
					}
					offset++;
					part = data.substring(offset, offset + chunk);
					pass = -882690216 ^ -882690216;
				} while (!guard);
				throw null;
			}
		}
		catch (Throwable throwable) {
			throw Feature.rethrow(throwable);
		}
	}

	private static final strictfp String decodeUtf8(final byte[] bytes) {
		int count = -69659282 ^ -69659282;
		int length;
		char[] chars = new char[length = bytes.length];
		int index = -2134813741 ^ -2134813741;
		while (index < length) {
			int value;
			if ((value = (-1581972420 ^ -1581972285) & bytes[index]) < (779660606 ^ 779660798)) {
				chars[count++] = (char) value;
				if (guard) throw null;
			} else if (value < (182422817 ^ 182422977)) {
				char high = (char) ((char) (value & (1466053606 ^ 1466053625)) << (-873282829 ^ -873282827));
				index++;
				char combined = (char) (high | (char) (bytes[index] & (-1426853605 ^ -1426853596)));
				chars[count++] = combined;
				if (guard) throw null;
			} else if (index < length - (934135715 ^ 934135713)) {
				char high = (char) ((char) (value & (789233195 ^ 789233188)) << (-1638001813 ^ -1638001817));
				index++;
				char middle = (char) (high | (char) (bytes[index] & (-1625581326 ^ -1625581363))
						<< (-138933534 ^ -138933532));
				index++;
				char combined = (char) (middle | (char) (bytes[index] & (-2015304949 ^ -2015304908)));
				chars[count++] = combined;
			}
			index++;
			if (guard) throw null;
		}
		return new String(chars, -1038431062 ^ -1038431062, count);
	}

	// True when no scanned slot holds an item of the given type.
	public strictfp boolean hasComponent(final Class clazz) {
		try {
			int index = 72657072 ^ 72657044;
			if (guard) throw null;
			while (true) {
				if (index >= (669444789 ^ 669444760)) return (1819292566 ^ 1819292567) != 0;
				Slot slot = client.player.inventoryContainer.getSlot(index);
				if (slot.getStack() != null && clazz.isInstance(slot.getStack().getItemType())) return (408920403 ^ 408920403) != 0;
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	// Builds a call site whose target decodes one string and then pins it as a constant.
	private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name,
			final MethodType type) {
		MutableCallSite site = new MutableCallSite(type);
		try {
			MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
			Object[] leading = new Object[1122170752 ^ 1122170755];
			leading[-1630733470 ^ -1630733470] = lookup;
			leading[-91074590 ^ -91074589] = site;
			leading[993425177 ^ 993425179] = name;
			site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
					241505403 ^ 241505403, leading), type));
		}
		catch (Exception exception) {
			throw new RuntimeException(new StringBuilder().append(" /trolmoment4087").append(" : ").append(name)
					.append(" : ").append(type.toString()).toString(), exception);
		}
		if (guard) throw null;
		return site;
	}

	private static final strictfp String decodeString(final int id, final long key) {
		try {
			int index = id ^ (int) (key & (0xddb93e3b519ac3c0L ^ 0xddb93e3b519abc3fL)) ^ (1685382856 ^ 1685372265);
			if (decodedStrings[index] == null) {
				Object[] state;
				cached: {
					try {
						Long threadId = Thread.currentThread().getId();
						state = (Object[]) threadCiphers.get(threadId);
						if (state != null) break cached;
						state = new Object[-674783557 ^ -674783560];
						state[-1391527617 ^ -1391527617] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						state[-804036243 ^ -804036244] = SecretKeyFactory.getInstance("DES");
						state[1324557196 ^ 1324557198] = new IvParameterSpec(new byte[-1970713963 ^ -1970713955]);
						threadCiphers.put(threadId, state);
					}
					catch (Exception exception) {
						throw new RuntimeException(" /trolmoment4087", exception);
					}
					if (guard) throw null;
				}
				byte[] keyBytes = new byte[2070617786 ^ 2070617778];
				keyBytes[1754882798 ^ 1754882798] = (byte) (key >>> (802072735 ^ 802072743));
				int keyIndex = 1991241962 ^ 1991241963;
				while (keyIndex < (-1315743673 ^ -1315743665)) {
					keyBytes[keyIndex] = (byte) (key << keyIndex * (553345815 ^ 553345823) >>> (-1975252617 ^ -1975252657));
					keyIndex++;
					if (guard) throw null;
				}
				DESKeySpec keySpec = new DESKeySpec(keyBytes);
				SecretKey secretKey = ((SecretKeyFactory) state[-1029637176 ^ -1029637175]).generateSecret(keySpec);
				((Cipher) state[1323989299 ^ 1323989299]).init(58149543 ^ 58149541, secretKey,
						(IvParameterSpec) state[-1925232432 ^ -1925232430]);
				byte[] encoded = encodedStrings[index].getBytes("ISO-8859-1");
				decodedStrings[index] = decodeUtf8(((Cipher) state[217141689 ^ 217141689]).doFinal(encoded));
			}
			return decodedStrings[index];
		}
		catch (Throwable throwable) {
			throw Feature.rethrow(throwable);
		}
	}

	public strictfp void relocate(final int slotIndex) {
		try {
			if (marker.isEnabled()) {
				addInitialMarker();
				if (guard) throw null;
			}
			client.controller.clickSlot(client.player.inventoryContainer.windowId, slotIndex, 1799118210 ^ 1799118210,
					1056078927 ^ 1056078926, client.player);
			if (!marker.isEnabled()) return;
			flushPending();
			if (guard) throw null;
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	private static final strictfp FlowException unwrap(final FlowException flowException) {
		return flowException;
	}

	public static final strictfp float weightOf(final ItemStack stack) {
		try {
			float primary;
			if (!(stack.getItemType() instanceof EncryptedItem)) {
				primary = 0.0F;
				if (guard) throw null;
			} else {
				primary = EnchantmentHelper.levelOf(Enchantment.primaryBonus.effectId, stack) * 1.25F;
			}
			float secondary;
			if (!(stack.getItemType() instanceof EncryptedItem)) {
				secondary = 0.0F;
				if (guard) throw null;
			} else {
				secondary = EnchantmentHelper.levelOf(Enchantment.secondaryBonus.effectId, stack) * 1.0F;
			}
			return primary + secondary;
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}
	
	public strictfp boolean hasPendingMatch() {
		long key = seed ^ (0x47d05478ac505153L ^ 0x47d00c11d4aae03bL);
		try {
			int index = -113254885 ^ -113254894;
			if (guard) throw null;
			while (true) {
				if (index >= (1719029602 ^ 1719029583)) return (-1652064832 ^ -1652064831) != 0;
				ItemStack stack = client.player.inventoryContainer.getSlot(index).getStack();
				int inHotbar;
				if (index >= (-1102310817 ^ -1102310789)) {
					inHotbar = -1360181848 ^ -1360181847;
					if (guard) throw null;
				} else {
					inHotbar = 1608900603 ^ 1608900603;
				}
				if (stack != null) {
					Item item = stack.getItemType();
					Iterator iterator = names.iterator();
					if (guard) throw null;
					while (iterator.hasNext()) {
						String name = (String) iterator.next();
						if (stack.getName().toLowerCase().contains(decodeSite3(591926987 ^ 591945414,
								0xdfa74517b3c23a8bL ^ 0xe00c1f99c0ed3156L ^ key))) continue;
						if (!item.getKey().contains(name)) continue;
						if (guard) throw null;
						if (!tracker.hasElapsed((long) layout.getValue(), (1221495615 ^ 1221495614) != 0)) continue;
						if (guard) throw null;
						attachAt(index);
						return (1110989922 ^ 1110989922) != 0;
					}
				}
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp boolean hasCloserRival(final ItemStack stack) {
		try {
			int index = -1572575179 ^ -1572575179;
			if (guard) throw null;
			while (true) {
				if (index >= (588835515 ^ 588835478)) return (-64736018 ^ -64736017) != 0;
				ItemStack other = client.player.inventoryContainer.getSlot(index).getStack();
				int inHotbar;
				if (index >= (-1547760358 ^ -1547760322)) {
					inHotbar = -1279731719 ^ -1279731720;
					if (guard) throw null;
				} else {
					inHotbar = 1680600706 ^ 1680600706;
				}
				check: {
					if (other == null || stack == other) break check;
					if (guard) throw null;
					if (!(other.getItemType() instanceof ArmorItem)) break check;
					if (guard) throw null;
					ArmorItem otherArmor = (ArmorItem) other.getItemType();
					ArmorItem armor = (ArmorItem) stack.getItemType();
					if (otherArmor.slotType != armor.slotType) break check;
					if (!(ArmorRating.protectionOf(stack) <= ArmorRating.protectionOf(other))) break check;
					if (guard) throw null;
					return (-1633590558 ^ -1633590558) != 0;
				}
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	@Override
	public strictfp void onEvent(final Event event) {
		try {
			if (event instanceof PacketEvent && event.isPre()) {
				if (guard) throw null;
				if (event.isOutgoing()) {
					if (guard) throw null;
					Packet packet = ((PacketEvent) event).getPacket();
					if (packet instanceof ClientStatusPacket) {
						ClientStatusPacket statusPacket = (ClientStatusPacket) packet;
						if (statusPacket.getStatus() == ClientStatusPacket.Status.OPEN_INVENTORY) {
							pending = (2008622372 ^ 2008622373) != 0;
							if (guard) throw null;
						}
					}
					if (packet instanceof CloseWindowPacket) {
						pending = (-160628812 ^ -160628812) != 0;
						if (guard) throw null;
					}
				}
			}
			if (!(event instanceof UpdateEvent)) return;
			if (!event.isPre()) return;
			if (guard) throw null;
			if (client.screen != null) {
				if (guard) throw null;
				if (!(client.screen instanceof ContainerScreen)) return;
				if (guard) throw null;
				if (((ContainerScreen) client.screen).container != client.player.inventoryContainer) return;
				if (guard) throw null;
			}
			if (!dropWorseArmor()) return;
			if (guard) throw null;
			if (!dropWorseTools()) return;
			if (guard) throw null;
			if (!hasPendingMatch()) return;
			if (guard) throw null;
			if (!hasNullComponent()) return;
			if (guard) throw null;
			updateComponents();
			if (guard) throw null;
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp void updateComponents() {
		long key = seed ^ (0xf4905ecfad1d2bf5L ^ 0xf4905d139b1d94e5L);
		try {
			String[] launchArgs = FlowState.current();
			int index = 737634970 ^ 737634963;
			int checkBound = launchArgs != null ? 0 : 1;
			while (true) {
				if (checkBound != 0) {
					if (index >= (2099643365 ^ 2099643336)) return;
					checkBound = 0;
					continue;
				}
				ItemStack stack = client.player.inventoryContainer.getSlot(index).getStack();
				int slotFlag = index;
				hotbarCheck: {
					if (launchArgs == null) {
						if (slotFlag < (727079432 ^ 727079468)) {
							slotFlag = -954014605 ^ -954014605;
							break hotbarCheck;
						}
						slotFlag = 1663304325 ^ 1663304324;
						if (guard) throw null;
					}
					if (guard) throw null;
				}
				int inHotbar = slotFlag;
				skip: {
					ItemStack current;
					read: {
						current = stack;
						if (launchArgs != null) break read;
						if (current == null) break skip;
						if (guard) throw null;
						current = stack;
					}
					Item item = current.getItemType();
					int match;
					filter: {
						match = stack.getName().toLowerCase().contains(decodeSite0(1801491505 ^ 1801498888,
								0xff0b911a9b6e87a6L ^ 0xbfe7bf822d236f24L ^ key)) ? 1 : 0;
						if (launchArgs != null) break filter;
						if (match != 0) break skip;
						if (guard) throw null;
						match = item instanceof PickaxeItem ? 1 : 0;
						if (guard) throw null;
					}
					resolved: {
						missingInHotbar: {
							pickaxe: {
								pickaxeCheck: {
									if (launchArgs != null) break pickaxe;
									if (match == 0) break pickaxeCheck;
									if (guard) throw null;
									match = hasComponent(PickaxeItem.class) ? 1 : 0;
									if (launchArgs != null) break resolved;
									if (guard) throw null;
									if (match != 0) break missingInHotbar;
									if (guard) throw null;
								}
								match = item instanceof AxeItem ? 1 : 0;
								if (guard) throw null;
							}
							axe: {
								axeCheck: {
									if (launchArgs != null) break axe;
									if (match == 0) break axeCheck;
									if (guard) throw null;
									match = hasComponent(AxeItem.class) ? 1 : 0;
									if (launchArgs != null) break resolved;
									if (guard) throw null;
									if (match != 0) break missingInHotbar;
									if (guard) throw null;
								}
								match = item instanceof EncryptedItem ? 1 : 0;
								if (guard) throw null;
							}
							sword: {
								swordCheck: {
									if (launchArgs != null) break sword;
									if (match == 0) break swordCheck;
									if (guard) throw null;
									match = hasComponent(EncryptedItem.class) ? 1 : 0;
									if (launchArgs != null) break resolved;
									if (guard) throw null;
									if (match != 0) break missingInHotbar;
									if (guard) throw null;
								}
								match = item instanceof ShovelItem ? 1 : 0;
								if (guard) throw null;
							}
							shovel: {
								shovelCheck: {
									if (launchArgs != null) break shovel;
									if (match == 0) break shovelCheck;
									if (guard) throw null;
									match = hasComponent(ShovelItem.class) ? 1 : 0;
									if (launchArgs != null) break resolved;
									if (guard) throw null;
									if (match != 0) break missingInHotbar;
									if (guard) throw null;
								}
								match = item instanceof BowItem ? 1 : 0;
								if (guard) throw null;
							}
							bow: {
								bowCheck: {
									if (launchArgs != null) break bow;
									if (match == 0) break bowCheck;
									if (guard) throw null;
									match = hasComponent(BowItem.class) ? 1 : 0;
									if (launchArgs != null) break resolved;
									if (guard) throw null;
									if (match != 0) break missingInHotbar;
									if (guard) throw null;
								}
								match = item instanceof BlockItem ? 1 : 0;
								if (guard) throw null;
							}
							block: {
								if (launchArgs != null) break block;
								if (match == 0) break skip;
								if (guard) throw null;
								match = ((BlockItem) item).getBlock().isFullBlock() ? 1 : 0;
								if (guard) throw null;
							}
							blockInHotbar: {
								if (launchArgs != null) break blockInHotbar;
								if (match == 0) break skip;
								if (guard) throw null;
								match = hasCompleteComponent() ? 1 : 0;
								if (guard) throw null;
							}
							if (launchArgs != null) break resolved;
							if (match != 0) break skip;
							if (guard) throw null;
						}
						match = inHotbar;
					}
					Feature target;
					move: {
						timer: {
							if (launchArgs != null) break timer;
							if (match != 0) break skip;
							if (guard) throw null;
							target = this;
							if (launchArgs != null) break move;
							if (guard) throw null;
							match = target.tracker.hasElapsed((long) layout.getValue(),
									(2053937195 ^ 2053937194) != 0) ? 1 : 0;
							if (guard) throw null;
						}
						if (match == 0) break skip;
						target = this;
					}
					target.relocate(index);
					return;
				}
				index++;
				checkBound = 1;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp boolean dropWorseTools() {
		long key = seed ^ (0x7e3e8ef2f76f935cL ^ 0x7e3eab51a9897ba0L);
		try {
			int index = -952456626 ^ -952456633;
			if (guard) throw null;
			while (true) {
				if (index >= (89984254 ^ 89984211)) return (-523688188 ^ -523688187) != 0;
				ItemStack stack = client.player.inventoryContainer.getSlot(index).getStack();
				int inHotbar;
				if (index >= (2064251727 ^ 2064251755)) {
					inHotbar = -1128903893 ^ -1128903894;
					if (guard) throw null;
				} else {
					inHotbar = -1640395668 ^ -1640395668;
				}
				if (stack != null) {
					Item item = stack.getItemType();
					if (item instanceof ModifierEffect && !stack.getName().toLowerCase().contains(decodeSite1(
							-561550479 ^ -561568900, 0x17d51645f5824b96L ^ 0x287e3101a0b119dfL ^ key))) {
						if (guard) throw null;
						if (!hasBetterSibling(stack)) {
							if (guard) throw null;
							if (tracker.hasElapsed((long) layout.getValue(), (-1796334551 ^ -1796334552) != 0)) {
								if (guard) throw null;
								attachAt(index);
								return (-1140569881 ^ -1140569881) != 0;
							}
						}
					}
					if (item instanceof EncryptedItem && !stack.getName().toLowerCase().contains(decodeSite2(
							-905925035 ^ -905910696, 0xaefea04bd3ecd71fL ^ 0x9155870f86df8556L ^ key))) {
						if (guard) throw null;
						if (!hasBetterOwner(stack)) {
							if (guard) throw null;
							if (tracker.hasElapsed((long) layout.getValue(), (2044505268 ^ 2044505269) != 0)) {
								if (guard) throw null;
								attachAt(index);
								return (-1586927179 ^ -1586927179) != 0;
							}
						}
					}
				}
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
			final MutableCallSite mutableCallSite, final String name, final Object[] arguments) {
		String value = Feature.decodeString(((Integer) arguments[1123116682 ^ 1123116682]).intValue(),
				((Long) arguments[1875105859 ^ 1875105858]).longValue());
		MethodHandle methodHandle = MethodHandles.constant(String.class, value);
		Class[] dropped = new Class[263960223 ^ 263960221];
		dropped[-1233985630 ^ -1233985630] = int.class;
		dropped[1081395447 ^ 1081395446] = long.class;
		mutableCallSite.setTarget(MethodHandles.dropArguments(methodHandle, 159988503 ^ 159988503, dropped));
		return value;
	}

	private static String decodeSite0(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(1);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(1, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(1, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite1(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(3);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(3, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(3, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite2(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(4);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(4, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(4, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite3(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(5);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(5, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(5, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite4(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(6);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(6, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(6, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite5(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(7);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(7, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(7, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite6(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(8);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(8, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(8, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite7(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(9);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(9, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(9, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite8(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(10);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(10, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(10, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite9(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(11);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(11, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(11, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite10(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(12);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(12, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(12, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite11(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(13);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(13, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(13, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite12(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(14);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(14, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(14, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite13(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(15);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(15, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(15, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite14(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(16);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(16, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(16, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite15(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(17);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(17, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(17, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite16(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(18);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(18, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(18, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite17(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(19);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(19, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(19, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite18(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(20);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(20, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(20, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite19(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(21);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(21, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(21, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite20(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(22);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(22, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(22, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite21(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(23);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(23, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(23, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite22(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(24);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(24, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(24, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite23(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(25);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(25, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(25, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite24(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(26);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(26, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(26, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite25(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(27);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(27, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(27, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite26(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(28);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(28, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(28, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite27(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(29);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(29, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(29, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite28(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(30);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(30, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(30, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static String decodeSite29(int id, long key) {
		BootstrapLinker linker = BootstrapLinker.cells.get(31);
		if (linker == null) {
			try {
				linker = BootstrapLinker.keep(31, BootstrapLinker.site(callSiteBootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
			}
			catch (LinkageError linkageError) {
				linker = BootstrapLinker.keep(31, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linker.get()).getTarget().invokeExact(id, key);
		}
		catch (Throwable throwable) {
			throw BootstrapLinker.pass(throwable);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

	private static MethodHandle constantBootstrapHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(0, MethodHandles.lookup().findStatic(client.Feature.class, "", constantBootstrapType()), null);
            }
            catch (final ReflectiveOperationException exception) {
                linker = BootstrapLinker.keep(0, null, BootstrapLinker.failure(exception));
            }
            catch (final LinkageError linkageError) {
                linker = BootstrapLinker.keep(0, null, linkageError);
            }
        }
        return (MethodHandle)linker.get();
    }
	
	private static MethodType constantBootstrapType() {
        final Class<?>[] parameters = new Class[4];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = MutableCallSite.class;
        parameters[2] = String.class;
        parameters[3] = Object[].class;
        return MethodType.methodType(Object.class, parameters);
    }
	
	private static MethodHandle callSiteBootstrapHandle() {
        BootstrapLinker linker = BootstrapLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = BootstrapLinker.keep(2, MethodHandles.lookup().findStatic(client.Feature.class, "", callSiteBootstrapType()), null);
            }
            catch (final ReflectiveOperationException exception) {
                linker = BootstrapLinker.keep(2, null, BootstrapLinker.failure(exception));
            }
            catch (final LinkageError linkageError) {
                linker = BootstrapLinker.keep(2, null, linkageError);
            }
        }
        return (MethodHandle)linker.get();
    }
	
	private static MethodType callSiteBootstrapType() {
        final Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(CallSite.class, parameters);
    }
	
	private static MethodType decodeStringType() {
        final Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }
	
	public Feature() {
		super(decodeSite4(525020631 ^ 525025321, 0x95b32c4fd783dfd0L ^ 0x932c425b6dc3f175L
				^ (seed ^ (0x6761d567f2cfc99dL ^ 0x67618be9ffbff861L))),
				-1020205486 ^ -1020205486, Module.Category.INVENTORY);
		long key = seed ^ (0x6761d567f2cfc99dL ^ 0x67618be9ffbff861L);
		this.marker = new BooleanSetting(decodeSite5(1500741387 ^ 1500729718, 0x2fa0c394fdf08510L ^ 0x712c9c6052e1e82bL ^ key), (-703302575 ^ -703302576) != 0);
		this.tracker = new Stopwatch();
		this.layout = new NumberSetting(decodeSite6(1460945561 ^ 1460956022, 0xe9c9dcc04d20d3feL ^ 0xba347cf7961ab945L ^ key), 170.0, 170.0, 500.0, 10.0);
		String[] names = new String[-2124922427 ^ -2124922414];
		names[-2101551952 ^ -2101551952] = decodeSite7(876929514 ^ 876925400, 0xdae4b33229112f9dL ^ 0xf75be9e5ab965ce2L ^ key);
		names[1387926903 ^ 1387926902] = decodeSite8(-1680226244 ^ -1680221119, 0x4e2c45a2b68f395bL ^ 0x61c9a4f0ad26ee6cL ^ key);
		names[-152723040 ^ -152723038] = decodeSite9(1895103635 ^ 1895097887, 0x80d37debef53470eL ^ 0xa52f079ffc9d9ed4L ^ key);
		names[-2107429154 ^ -2107429155] = decodeSite10(1285305592 ^ 1285324737, 0x7656a7d1daa4f973L ^ 0x1444797ac534710fL ^ key);
		names[-1362750168 ^ -1362750164] = decodeSite11(2120250944 ^ 2120228834, 0x35a1f25f8bb185a8L ^ 0x3a249dbc68d7af52L ^ key);
		names[-1632290174 ^ -1632290169] = decodeSite12(-171862219 ^ -171859748, 0x851e20f1180a0ed7L ^ 0x949eebdc7aeffa6fL ^ key);
		names[-131843865 ^ -131843871] = decodeSite13(-1032404418 ^ -1032398335, 0xe7346742c14c58f1L ^ 0xf2d3eb23ec35039bL ^ key);
		names[-827414041 ^ -827414048] = decodeSite14(379507240 ^ 379493621, 0xf54993bc2c58bfedL ^ 0x8a5f1ea35960326cL ^ key);
		names[1342843890 ^ 1342843898] = decodeSite15(-1057398939 ^ -1057408062, 0xf958488ddd37f1d1L ^ 0xa9e8f6605d8fd628L ^ key);
		names[900341919 ^ 900341910] = decodeSite16(988607566 ^ 988596905, 0xca2952f5cfedfbb6L ^ 0xa391aeddc685861fL ^ key);
		names[961458986 ^ 961458976] = decodeSite17(-150039362 ^ -150020075, 0xa0ce36dfc5c1cd8cL ^ 0xd891332b76477a77L ^ key);
		names[-629031867 ^ -629031858] = decodeSite18(-643534381 ^ -643559907, 0xff732d1cc9a999ccL ^ 0x87c1b8a16c54a550L ^ key);
		names[1407854911 ^ 1407854899] = decodeSite19(1198530928 ^ 1198547449, 0xd7135cf10e7f63eaL ^ 0xb61ade6d1e656030L ^ key);
		names[1151941151 ^ 1151941138] = decodeSite20(-1072629873 ^ -1072657946, 0x41c4ab52f35bbac9L ^ 0x61d0d97cc28987ebL ^ key);
		names[247471547 ^ 247471541] = decodeSite21(2070609355 ^ 2070601869, 0xba72c8d5e33a28f5L ^ 0xb44ad40f5d6ff6eaL ^ key);
		names[-1152168136 ^ -1152168137] = decodeSite22(-1717623182 ^ -1717617340, 0x884e1d2532071efdL ^ 0xc6be747e36d04687L ^ key);
		names[1591171927 ^ 1591171911] = decodeSite23(1601733276 ^ 1601738574, 0xacaadf4920df000fL ^ 0xd3a29a2030cd5687L ^ key);
		names[-350529231 ^ -350529248] = decodeSite24(-1857965579 ^ -1857969927, 0xd0a3af76919d96d1L ^ 0x8e2665a1c8704492L ^ key);
		names[-1794748604 ^ -1794748586] = decodeSite25(-223215388 ^ -223191704, 0x4639a2ee46366b69L ^ 0x2fc0da60d844f5adL ^ key);
		names[849382453 ^ 849382438] = decodeSite26(-1684645219 ^ -1684661096, 0xb959f15d72c3743L ^ 0x18d941d4b006b20fL ^ key);
		names[665181825 ^ 665181845] = decodeSite27(324323470 ^ 324329683, 0xdefeecb011e64488L ^ 0xff8639bc5222af88L ^ key);
		names[-1800319501 ^ -1800319514] = decodeSite28(-1426414726 ^ -1426415398, 0x71d6f577e27b623dL ^ 0x3dcdd84bca7622c2L ^ key);
		names[-1186582195 ^ -1186582181] = decodeSite29(1610920001 ^ 1610931110, 0xf4b0a27b6900a6eaL ^ 0xac4ee71100de0e4aL ^ key);
		this.names = Arrays.asList(names);
		Setting[] settings = new Setting[-1548055118 ^ -1548055120];
		settings[1072347161 ^ 1072347161] = this.marker;
		settings[-1873588430 ^ -1873588429] = this.layout;
		this.addSettings(settings);
	}

	public strictfp boolean hasBetterOwner(final ItemStack stack) {
		try {
			int index = 1127547091 ^ 1127547098;
			if (guard) throw null;
			while (true) {
				if (index >= (173522376 ^ 173522405)) return (-1401400564 ^ -1401400563) != 0;
				ItemStack other = client.player.inventoryContainer.getSlot(index).getStack();
				int inHotbar;
				if (index >= (-328530468 ^ -328530440)) {
					inHotbar = 300742750 ^ 300742751;
					if (guard) throw null;
				} else {
					inHotbar = -612041465 ^ -612041465;
				}
				check: {
					if (other == null || stack == other) break check;
					if (guard) throw null;
					if (!(other.getItemType() instanceof EncryptedItem)) break check;
					if (guard) throw null;
					EncryptedItem otherSword = (EncryptedItem) other.getItemType();
					EncryptedItem sword = (EncryptedItem) stack.getItemType();
					if (otherSword.getClass() != sword.getClass()) break check;
					if (!(sword.power + weightOf(stack) <= otherSword.power + weightOf(other))) break check;
					if (guard) throw null;
					return (-614502321 ^ -614502321) != 0;
				}
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp boolean hasNullComponent() {
		try {
			int index = -1035160887 ^ -1035160851;
			if (guard) throw null;
			while (true) {
				if (index >= (1684359887 ^ 1684359906)) return (-1559993119 ^ -1559993119) != 0;
				Slot slot = client.player.inventoryContainer.getSlot(index);
				if (slot.getStack() == null) return (704409362 ^ 704409363) != 0;
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp void attachAt(final int slotIndex) {
		try {
			if (marker.isEnabled()) {
				addInitialMarker();
				if (guard) throw null;
			}
			client.controller.clickSlot(client.player.inventoryContainer.windowId, slotIndex, -1474248565 ^ -1474248566,
					951442568 ^ 951442572, client.player);
			if (!marker.isEnabled()) return;
			flushPending();
			if (guard) throw null;
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp void flushPending() {
		try {
			if (pending) {
				client.player.connection.send(new CloseWindowPacket(client.player.inventoryContainer.windowId));
				if (guard) throw null;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
		pending = (214944675 ^ 214944675) != 0;
	}

	public strictfp boolean hasBetterSibling(final ItemStack stack) {
		try {
			int index = -290888951 ^ -290888960;
			if (guard) throw null;
			while (true) {
				if (index >= (-1933073963 ^ -1933073928)) return (1697718123 ^ 1697718122) != 0;
				ItemStack other = client.player.inventoryContainer.getSlot(index).getStack();
				int inHotbar;
				if (index >= (-628288323 ^ -628288359)) {
					inHotbar = 1839325731 ^ 1839325730;
					if (guard) throw null;
				} else {
					inHotbar = 1028655470 ^ 1028655470;
				}
				check: {
					if (other == null || stack == other) break check;
					if (guard) throw null;
					if (!(other.getItemType() instanceof ModifierEffect)) break check;
					if (guard) throw null;
					ModifierEffect otherTool = (ModifierEffect) other.getItemType();
					ModifierEffect tool = (ModifierEffect) stack.getItemType();
					if (otherTool.getClass() != tool.getClass()) break check;
					if (!(tool.getMiningSpeed(other, getKindFor(otherTool.getClass()))
							<= otherTool.getMiningSpeed(stack, getKindFor(tool.getClass())))) break check;
					if (guard) throw null;
					return (877513467 ^ 877513467) != 0;
				}
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp boolean hasCompleteComponent() {
		try {
			int index = 401403752 ^ 401403724;
			if (guard) throw null;
			while (true) {
				if (index >= (1841556413 ^ 1841556368)) return (-1131300702 ^ -1131300702) != 0;
				Slot slot = client.player.inventoryContainer.getSlot(index);
				if (slot.getStack() != null && slot.getStack().getItemType() instanceof BlockItem) {
					if (guard) throw null;
					if (((BlockItem) slot.getStack().getItemType()).getBlock().isFullBlock()) {
						if (guard) throw null;
						return (-877408451 ^ -877408452) != 0;
					}
				}
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp boolean dropWorseArmor() {
		try {
			int index = -538027232 ^ -538027223;
			if (guard) throw null;
			while (true) {
				if (index >= (-495086935 ^ -495086972)) return (681406845 ^ 681406844) != 0;
				ItemStack stack = client.player.inventoryContainer.getSlot(index).getStack();
				int inHotbar;
				if (index >= (-2044359634 ^ -2044359670)) {
					inHotbar = 1671968430 ^ 1671968431;
					if (guard) throw null;
				} else {
					inHotbar = 488392612 ^ 488392612;
				}
				if (stack != null) {
					Item item = stack.getItemType();
					if (item instanceof ArmorItem && !hasCloserRival(stack)) {
						if (guard) throw null;
						if (tracker.hasElapsed((long) layout.getValue(), (-157007089 ^ -157007090) != 0)) {
							if (guard) throw null;
							attachAt(index);
							return (1585564423 ^ 1585564423) != 0;
						}
					}
				}
				index++;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	public strictfp void addInitialMarker() {
		try {
			if (!pending) {
				client.player.connection.send(new ClientStatusPacket(ClientStatusPacket.Status.OPEN_INVENTORY));
				if (guard) throw null;
			}
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
		pending = (-560838213 ^ -560838214) != 0;
	}

	public strictfp Block getKindFor(final Class clazz) {
		try {
			Block kind;
			if (clazz == PickaxeItem.class) {
				kind = Blocks.pickaxeTarget;
				if (guard) throw null;
				return kind;
			}
			if (clazz == AxeItem.class) {
				kind = Blocks.axeTarget;
				if (guard) throw null;
				return kind;
			}
			kind = Blocks.defaultTarget;
			return kind;
		}
		catch (FlowException flowException) {
			throw Feature.unwrap(flowException);
		}
	}

	// Links each call site once and caches the result or the linkage error.
	private static final class BootstrapLinker {

        static final AtomicReferenceArray<BootstrapLinker> cells;

        final Object value;

        final LinkageError error;

        BootstrapLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

		static BootstrapLinker keep(final int cell, final Object value, final LinkageError error) {
            BootstrapLinker.cells.compareAndSet(cell, null, new BootstrapLinker(value, error));
            return BootstrapLinker.cells.get(cell);
        }

		Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

		static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

		static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

		static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

		static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T)thrown;
        }

		static {
            cells = new AtomicReferenceArray<BootstrapLinker>(32);
        }
    }
		
}
