/*
 * Holds a list of CipheredStrings entries that can be written to and rebuilt from a CompoundTag
 * node or a PacketBuffer byte stream, and searched by ItemStack with find. Tag key names are not
 * written inline: each is produced at run time by decryptCallSite or decryptCallSiteAlt, which
 * link a MutableCallSite through bootstrap and dispatch. On its first call the site decrypts an
 * entry of the static strings table with DES via decryptString, then rebinds itself to return that
 * string as a constant. Static state is shared by all instances: the derived key, the encrypted
 * table, a per-index result cache, a per-thread cipher cache and the CallSiteLinkage cells.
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
import java.util.ArrayList;
import java.util.Objects;
import game.ItemStack;
import nbt.TagUtils;
import tag.CompoundTag;
import tag.TagList;

// EntryList.java - a list of entries

public final class EntryList extends ArrayList {
/**
 * When set, every guarded check in this class throws a NullPointerException through throw null;
 * while false those checks do nothing.
 */
public static transient boolean tripwire = false;
/**
 * Base key derived once from Bootstrap2.combine for this class; each method XORs it with its own
 * constants to build the long argument passed to the string lookup.
 */
private static transient long key = Bootstrap2.combine(0x9dab6d346ac905c1L^0x45d75ae62d8f47f0L,0xcf24f61e79a2008cL^0x28c93ce1e6606844L,java.lang.invoke.MethodHandles.lookup().lookupClass()).update(0x31b65e8ef627a9bbL^0x31b63d5509c01b8fL);
/**
 * Maps a thread id to an array holding a Cipher, a SecretKeyFactory and an IvParameterSpec, so
 * each thread reuses its own Cipher, whose state between init and doFinal is not shared.
 */
private static transient java.util.Map cipherCache;
/**
 * Encrypted table filled by the static initializer and indexed by decryptString.
 */
private static transient String[] strings;
/**
 * Decrypted strings by table index, filled lazily; a null slot means that index has not been
 * decrypted yet.
 */
private static transient String[] decodedCache;
static{try{cipherCache=new java.util.HashMap((int)((long)-1388390491^-1388390488));long k=key^(0x97198fd7beb82ec4L^0x9719b7e980b2f04bL);
     javax.crypto.Cipher c=javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");int m=(int)((long)-406127012^-406127010);
     javax.crypto.SecretKeyFactory f=javax.crypto.SecretKeyFactory.getInstance("DES");byte[] kb=new byte[(int)((long)1067467957^1067467965)];
     // Builds the 8-byte DES key from the long k: byte 0 takes its top bits, and each later byte
     // is shifted to the top of the long and then shifted down unsigned, so the byte cast keeps
     // one byte of k.
     kb[(int)((long)1210282942^1210282942)]=(byte)(int)(k>>>(int)((long)-2064515660^-2064515700));for(int _i=(int)((long)-1993367086^-1993367085);_i<(int)((long)-452366868^-452366876);_i++){kb[_i]=(byte)(int)(k<<_i*(int)((long)-1359049406^-1359049398)>>>(int)((long)260216704^260216760));if(tripwire){throw null;}}
     c.init(m,f.generateSecret(new javax.crypto.spec.DESKeySpec(kb)),new javax.crypto.spec.IvParameterSpec(new byte[(int)((long)-1687301433^-1687301425)]));String[] a=new String[(int)((long)145239318^145239316)];
     int bx=(int)((long)-191492248^-191492248);String s="";int st=s.length();int sz=(int)((long)-896992519^-896992535);int i=(int)((long)-252833537^252833536);
     // Each pass cuts sz characters, turns them back into bytes with ISO-8859-1 (one byte per char
     // 0 to 255), decrypts and interns them; the length of the next chunk is read from the char
     // just after, and the loop ends once the position passes the packed text's length. Any
     // failure is rethrown unchecked, so class initialization fails.
     do{i++;String u=s.substring(i,i+sz);int n=(int)((long)570242562^-570242563);if(tripwire){throw null;}String str=bytesToText(c.doFinal(u.getBytes("ISO-8859-1"))).intern();if(tripwire){throw null;}a[bx++]=str;
     i+=sz;if(i>=st)break;sz=s.charAt(i);if(tripwire){throw null;}}while(true);strings=a;decodedCache=new String[(int)((long)-2002666482^-2002666484)];if(tripwire){throw null;}}catch(Throwable t){throw sneakyThrow(t);}}

