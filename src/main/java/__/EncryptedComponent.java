/*
 * A hostile creature base that spawns only outside peaceful difficulty and in dark spots. It ages
 * faster in bright light, removes itself on the server in peaceful, and hits targets with
 * enchantment bonuses. Every text it returns comes from an encrypted table: the static initializer
 * decrypts packed blocks into `strings`, and `decrypt` decrypts one entry again using a per-call
 * salt. Each text getter reaches `decrypt` through its own lazily linked call site held in
 * `BootstrapLinkage.cells`. That site rebinds itself to the plain string after the first call.
 * `key10` feeds both the initializer key and every getter's salt, so the two must stay in step.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.DamageSource;
import game.Attributes;
import game.Tickable;
import game.Difficulty;
import game.EnchantmentHelper;
import game.LightType;
import game.LivingEntity;
import game.World;
import world.BlockPos;
import worldgen.Creature;

/**
 * Subclasses provide the concrete creature; the spawn, light, attack and damage rules and all
 * returned strings are shared through this base.
 */
public abstract class EncryptedComponent extends Creature implements Tickable {

 private static transient String[] strings;

 /**
  * Maps a thread id (a Long) to an Object[] of cipher, key factory and IV, filled lazily by
  * decrypt.
  */
 private static transient Map threadCiphers = new HashMap((int)((long)1989444077 ^ 1989444064));
 /**
  * Computed once at class load; the initializer's key and each method's `context` are this value
  * XORed with a constant, so changing it changes every derived key and salt.
  */
 private static transient long key10 = Bootstrap2.combine(0x3df067cd69308437L ^ 0x5d5d1c97a0c8ac91L, 0x401c85f8933006ccL ^ 0x44f12c9ad3d2e43eL, MethodHandles.lookup().lookupClass()).update(0xb90d2986bdbf33a2L ^ 0xb90d636ebbd5464eL);
 static {
	try {
  // Provides the eight key bytes for the outer layer of the string table.
  long d = key10 ^ (0x6812b2796fc48ac2L ^ 0x6812a36fd2dec5daL);
  Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
  SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
  // the DES key is made from the bytes of d, highest byte first
  byte[] keyBytes = new byte[(int)((long)-1796933063 ^ -1796933071)];
  keyBytes[(int)((long)5003939 ^ 5003939)] = (byte)(d >>> (int)((long)1678087509 ^ 1678087533));
  for (int i = (int)((long)1182384284 ^ 1182384285); i < (int)((long)-31361197 ^ -31361189); i++) {
   // Shifting d left by i byte widths and then taking the top byte yields the i-th byte counted
   // from the top.
   keyBytes[i] = (byte)(d << i * (int)((long)2036359103 ^ 2036359095) >>> (int)((long)836149098 ^ 836149074));
  }
  // The IV array is freshly allocated, so Java fills it with zeros; decrypt builds its IV the same
  // way.
  cipher.init((int)((long)-1815478756 ^ -1815478754), keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(int)((long)-402077878 ^ -402077886)]));
  // two packed blocks; each part is preceded by a char holding the length of the next part
  String[] real_strings = new String[(int)((long)-1907532933 ^ -1907532931)];
  // j counts the entries written; the `++i0` in the substring call steps past a length char, so i0
  // points at a length char whenever the loop head runs.
  int j = (int)((long)-31576705 ^ -31576705);
  String data = "";
  int l = "".length();
  int r = (int)((long)-1277804956 ^ -1277804964);
  int i0 = (int)((long)600376968 ^ -600376969);
  boolean lastBlock = false;
  while (true) {
   // Each char of the block maps to exactly one byte under ISO-8859-1, restoring the ciphertext
   // bytes before decryption and decoding.
   real_strings[j++] = (decodeUtf(cipher.doFinal(data.substring(++i0, i0 + r).getBytes("ISO-8859-1")))).intern();
   // Once i0 passes the block length l, the block is exhausted and the next length cannot be read.
   if ((i0 += r) < l) {
    r = data.charAt(i0);
    continue;
   }
   // The second exhausted block ends the loop; after the first, the block, length, first part
   // length and start index are reset for the second block.
   if (lastBlock) {
    break;
   }
   data = "";
   l = "".length();
   r = (int)((long)-1200503263 ^ -1200503279);
   i0 = (int)((long)-2027212095 ^ 2027212094);
   lastBlock = true;
  }
  // These entries are still encrypted; decrypt removes the second layer per index.
  strings = real_strings;
  // Holds plaintexts by index and is filled on demand by decrypt.
  decoded = new String[(int)((long)146602533 ^ 146602531)];
	 } catch (Throwable thrown) {
		 // Any failure, checked or not, leaves the initializer as the original throwable.
		 throw rethrow(thrown);
	 }
 }
 private static transient String[] decoded;
 public static transient boolean abortFlag;

 /**
  * The unchecked generic cast lets a checked throwable be thrown without being declared or
  * wrapped.
  */
 private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; }

 /**
  * Returns its argument unchanged, so `throw unwrap(ex)` rethrows the same FlowException.
  */
 private static strictfp FlowException unwrap(final FlowException ex) {
  return ex;
 }

 private static strictfp String decrypt(int index, long salt) {
	try {
  // Only the salt bits selected by the mask alter the index; the whole salt becomes the DES key
  // further down.
  index ^= (int)(salt & (0x8a4dfd5cb72e45a8L ^ 0x8a4dfd5cb72e3a57L));
  index ^= (int)((long)308416829 ^ 308436125);
  // The cache is keyed by the scrambled index alone, so the salt matters only on the first call
  // for a slot.
  if (decoded[index] == null) {
   Object[] ciphers;
   try {
    // cipher, key factory and IV are cached per thread
    Long threadId = Thread.currentThread().getId();
    // Cipher objects hold mutable state, so each thread gets its own set rather than sharing one.
    ciphers = (Object[])threadCiphers.get(threadId);
    if (ciphers == null) {
     ciphers = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[(int)((long)315199037 ^ 315199029)]) };
     threadCiphers.put(threadId, ciphers);
    }
   }
   catch (Exception ex) {
    // A missing algorithm or provider surfaces here as a RuntimeException carrying the cause.
    throw new RuntimeException(" /trolmoment8832", ex);
   }
   final byte[] bytes = new byte[(int)((long)1974193888 ^ 1974193896)];
   // The key bytes come from the salt, highest byte first, as in the static initializer.
   bytes[(int)((long)111031244 ^ 111031244)] = (byte)(salt >>> (int)((long)-1413027055 ^ -1413027031));
   for (int i = (int)((long)1649763706 ^ 1649763707); i < (int)((long)-561923640 ^ -561923648); i++) {
    bytes[i] = (byte)(salt << i * (int)((long)-1299575318 ^ -1299575326) >>> (int)((long)-741100317 ^ -741100325));
   }
   ((Cipher)ciphers[(int)((long)1504154681 ^ 1504154681)]).init((int)((long)1937440207 ^ 1937440205), ((SecretKeyFactory)ciphers[(int)((long)-1915682398 ^ -1915682397)]).generateSecret(new DESKeySpec(bytes)), ((IvParameterSpec)ciphers[(int)((long)-1468674625 ^ -1468674627)]));
   // ISO-8859-1 turns each stored char back into the single ciphertext byte it stands for.
   final byte[] input = strings[index].getBytes("ISO-8859-1");
   decoded[index] = decodeUtf(((Cipher)ciphers[(int)((long)1006115623 ^ 1006115623)]).doFinal(input));
  }
  // Later calls for this index return the cached string without touching a cipher.
  return decoded[index];
	 } catch (Throwable thrown) {
		 throw rethrow(thrown);
	 }
 }
 // decodes one-, two- and three-byte UTF-8 style sequences into chars
 private static strictfp String decodeUtf(final byte[] bytes) {
  int o = 0;
  // The result is never longer than the input, because every char consumes at least one byte.
  final char[] r = new char[bytes.length];
  for (int i = 0, l = bytes.length, b = 0; i < l; i++) {
   b = 0xFF & bytes[i];
   // Bytes up to 0xBF, continuation bytes included, become single chars. For example, bytes C3 A9
   // take the two-byte branch: (0x03 << 6) | 0x29 = 0xE9, giving 'é'. A three-byte lead with fewer
   // than two bytes after it is dropped.
   if (b < 0xC0) { r[o++] = (char)b; }
   else if (b < 0xE0) { r[o++] = (char)(((char)(b & 0x1F) << 6) | (char)(bytes[++i] & 0x3F)); }
   else if (i < l - 2) { r[o++] = (char)(((char)(b & 0x0F) << 12) | ((char)(bytes[++i] & 0x3F) << 6) | (char)(bytes[++i] & 0x3F)); }
  }
  // Only the o chars actually produced are kept.
  return new String(r, 0, o + 0);
 }
 /**
  * Eight lazily filled slots, one per linked handle or call site, each resolved once.
  */
 private static final class BootstrapLinkage {
  static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<BootstrapLinkage>(8);
  final Object value; final LinkageError error;
  BootstrapLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
  /**
   * compareAndSet keeps the first stored result, and the read after it returns that winner, so
   * racing threads all use the same cell.
   */
  static BootstrapLinkage keep(int i, Object v, LinkageError e) { cells.compareAndSet(i, null, new BootstrapLinkage(v, e)); return cells.get(i); }
  /**
   * A failed link stores its error, so each later use throws the same error again instead of
   * retrying.
   */
  Object get() { if (error != null) throw error; return value; }
  static Object site(MethodHandle b, Object... a) { try { Object s = b.invokeWithArguments(a);
   if (!(s instanceof CallSite)) throw new ClassCastException();
   // The bootstrap result must be a CallSite whose target type equals the requested type in a[2];
   // otherwise linking fails.
   if (!((CallSite) s).getTarget().type().equals(a[2])) throw new WrongMethodTypeException();
   return s; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
  /**
   * Accepts only bootstrap handles taking a Lookup first and at least two parameters, then casts
   * the result through an identity handle for the class in a[2].
   */
  static Object constant(MethodHandle b, Object... a) { try { if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
   return MethodHandles.identity((Class<?>) a[2]).invoke(b.invokeWithArguments(a)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
  /**
   * Maps a reflective failure to the matching LinkageError: illegal access, missing method and
   * missing field get their own error types, and anything else becomes
   * IncompatibleClassChangeError, with the cause kept.
   */
  static LinkageError failure(ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
   LinkageError r = new IncompatibleClassChangeError(e.getMessage()); if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
   if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage()); if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
   r.initCause(e.getCause() == null ? e : e.getCause()); return r; }
  static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
 }
  /**
   * Cell 0 holds the site. Its first call runs bootstrapConstant, which decrypts the string and
   * rebinds the site, so later calls return the constant. invokeExact requires the exact (int,
   * long) to String type from decryptType.
   */
  private static String describeSite(int a, long s) {
  BootstrapLinkage link = BootstrapLinkage.cells.get(0);
  if (link == null) { try { link = BootstrapLinkage.keep(0, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError le) { link = BootstrapLinkage.keep(0, null, le); } }
  try { return (String) ((CallSite) link.get()).getTarget().invokeExact(a, s);
   } catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
 }
 /**
  * Cell 1 caches the handle that builds call sites; every site method shares it.
  */
 private static MethodHandle bootstrapHandle() {
  BootstrapLinkage link = BootstrapLinkage.cells.get(1);
  if (link == null) {
   try { link = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(EncryptedComponent.class, "", bootstrapType()), null); }
   catch (ReflectiveOperationException re) { link = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(re)); }
   catch (LinkageError le) { link = BootstrapLinkage.keep(1, null, le); }
  }
  return (MethodHandle) link.get();
 }

 private static MethodType bootstrapType() {
  return MethodType.methodType(CallSite.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
 }

 private static MethodType decryptType() {
  return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
 }

 /**
  * Same pattern as describeSite, using cell 2.
  */
 private static String labelSite(int a, long s) {
  BootstrapLinkage link = BootstrapLinkage.cells.get(2);
  if (link == null) { try { link = BootstrapLinkage.keep(2, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError le) { link = BootstrapLinkage.keep(2, null, le); } }
  try { return (String) ((CallSite) link.get()).getTarget().invokeExact(a, s);
   } catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
 }
 /**
  * Same pattern, using cell 3.
  */
 private static String labelFallbackSite(int a, long s) {
  BootstrapLinkage link = BootstrapLinkage.cells.get(3);
  if (link == null) { try { link = BootstrapLinkage.keep(3, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError le) { link = BootstrapLinkage.keep(3, null, le); } }
  try { return (String) ((CallSite) link.get()).getTarget().invokeExact(a, s);
   } catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
 }
 /**
  * Cell 4 caches the handle that bootstrap wires into each new site.
  */
 private static MethodHandle constantHandle() {
  BootstrapLinkage link = BootstrapLinkage.cells.get(4);
  if (link == null) {
   try { link = BootstrapLinkage.keep(4, MethodHandles.lookup().findStatic(EncryptedComponent.class, "", constantType()), null); }
   catch (ReflectiveOperationException re) { link = BootstrapLinkage.keep(4, null, BootstrapLinkage.failure(re)); }
   catch (LinkageError le) { link = BootstrapLinkage.keep(4, null, le); }
  }
  return (MethodHandle) link.get();
 }

 private static MethodType constantType() {
  return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
 }

 /**
  * Same pattern, using cell 5.
  */
 private static String titleSite(int a, long s) {
  BootstrapLinkage link = BootstrapLinkage.cells.get(5);
  if (link == null) { try { link = BootstrapLinkage.keep(5, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError le) { link = BootstrapLinkage.keep(5, null, le); } }
  try { return (String) ((CallSite) link.get()).getTarget().invokeExact(a, s);
   } catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
 }
 /**
  * Same pattern, using cell 6.
  */
 private static String descriptionSite(int a, long s) {
  BootstrapLinkage link = BootstrapLinkage.cells.get(6);
  if (link == null) { try { link = BootstrapLinkage.keep(6, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError le) { link = BootstrapLinkage.keep(6, null, le); } }
  try { return (String) ((CallSite) link.get()).getTarget().invokeExact(a, s);
   } catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
 }
 /**
  * Same pattern, using cell 7.
  */
 private static String displayNameSite(int a, long s) {
  BootstrapLinkage link = BootstrapLinkage.cells.get(7);
  if (link == null) { try { link = BootstrapLinkage.keep(7, BootstrapLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null); } catch (LinkageError le) { link = BootstrapLinkage.keep(7, null, le); } }
  try { return (String) ((CallSite) link.get()).getTarget().invokeExact(a, s);
   } catch (Throwable thrown) { throw BootstrapLinkage.pass(thrown); }
 }
 /**
  * Creates a mutable site of the requested type. Its target gathers the call's arguments into an
  * Object[], prepends lookup, site and name, and casts to the site type. The first call therefore
  * reaches the constant handle with its index and salt boxed.
  */
 private static strictfp CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
	final MutableCallSite s = new MutableCallSite(type);
  try {
   s.setTarget(MethodHandles.explicitCastArguments(
    MethodHandles.insertArguments(constantHandle().asCollector(Object[].class, type.parameterCount()), (int)((long)-1084964496 ^ -1084964496), new Object[] { lookup, s, name }), type));
  }
  catch (Exception ex) { throw new RuntimeException(" /trolmoment8832" + " : " + name + " : " + type.toString(), ex); }
  return s;
	 }
 // decrypts once, then binds the call site to the plain string
 private static strictfp Object bootstrapConstant(MethodHandles.Lookup lookup, final MutableCallSite constantCallSite, String name, Object[] parameters) {
  // The index and salt arrive boxed as Integer and Long because of the collector built in
  // bootstrap.
  final int i = ((Integer) parameters[(int)((long)907514206 ^ 907514206)]).intValue(); final long s = ((Long) parameters[(int)((long)-2080431359 ^ -2080431360)]).longValue();
  String constant = decrypt(i, s);
  final MethodHandle methodHandle = MethodHandles.constant(String.class, constant);
  // Dropping the int and long parameters keeps the constant handle's type equal to the site's, as
  // setTarget requires; later calls skip decryption.
  constantCallSite.setTarget(MethodHandles.dropArguments(methodHandle, (int)((long)1408407645 ^ 1408407645), new Class<?>[] { int.class, long.class }));
  return constant;
 }
  public EncryptedComponent(final World config) {
  super(config);
  // Every instance starts with the same experience reward.
  experienceValue = (int)((long)1443808068 ^ 1443808065);
 }

 @Override
 protected strictfp void initStates() {
  super.initStates();
  // Adds attack damage to the attributes the supertype registers.
  getAttributeMap().registerAttribute(Attributes.ATTACK_DAMAGE);
 }

 @Override
 public strictfp boolean getCanSpawnHere() { 
	long context = key10 ^ (0x80f1db3128d5446fL ^ 0x80f1a1a8a1101b20L);
	
	try {
  // x ^ x is 0, so each guard returns false. Thanks to the order, rollChance's random draws happen
  // only outside peaceful, and the supertype check runs only after a successful roll.
  if (world.getDifficulty() == Difficulty.PEACEFUL) return (int)((long)422690325 ^ 422690325) != 0;
  if (!rollChance()) return (int)((long)422690325 ^ 422690325) != 0;
  if (!super.getCanSpawnHere()) return (int)((long)422690325 ^ 422690325) != 0;
  return (int)((long)-1127910584 ^ -1127910583) != 0;
	 } catch (FlowException ex) {
		 throw unwrap(ex);
	 }
 }

 @Override
 public strictfp float getBlockPathWeight(final BlockPos query) {
  // Darker blocks score higher: brightness 0.2 gives 0.3, and brightness 0.9 gives -0.4.
  return 0.5F - world.getLightBrightness(query);
 }

 @Override
 public strictfp void tickMovement() {
  long context = key10 ^ (0xe4582b6d24785c11L ^ 0xe4583f49c8898789L);
	updateArmSwingProgress();
  final float b = getBrightness(1.0F);
  // Above half brightness, age increases each tick before the supertype's movement update runs.
  if (b > 0.5F) entityAge += (int)((long)-1874330786 ^ -1874330788);
  super.tickMovement();
 }

 @Override
 public strictfp void update() {
  long context = key10 ^ (0x4d7337adfca49494L ^ 0x4d7320cc39452405L);
	
	try {
  super.update();
  // Returns on the client or outside peaceful, so only a server-side entity in peaceful calls
  // setDead.
  if (world.isRemote != false || world.getDifficulty() != Difficulty.PEACEFUL) return;
  setDead();
	 } catch (FlowException ex) {
		 throw unwrap(ex);
	 }
 }

 @Override
 public strictfp boolean attackEntityAsMob(final Entity category) { 
	long context = key10 ^ (0x94dc9cb68834e970L ^ 0x94dc83cd6feb448aL);
	
	try {
  // The base strength comes from the attribute; against living targets the held item's enchantment
  // modifier is added.
  float strength = (float) getAttribute(Attributes.attributeId).getValue();
  final String[] names = FlowState.current();
  int i = (int)((long)1398804402 ^ 1398804402);
  final boolean accepted;
  // With a non-null FlowState, no damage is dealt, the result only reports whether the target is
  // living, and the method returns before knockback and fire.
  if (names != null) {
   accepted = category instanceof LivingEntity;
  } else {
   if (category instanceof LivingEntity) { strength += EnchantmentHelper.getModifierForCreature(getHeldItem(), ((LivingEntity) category).getCreatureAttribute()); i += EnchantmentHelper.getKnockbackModifier(this); }
   accepted = category.attackEntityFrom(DamageSource.causeMobDamage(this), strength);
  }
  if (names != null || !accepted) return accepted;
  if (i > 0) {
   // The push follows the yaw in radians: at yaw 0 with i = 1 it is (0, 0.1, 0.5). The attacker's
   // horizontal motion then drops to 60%.
   category.addVelocity(-MathUtil.sin(rotationYaw * (float) Math.PI / 180.0F) * i * 0.5F, 0.1D, MathUtil.cos(rotationYaw * (float) Math.PI / 180.0F) * i * 0.5F); motionX *= 0.6D; motionZ *= 0.6D; }
  if ((i = EnchantmentHelper.getFireAspectModifier(this)) > 0)
   category.setFire(i * (int)((long)1986602891 ^ 1986602895));
  applyEnchantments(this, category);
  return accepted;
	 } catch (FlowException ex) {
		 throw unwrap(ex);
	 }
 }

 @Override
 public strictfp boolean canAttack(final DamageSource actor, final float amount) { 
	long context = key10 ^ (0xa81d4621dd114a8dL ^ 0xa81d45401c322fe9L);
	final Entity kind;
	
	try {
  // x ^ x is 0, so invulnerability or a supertype refusal returns false. Damage from the rider or
  // the mount returns a fixed value before the final return.
  if (isEntityInvulnerable(actor)) return (int)((long)1452899341 ^ 1452899341) != 0;
  if (!super.canAttack(actor, amount)) return (int)((long)-818274791 ^ -818274791) != 0;
  if ((kind = actor.getEntity()) == riddenByEntity) return (int)((long)2145797051 ^ 2145797050) != 0;
  if (kind == ridingEntity) return (int)((long)2145797051 ^ 2145797050) != 0;
  return (int)((long)-397420344 ^ -397420343) != 0;
	 } catch (FlowException ex) { throw unwrap(ex); }
 }

 @Override
 protected strictfp boolean canDropLoot() {
  return (int)((long)-736843970 ^ -736843969) != 0;
 }

 protected strictfp boolean rollChance() {
  long context = key10 ^ (0xbe6e2ebc67997c5dL ^ 0xbe6e708e9de5c04fL);
  // Samples light at the entity's feet (the bounding box's minY).
  final BlockPos query = new BlockPos(posX, getEntityBoundingBox().minY, posZ);
  // Bright sky light that beats the random draw refuses the spawn, since x ^ x is 0.
  try {  if (world.getLightFor(LightType.SKY, query) > random.nextInt((int)((long)-1771334241 ^ -1771334209))) return (int)((long)606363245 ^ 606363245) != 0;
  } catch (FlowException ex) { throw unwrap(ex); }
  int i = world.getLightFromNeighbors(query);
  // During thunder, sky darkening is raised temporarily to read storm-level light and then
  // restored, so the world keeps its real value.
  if (world.isThundering()) { final int savedMark = world.getSkyDarkening(); world.setSkyDarkening((int)((long)-1059255434 ^ -1059255428)); i = world.getLightFromNeighbors(query); world.setSkyDarkening(savedMark); }
  try {  if (i <= random.nextInt((int)((long)2107734141 ^ 2107734133))) return (int)((long)2082744529 ^ 2082744528) != 0;
  } catch (FlowException ex) { throw unwrap(ex); }
  // x ^ x is 0, so reaching the end yields false.
  return (int)((long)1646664050 ^ 1646664050) != 0;
 }

 @Override
 protected strictfp String getFallSoundString(final int amount) { 
	long context = key10 ^ (0xb1634b760495c735L ^ 0xb16379f816e84e6cL);
	
	// A fall amount above the threshold picks one site and smaller falls pick the other. Each salt
	// includes `context`, so it follows key10.
	try {  return amount > (int)((long)1734683135 ^ 1734683131) ? labelSite((int)((long)-208496887 ^ -208494971), 0x459e1b63a9d1fbe9L ^ 0x6d2d1950e6b5495bL ^ context) : labelFallbackSite((int)((long)1646975801 ^ 1646972112), 0xdb868dadb182a690L ^ 0x8bc5ef95b4bf8a44L ^ context); 
	 } catch (FlowException ex) { throw unwrap(ex); }
 }

 @Override
 protected strictfp String getSwimSound() {
  long context = key10 ^ (0xd4d16199f62f9f4bL ^ 0xd4d10167a39d7611L);
  // A fixed index and a salt XORed with this method's context go to cell 0.
  return describeSite((int)((long)340296550 ^ 340326086), 0xd413450361487904L ^ 0xecb88ad6c48a579bL ^ context);
 }

 @Override
 protected strictfp String getSplashSound() {
  long context = key10 ^ (0x31637ec4149e7e00L ^ 0x31632d28d880c69cL);
  // Cell 5 with its own index and salt.
  return titleSite((int)((long)-394745338 ^ -394743242), 0xa2071cdf0bd124b2L ^ 0xa46011fb9963367dL ^ context);
 }

 @Override
 protected strictfp String getHurtSound() {
  long context = key10 ^ (0x1bb102eb4316dca4L ^ 0x1bb142713c788407L);
  // Cell 6 with its own index and salt.
  return descriptionSite((int)((long)229352783 ^ 229347929), 0x34656957548c7eb5L ^ 0x51636ab210faa366L ^ context);
 }

 @Override
 protected strictfp String getDeathSound() {
  long context = key10 ^ (0x133da66ff11f606dL ^ 0x133df922b8f45846L);
  // Cell 7 with its own index and salt.
  return displayNameSite((int)((long)1587637675 ^ 1587641012), 0x1c7c0420cd0ad020L ^ 0x69f1dd3b1f04cd76L ^ context);
 }
}