/**
 * The lead byte, masked to its unsigned value, picks whether it forms a char by itself or is
 * combined with one or two following bytes by masking and shifting; the result holds only i chars,
 * so it is shorter than the input when multi-byte sequences occur.
 */
private static final strictfp String bytesToText(final byte[] b){int i=(int)((long)-1304298895^-1304298895),x,n=x=b.length;char[] c=new char[n];x=(int)((long)-453655653^-453655653);for(;x<n;x++){int a;if((a=b[x]&(int)((long)434945969^434945870))<(int)((long)-692011763^-692011571)){c[i++]=(char)a;
if(tripwire){throw null;}}
else if(a<(int)((long)-1883737413^-1883737509)){c[i++]=(char)((char)(a & (int)((long)666309333^666309322))<<(int)((long)-466962940^-466962942)|(char)(b[++x]&(int)((long)-1769270542^-1769270579)));
if(tripwire){throw null;}}
else if(x<n-(int)((long)-1553874465^-1553874467)){c[i++]=(char)((char)((char)(a&(int)((long)744110118^744110121))<<(int)((long)1451734652^1451734640))|(char)((char)(b[++x]&(int)((long)-1764988163^-1764988222))<<(int)((long)246377173^246377171))|(char)(b[++x]&(int)((long)-1768584057^-1768584008)));}
if(tripwire){throw null;}}return new String(c,(int)((long)714307600^714307600),i);}

// Bootstrap for the string call sites: links each site to the dispatcher below.
private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
  // Builds a call site whose target prepends the lookup, the site itself and the name to the
  // call's arguments, so that its first call reaches the method found by constantBootstrapHandle.
  // Any failure is wrapped in a RuntimeException whose message carries the name and the type.
  MutableCallSite site = new MutableCallSite(type);
  try {
    // asCollector packs the call's own arguments into the trailing Object[] parameter required by
    // constantBootstrapType.
    MethodHandle handle = constantBootstrapHandle().asCollector(Object[].class, type.parameterCount());
    Object[] args = new Object[3];
    args[0] = lookup;
    args[1] = site;
    args[2] = name;
    // explicitCastArguments converts the Object result to the site's return type, so for example a
    // (int,long)String site returns a String.
    site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle, 0, args), type));
  } catch (Exception e) {
    throw new RuntimeException(new StringBuilder().append(" /trolmoment7263").append(" : ").append(name)
        .append(" : ").append(type.toString()).toString(), e);
  }
  if (tripwire) { throw null; }
  return site;
}

// Decrypts the string on first call and rebinds the site to a constant.
private static final strictfp Object dispatch(final MethodHandles.Lookup lookup, final MutableCallSite site,
    final String name, final Object[] args) {
  // args[0] and args[1] are the int index and long key of a decryptType call. After the first
  // decryption, the site's target becomes a constant that ignores both arguments, so later calls
  // through this site return the same string without decrypting again.
  String value = decryptString(((Integer) args[0]).intValue(), ((Long) args[1]).longValue());
  MethodHandle handle = MethodHandles.constant(String.class, value);
  Class[] types = new Class[2];
  types[0] = int.class;
  types[1] = long.class;
  site.setTarget(MethodHandles.dropArguments(handle, 0, types));
  return value;
}

/**
 * Creates an empty list.
 */
public EntryList() {}

/**
 * Returns its argument unchanged; the catch blocks use it to rethrow a FlowException as it is.
 */
private static final strictfp Exception asException(final Exception _e) { return _e; }

// Decrypts one string of the table, caching ciphers per thread and results per index.
private static final strictfp String decryptString(final int _i, final long _k) { try { int x=_i^(int)(_k&(0xf52a87c560d1c305L^0xf52a87c560d1bcfaL))^(int)((long)-2107244972^-2107245182); if (decodedCache[x] == null) {Object[] o; found:{ try{Long t=Thread.currentThread().getId();o=(Object[])cipherCache.get(t);if(o!=null)break found;o=new Object[(int)((long)-1007120087^-1007120086)];o[(int)((long)1992486143^1992486143)]=javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");o[(int)((long)1072382799^1072382798)]=javax.crypto.SecretKeyFactory.getInstance("DES");o[(int)((long)122571035^122571033)]=new javax.crypto.spec.IvParameterSpec(new byte[(int)((long)580676717^580676709)]);cipherCache.put(t,o);}catch(Exception e){throw new RuntimeException(" /trolmoment7263",e);}
 // The table index x above mixes _i with the low bits of _k, so the right entry is reached only
 // with both arguments together; a thread's cipher set is created and stored once, on its first
 // miss.
 if(tripwire){throw null;}}byte[] kb=new byte[(int)((long)-1761661227^-1761661219)];
// The key bytes are derived from _k in the same way as in the static initializer; the cipher is
// re-initialized before each doFinal, and the result is stored in decodedCache so each index is
// normally decrypted once.
kb[(int)((long)-1577047394^-1577047394)]=(byte)(int)(_k>>>(int)((long)-1846367259^-1846367267));for(int _j=(int)((long)1807531125^1807531124);_j<(int)((long)-2079567227^-2079567219);_j++){kb[_j]=(byte)(int)(_k<<_j*(int)((long)473411319^473411327)>>>(int)((long)595524319^595524327));if(tripwire){throw null;}} javax.crypto.spec.DESKeySpec dks=new javax.crypto.spec.DESKeySpec(kb);javax.crypto.SecretKey sk=((javax.crypto.SecretKeyFactory)o[(int)((long)-1277174900^-1277174899)]).generateSecret(dks);((javax.crypto.Cipher)o[(int)((long)1045630336^1045630336)]).init((int)((long)-267070342^-267070344),sk,(javax.crypto.spec.IvParameterSpec)o[(int)((long)94080506^94080504)]); byte[] bytes = strings[x].getBytes("ISO-8859-1"); decodedCache[x] = bytesToText(((javax.crypto.Cipher)o[(int)((long)713478724^713478724)]).doFinal(bytes));} return decodedCache[x];}catch(Throwable t){throw sneakyThrow(t);}}

/** Convert this list into a node. */
public strictfp CompoundTag toNode() {
  // Converts each entry with toTag into one TagList in list order, and stores that list in a new
  // node under a name obtained from decryptCallSite; every entry must be a CipheredStrings, or the
  // cast throws.
  try{long k = key^(0x4527545418b2681L^0x45255c8ffb037b1L);CompoundTag n=new CompoundTag();TagList l=new TagList();
  if(tripwire){throw null;}for (final java.util.Iterator i = iterator(); i.hasNext();) {
    l.add(((CipheredStrings)i.next()).toTag());}
  n.setChildren(decryptCallSite((int)((long)2110512643^2110505160),k^(0xeb919087f783cad4L^0xcf9495eb9ea9f986L)),l);return n;}catch(Throwable t){throw sneakyThrow(t);}}

/** Write this list in binary to a data stream. */
public strictfp void write(final PacketBuffer _s) {
  // The size is written as one masked byte, so read recovers only what fits in that byte. Each
  // entry is then written as the from cell, the tertiary cell, a flag for the via cell, the via
  // cell when present, the reached flag, the count and the limit. read depends on this exact
  // order.
  try{_s.writeByte((byte)(size() & (int)((long)-579865391^-579865554)));if(tripwire){throw null;}for (final java.util.Iterator i = iterator(); i.hasNext();) {
  final CipheredStrings e = (CipheredStrings)i.next();_s.writeCell(e.from());_s.writeCell(e.getTertiary());final ItemStack v=e.via();int b;try{if(v!=null){b=(int)((long)1220024708^1220024709);if(tripwire){throw null;}}else{b=(int)((long)-1688407033^-1688407033);}}catch(FlowException ex){throw asException(ex);}
  try{_s.writeBoolean(b!=0);if(v!=null)_s.writeCell(v);}
  catch(FlowException ex){throw asException(ex);}if(v!=null&&tripwire){throw null;}_s.writeBoolean(e.isReached());_s.writeInt(e.getCount());_s.writeInt(e.getLimit());}}catch(Throwable t){throw sneakyThrow(t);}}

/** Check if a couple of cells match. */
private strictfp boolean matches(final ItemStack _a, final ItemStack _b) {
  // _b acts as the pattern: the cells must be of the same kind, and only when _b carries a tag
  // compound must _a carry one that TagUtils.tagsEqual accepts; a tag on _a alone is ignored. The
  // early exits return false, and reaching the end returns true.
  try{long k = key^(0x36218c3540231b51L^0x3621ef2d4e2df3dbL);try{
  try{if (!ItemStack.sameKind(_a,_b))return (int)((long)-1498880750^-1498880750)!=0;}
  catch(FlowException e){throw asException(e);}
  try{if(_b.hasTagCompound())
  {try{if(tripwire){throw null;}if(!_a.hasTagCompound()){return (int)((long)-1498880750^-1498880750)!=0;}}
  catch(FlowException e){throw asException(e);}
  try{if(tripwire){throw null;}if (!TagUtils.tagsEqual(_b.getTagCompound(),_a.getTagCompound(),false)) {return (int)((long)-1498880750^-1498880750)!=0;}}
  catch(FlowException e){throw asException(e);}
  if(tripwire){throw null;}
  }}
  catch(FlowException e){throw asException(e);}}catch(FlowException e){throw asException(e);}try{return (int)((long)-629430674^-629430673)!=0;}catch(FlowException e){throw asException(e);}}catch(Throwable t){throw sneakyThrow(t);}}
  
/** Read an entry list in binary from a data stream. */
public static strictfp final EntryList read(final PacketBuffer _S) throws java.io.IOException {
  // Reads fields in the order write emits them; the second cell becomes the constructor's third
  // argument, and the two ints are passed in the order read.
  try{EntryList l=new EntryList();int i,n=_S.readByte()&(int)((long)1783962276^1783962203);if(tripwire){throw null;}for(i=0;i<n;i++){
  final ItemStack from=_S.readItemStack(),to=_S.readItemStack();final ItemStack via=_S.readBoolean() ? _S.readItemStack() : null;
  // When the reached flag read from the stream is true, resetCount is called on the new entry
  // before it is added.
  final boolean x=_S.readBoolean();final int w=_S.readInt(),c=_S.readInt();final CipheredStrings e=new CipheredStrings(from,via,to,w,c);if(x){e.resetCount();if(tripwire){throw null;}}
  l.add(e);}return l;}catch(Throwable t){throw sneakyThrow(t);}}

/** Build an entry list from a node. */
public strictfp void fromNode(final CompoundTag _n) {
  // Reads the list stored under a name from decryptCallSiteAlt and appends one CipheredStrings per
  // element to the existing contents; current entries are not cleared first.
  try{final TagList l=_n.getTagList(decryptCallSiteAlt((int)((long)1686122967^1686132615),key^(0xa1b618e39e401528L^0xe7b69153cfe68562L^(0x958c756a4bd4b953L^0x958c575be22173e1L))),(int)((long)322748507^322748497));if(tripwire){throw null;}for (int i = 0; i < l.tagCount(); i++) {final CompoundTag e = l.getCompoundTagAt(i);
  add(new CipheredStrings(e));}}catch(Throwable t){throw sneakyThrow(t);}}

/**
 * Starts empty and fills itself through fromNode.
 */
public EntryList(final CompoundTag _n) { fromNode(_n); }

/** Find an entry by (from) cells, maybe from a position. */
public strictfp CipheredStrings find(final ItemStack _from, ItemStack _via, int _start) {
  // With no FlowState, a start strictly between 0 and size() checks only that one entry: from must
  // match with enough stack size, and an open entry, or a given via, must also match via with
  // enough stack size. Any other start scans from index 0. With a FlowState, the scan begins at
  // _start and skips the size bound on its first step only.
  try{long k = key^(0xba251d8fa4a2b3a4L^0xba2562b4cf9735c2L);String[] s=FlowState.current();int start=_start;
  // A start position inside the list is checked on its own; otherwise the whole list is searched.
  if(s==null){if(start>0){if(tripwire){throw null;}if(start<size()){final CipheredStrings e=(CipheredStrings)get(start);
    if(!matches(_from,e.from()))return null;
    if(_via!=null||e.isOpen()){if(!e.isOpen()||!matches(_via,e.via()))return null;}
    if(_from.stackSize<e.from().stackSize)return null;
    if(!e.isOpen())return e;
    return Objects.requireNonNull(_via).stackSize>=e.via().stackSize?e:null;}}
  start=0;}
  // bounded is false only for the first step of a FlowState scan; after one step it is set, so
  // later indexes stop at size().
  boolean bounded=s==null;
  for(int i=start;;i++){if(bounded&&i>=size())return null;bounded=true;final CipheredStrings e=(CipheredStrings)get(i);
    // Under a FlowState, the match result taken as 1 or 0 is compared with the entry's via stack
    // size, and the first entry that passes is returned.
    if(s!=null){if((matches(_from,e.from())?1:0)>=e.via().stackSize)return e;continue;}
    if(!matches(_from,e.from()))continue;
    if(tripwire){throw null;}
    if(_from.stackSize<e.from().stackSize)continue;
    // A closed entry is enough only when the caller gave no via; otherwise the entry must be open,
    // its via must match, and the caller's via stack must be at least as large.
    if(!e.isOpen()&&_via==null)return e;
    if(!e.isOpen()||!matches(_via,e.via())||_via.stackSize<e.via().stackSize)continue;
    return e;}
  }catch(Throwable t){throw sneakyThrow(t);}}

/**
 * The unchecked cast to T is erased, so any Throwable, checked ones included, leaves without being
 * declared; callers write throw sneakyThrow(t) so the compiler sees the method end.
 */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T { throw (T) t; }

/**
 * Holds, per slot, the value or the error from linking one handle or call site: cell 0 the
 * constant bootstrap handle, 1 the decryptCallSite site, 2 the bootstrap handle, 3 the
 * decryptCallSiteAlt site.
 */
private static final class CallSiteLinkage {
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(4);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
    }

    static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
        // compareAndSet keeps only the first stored result, and get returns that result, so
        // threads racing on the same cell all use one linkage.
        cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
        return cells.get(cell);
    }

    Object get() {
        // A stored error is thrown on every later use, so a failed link keeps failing instead of
        // being retried.
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * Calls the bootstrap and accepts only a CallSite whose target type equals args[2]; Errors
     * pass through, and any other failure is wrapped in a BootstrapMethodError.
     */
    static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
        try {
            Object out = bootstrap.invokeWithArguments(args);
            if (!(out instanceof java.lang.invoke.CallSite)) {
                throw new ClassCastException();
            }
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) out;
            if (!site.getTarget().type().equals(args[2])) {
                throw new java.lang.invoke.WrongMethodTypeException();
            }
            return out;
        } catch (Error error) {
            throw error;
        } catch (Throwable cause) {
            throw new BootstrapMethodError(cause);
        }
    }

    /**
     * Requires a bootstrap taking at least two parameters with a Lookup first, and passes its
     * result through an identity handle of the class in args[2], which converts the value to that
     * class.
     */
    static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
        try {
            if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                throw new BootstrapMethodError();
            }
            Class<?> expected = (Class<?>) args[2];
            return java.lang.invoke.MethodHandles.identity(expected).invoke(bootstrap.invokeWithArguments(args));
        } catch (Error error) {
            throw error;
        } catch (Throwable cause) {
            throw new BootstrapMethodError(cause);
        }
    }

    /**
     * Maps a reflective failure to the matching LinkageError: a LinkageError cause is returned as
     * it is, IllegalAccess, NoSuchMethod and NoSuchField map to their errors, and anything else
     * becomes IncompatibleClassChangeError, with the cause set to the original cause or to the
     * exception itself.
     */
    static LinkageError failure(ReflectiveOperationException source) {
        if (source.getCause() instanceof LinkageError) {
            return (LinkageError) source.getCause();
        }
        LinkageError result = new IncompatibleClassChangeError(source.getMessage());
        if (source instanceof IllegalAccessException) {
            result = new IllegalAccessError(source.getMessage());
        }
        if (source instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(source.getMessage());
        }
        if (source instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(source.getMessage());
        }
        result.initCause(source.getCause() == null ? source : source.getCause());
        return result;
    }

    /**
     * Rethrows cause unchecked, in the same way as sneakyThrow.
     */
    static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
        throw (T) cause;
    }
}

/**
 * Looks up a static method of this class with the (Lookup, MutableCallSite, String,
 * Object[])Object type that dispatch has, and caches the handle or the error in cell 0.
 */
private static java.lang.invoke.MethodHandle constantBootstrapHandle() {
    CallSiteLinkage link = CallSiteLinkage.cells.get(0);
    if (link == null) {
        try {
            link = CallSiteLinkage.keep(0, java.lang.invoke.MethodHandles.lookup().findStatic(EntryList.class, "", constantBootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            link = CallSiteLinkage.keep(0, null, CallSiteLinkage.failure(e));
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(0, null, e);
        }
    }
    return (java.lang.invoke.MethodHandle) link.get();
}

private static java.lang.invoke.MethodType constantBootstrapType() {
    Class<?>[] types = new Class<?>[4];
    types[0] = java.lang.invoke.MethodHandles.Lookup.class;
    types[1] = java.lang.invoke.MutableCallSite.class;
    types[2] = String.class;
    types[3] = Object[].class;
    return java.lang.invoke.MethodType.methodType(Object.class, types);
}

/**
 * Links the call site once through bootstrapHandle with the (int,long)String type and caches it in
 * cell 1; invokeExact needs those exact argument types and the String cast.
 */
private static String decryptCallSite(int x, long k) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(1);
    if (link == null) {
        try {
            link = CallSiteLinkage.keep(1, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(1, null, e);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(x, k);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}

/**
 * Looks up a static method with the (Lookup, String, MethodType)CallSite type that bootstrap has,
 * and caches it in cell 2.
 */
private static java.lang.invoke.MethodHandle bootstrapHandle() {
    CallSiteLinkage link = CallSiteLinkage.cells.get(2);
    if (link == null) {
        try {
            link = CallSiteLinkage.keep(2, java.lang.invoke.MethodHandles.lookup().findStatic(EntryList.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            link = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(e));
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(2, null, e);
        }
    }
    return (java.lang.invoke.MethodHandle) link.get();
}

private static java.lang.invoke.MethodType bootstrapType() {
    Class<?>[] types = new Class<?>[3];
    types[0] = java.lang.invoke.MethodHandles.Lookup.class;
    types[1] = String.class;
    types[2] = java.lang.invoke.MethodType.class;
    return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, types);
}

private static java.lang.invoke.MethodType decryptType() {
    Class<?>[] types = new Class<?>[2];
    types[0] = int.class;
    types[1] = long.class;
    return java.lang.invoke.MethodType.methodType(String.class, types);
}

/**
 * Uses its own cell 3 and not cell 1, because a site is rebound to its first decrypted string, so
 * a different string needs a separate site.
 */
private static String decryptCallSiteAlt(int x, long k) {
    CallSiteLinkage link = CallSiteLinkage.cells.get(3);
    if (link == null) {
        try {
            link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError e) {
            link = CallSiteLinkage.keep(3, null, e);
        }
    }
    try {
        return (String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(x, k);
    } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
    }
}
}
