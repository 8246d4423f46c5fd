/*
 * Entry holds two strings, a required flag, an optional description and a three-state kind, and
 * turns itself into a CompoundTag record and back. Record keys are never written as literals: each
 * comes from a stringSite method, which links a MutableCallSite on first use through
 * createCallSite. That call site's first call runs bootstrap, which decrypts one stringTable slot
 * with DES and rebinds the site to a constant. The static initializer fills stringTable,
 * decodedCache and threadCache, which decryptString reads. LinkageCache keeps, per numbered cell,
 * the linked handle or call site or the error that stopped it, so every later call reuses the
 * first outcome.
 */
package model;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;

public final class Entry
{
	/**
	 * Tested throughout the class; whenever it is true, each check throws a NullPointerException
	 * through throw null.
	 */
	public static transient boolean abortFlag;
	/**
	 * Set only by the constructor and copyFrom; toRecord does not write it, and fromRecord always
	 * constructs with false.
	 */
	private transient boolean required;
	/**
	 * Optional; while null, toRecord omits its key and fromRecord leaves it null when the key is
	 * absent.
	 */
	private transient String description;
	public transient long stamp;
	/**
	 * Written by toRecord under the key from stringSite0 and read back by fromRecord under
	 * stringSite5's key.
	 */
	public transient String primary;
	public transient String secondary;
	public transient String value;
	public transient boolean checked;
	/**
	 * Filled by the constructor with a string decrypted through stringSite11; not copied by
	 * copyFrom.
	 */
	public transient String caption;
	public transient String tag;
	/**
	 * Starts as UNSET; toRecord stores a boolean only for ENABLED or DISABLED.
	 */
	private transient Entry$Kind kind;
	public transient String extra;
	public transient int revision;
	/**
	 * Lazily filled by decryptString at the same index as stringTable; a null slot means that
	 * entry is not yet decrypted.
	 */
	private static transient String[] decodedCache;
	/**
	 * Holds ciphertext as ISO-8859-1 strings, so each char maps back to exactly one byte before
	 * decryption.
	 */
	private static transient String[] stringTable;
	/**
	 * Maps a thread id to an Object[] of Cipher, SecretKeyFactory and IvParameterSpec, so each
	 * thread initialises and uses its own Cipher.
	 */
	private static transient Map threadCache;
	// Base value from which the string decryption keys are derived
	private static transient long seed = Bootstrap2.combine(0x56fe2c40d7fd28bcL ^ 0x2d6463c8549a50eL,
			0x83bc01b5a62f94aL ^ 0x381e5a1b915c9896L, MethodHandles.lookup().lookupClass())
			.update(0x841f8a6080472d71L ^ 0x841f8527df76153aL);
	
	// Decrypts the packed string table with DES
	static
	{
		try
		{
			// Created before any string is decrypted, since decryptString reads it on its first
			// call.
			threadCache = new HashMap((9694748 ^ 9694737));
			final long key = seed ^ (0x7c4e14c8e6742749L ^ 0x7c4e6784cab6b048L);
			final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			final int mode = (-1701356871 ^ -1701356869);
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			// Builds the DES key with the same formula decryptString uses: byte 0 takes high bits
			// of key, and each later byte takes key shifted left by a multiple of i, then right by
			// a fixed amount, so each byte is a different slice of the 64-bit value.
			final byte[] keyBytes = new byte[(-123343743 ^ -123343735)];
			keyBytes[(-1099643044 ^ -1099643044)] = (byte)(key >>> (1646090651 ^ 1646090659));
			for (int i = (-1596494217 ^ -1596494218); i < (1332466055 ^ 1332466063); ++i) {
				keyBytes[i] = (byte)(key << i * (1716259153 ^ 1716259161) >>> (-1176442335 ^ -1176442343));
				if (abortFlag) {
					throw null;
				}
			}
			cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[(-958668956 ^ -958668948)]));
			// Sized to the total number of chunks across both data segments; count is the next
			// free slot.
			final String[] table = new String[(-1677580499 ^ -1677580508)];
			int count = (-1146020393 ^ -1146020393);
			String data = "";
			int length = ""
					.length();
			int chunk = (-1999911468 ^ -1999911484);
			int offset = (-175449627 ^ 175449626);
			// Data is read as chunks, each preceded by a char giving its length; the first chunk's
			// length comes from the initial chunk value, and offset starts one before the first
			// length char.
			outer: while (true) {
				offset++;
				String part = data.substring(offset, offset + chunk);
				int pass = (-1154311025 ^ 1154311024);
				if (abortFlag) {
					throw null;
				}
				do {
					// Each chunk is decrypted whole with doFinal, decoded by decodeUtf8 and
					// interned before being stored.
					final String decoded = decodeUtf8(cipher.doFinal(part.getBytes("ISO-8859-1"))).intern();
					switch (pass) {
						case 0: {
							table[count++] = decoded;
							// Moving offset past the chunk lands on the next length char; reaching
							// length ends the segment.
							if ((offset += chunk) < length) {
								chunk = data.charAt(offset);
								if (abortFlag) {
									throw null;
								}
								break;
							}
							// The table is published only after every chunk of the second segment
							// is stored, so decryptString never sees a partly filled table.
							stringTable = table;
							decodedCache = new String[(814952488 ^ 814952481)];
							if (abortFlag) {
								throw null;
							}
							break outer;
						}
						default: {
							// This branch handles the first segment; once it ends, data, length,
							// chunk and offset are reset to read the second segment with pass set
							// to 0.
							table[count++] = decoded;
							if ((offset += chunk) < length) {
								chunk = data.charAt(offset);
								if (abortFlag) {
									throw null;
								}
								continue outer;
							}
							data = "";
							length = ""
									.length();
							chunk = (-1681546190 ^ -1681546198);
							offset = (1068104155 ^ -1068104156);
							break;
						}
					}
					offset++;
					part = data.substring(offset, offset + chunk);
					pass = (-197288369 ^ -197288369);
				} while (!abortFlag);
				throw null;
			}
		}
		catch (Throwable thrown) {
			// Rethrows any checked exception from the crypto or encoding calls unchanged; because
			// it is not an Error, the JVM wraps it in an ExceptionInInitializerError.
			throw sneakyThrow(thrown);
		}
	}
	
	public Entry(final String primary, final String secondary, final boolean required) {
		// Each method XORs seed with its own constant, and each string call mixes that key with
		// another constant; decryptString turns the index and key back into a table slot and a DES
		// key.
		final long key = seed ^ (0xe8f03376662e33f0L ^ 0xe8f04274b9355acfL);
		this.revision = (1829311912 ^ 1829311879);
		this.caption = stringSite11((-390958460 ^ -390982391), 0xAE005D8360AD3697L ^ 0x8A8C9FACF6B219C5L ^ key);
		this.kind = Entry$Kind.UNSET;
		this.primary = primary;
		this.secondary = secondary;
		this.required = required;
	}
	
	public strictfp String getDescription() {
		return this.description;
	}
	
	public strictfp void setDescription(final String description) {
		this.description = description;
	}
	
	public strictfp boolean isRequired() {
		return this.required;
	}
	
	public strictfp CompoundTag toRecord() {
		final long key = seed ^ (0xf12ee92ab1f85a6fL ^ 0xf12ec1cd64f1f50eL);
		final CompoundTag record = new CompoundTag();
		try {
			// primary and secondary are always written, even when null is passed in.
			record.putString(stringSite0((-2040883958 ^ -2040879295), 0x548BA0E9DA6FBCD5L ^ 0x32501E93D766801BL ^ key), this.primary);
			record.putString(stringSite1((-67296861 ^ -67279398), 0x36A3FFAA5AB3D0L ^ 0x421E63F76456792EL ^ key), this.secondary);
			if (this.description != null) {
				record.putString(stringSite2((72361170 ^ 72354756), 0x1871629BF49938C3L ^ 0x441A438AD0911955L ^ key), this.description);
				if (abortFlag) {
					throw null;
				}
			}
			// ENABLED writes true under stringSite3's key, DISABLED writes false under
			// stringSite4's key, and UNSET writes nothing.
			if (this.kind == Entry$Kind.ENABLED) {
				record.putBoolean(stringSite3((-1029625779 ^ -1029606602), 0x4CF469669EA30F5CL ^ 0x52F19A8C8CA6DAAAL ^ key), true);
				if (abortFlag) {
					throw null;
				}
			}
			else if (this.kind == Entry$Kind.DISABLED) {
				record.putBoolean(stringSite4((364275114 ^ 364265169), 0xA8626450094EFF82L ^ 0xB66797BA1B4B2A74L ^ key), false);
				if (abortFlag) {
					throw null;
				}
			}
		}
		catch (FlowException ex) {
			// rethrowable returns its argument, so the same FlowException propagates unchanged.
			throw rethrowable(ex);
		}
		return record;
	}
	
	/**
	 * With no markers from FlowState.current(), the kind is read back: no key gives UNSET, true
	 * gives ENABLED, false gives DISABLED; for example a record holding true reaches the return
	 * just after ENABLED is set. With markers present, the description is skipped and the kind
	 * passes through ENABLED or DISABLED to UNSET.
	 */
	public static final strictfp Entry fromRecord(final CompoundTag record) {
		final long key = seed ^ (0xffacf23d03783268L ^ 0xffac9fc83fa9a329L);
		final String[] markers = FlowState.current();
		final Entry entry = new Entry(record.getString(stringSite5((32653916 ^ 32664268), 0x4C4C8C096705D848L ^ 0x50ECA57DD597C07CL ^ key)),
				record.getString(stringSite6((429306813 ^ 429293654), 0xB8F2C7FC6D1175F8L ^ 0xFA7CFC71621DF6B0L ^ key)), false);
		try {
			// Presence is checked before getString, so a missing description leaves the field
			// null; both hasKey calls pass a second int argument through to CompoundTag.
			boolean present = record.hasKey(stringSite7((-1394860641 ^ -1394843001), 0xEF18858DF96709A2L ^ 0x9F56AD55A8FBC61CL ^ key), (1435504749 ^ 1435504741));
			if (markers == null) {
				if (present) {
					if (abortFlag) {
						throw null;
					}
					entry.setDescription(record.getString(stringSite8((777646638 ^ 777641272), 0x13447FCB193DF3D2L ^ 0x4F2F1BC8D4EDEC64L ^ key)));
					if (abortFlag) {
						throw null;
					}
				}
				// A missing boolean key is read as UNSET and returns at once, matching toRecord
				// writing nothing for UNSET.
				present = record.hasKey(stringSite9((1297727313 ^ 1297711418), 0x4E29CEDA63AA056EL ^ 0x21BC6DF12330BA7L ^ key), (-1509387002 ^ -1509387001));
				if (!present) {
					entry.setKind(Entry$Kind.UNSET);
					if (abortFlag) {
						throw null;
					}
					return entry;
				}
				if (abortFlag) {
					throw null;
				}
				present = record.getBoolean(stringSite10((915889514 ^ 915867153), 0xD9A8506F3433A866L ^ 0xC7ADE697CFEE43B0L ^ key));
				if (abortFlag) {
					throw null;
				}
			}
			if (present) {
				entry.setKind(Entry$Kind.ENABLED);
				if (markers == null) {
					return entry;
				}
				if (abortFlag) {
					throw null;
				}
			}
			entry.setKind(Entry$Kind.DISABLED);
			if (markers == null) {
				return entry;
			}
			if (abortFlag) {
				throw null;
			}
			entry.setKind(Entry$Kind.UNSET);
		}
		catch (FlowException e) {
			throw rethrowable(e);
		}
		if (abortFlag) {
			throw null;
		}
		return entry;
	}
	
	public strictfp Entry$Kind getKind() {
		return this.kind;
	}
	
	public strictfp void setKind(final Entry$Kind kind) {
		this.kind = kind;
	}
	
	/**
	 * The unchecked cast to T erases at run time, so t is thrown as itself, even if checked; the
	 * RuntimeException return type lets callers write throw sneakyThrow(...).
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T)t;
	}
	
	/**
	 * Copies the record-backed fields and required; caption, revision and the other public fields
	 * keep their own values.
	 */
	public strictfp void copyFrom(final Entry other) {
		this.secondary = other.secondary;
		this.primary = other.primary;
		this.setKind(other.getKind());
		this.description = other.getDescription();
		this.required = other.isRequired();
	}
	
	/**
	 * Cell 0 caches the handle to bootstrap; a failed lookup is stored as a LinkageError, so every
	 * later call rethrows that same error from get().
	 */
	private static MethodHandle bootstrapHandle0() {
	    LinkageCache linkageCache = LinkageCache.cells.get( 0 );
	    if ( linkageCache == null ) {
	        try {
	            MethodHandle handle = MethodHandles.lookup().findStatic(Entry.class, "", bootstrapType0());
	            linkageCache = LinkageCache.keep( 0, handle, null );
	        } catch (LinkageError error) {
	            linkageCache = LinkageCache.keep( 0, null, error );
	        } catch (ReflectiveOperationException error) {
	            linkageCache = LinkageCache.keep(0, null, LinkageCache.failure( error ));
	        }
	    }
	    return (MethodHandle)linkageCache.get();
	 }
	
	private static final strictfp Object bootstrap(final MethodHandles.Lookup lookup, final MutableCallSite mutableCallSite, final String name, final Object[] array) {
	    // asCollector boxed the call site's int and long into array, so slot 0 is the index and
	    // slot 1 the key.
	    final String decrypted = decryptString(((Integer)array[0]).intValue(), ((Long)array[1]).longValue());
	    final MethodHandle constant = MethodHandles.constant(String.class, decrypted);

	    // Parameter types of the call site, which the constant handle ignores
	    Class[] paramTypes = new Class[2];
	    paramTypes[0] = int.class;
	    paramTypes[1] = long.class;

	    // Bind the call site to the decrypted constant from now on
	    mutableCallSite.setTarget( MethodHandles.dropArguments(constant, 0, paramTypes) );
	    // The first call gets the value directly; later calls through the rebound site skip
	    // decryption entirely.
	    return decrypted;
	}
	
	/**
	 * Identity method returning its argument so callers can write throw rethrowable(ex).
	 */
	private static final strictfp FlowException rethrowable(final FlowException exception) {
		return exception;
	}
	
	/**
	 * The output char array is as long as the input, since every decoded char uses at least one
	 * byte, and count tracks how many are filled.
	 */
	private static final strictfp String decodeUtf8(final byte[] array) {
	    int count = 0;
	    int length;
	    char[] value = new char[length = array.length];
	    int flag = 0;

	    while (flag < length) {
	        int current;
	        // Bytes below 192 become one char each, including 128 to 191; for example byte 65
	        // gives 'A'.
	        if ((current = 255 & array[flag]) < 192) {
	            value[count++] = (char) current;
	            if (abortFlag) {
	                throw null;
	            }
	        } else if (current < 224) {
	            // Two-byte form: 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9.
	            char high = (char) ((char) (current & 31) << 6);
	            ++flag;
	            value[count++] = (char) (high | (char) (array[flag] & 63));
	            if (abortFlag) {
	                throw null;
	            }
	        } else if (flag < length - 2) {
	            // Three-byte form, used only when two more bytes follow: 0xE2 0x82 0xAC gives
	            // 0x2000 | 0x80 | 0x2C = 0x20AC; a lead byte of 224 or more with fewer than two
	            // bytes after it is dropped.
	            char high = (char) ((char) (current & 15) << 12);
	            ++flag;
	            char middle = (char) (high | (char) (array[flag] & 63) << 6);
	            ++flag;
	            value[count++] = (char) (middle | (char) (array[flag] & 63));
	        }
	        
	        // Advances past the last byte read for this char, whichever form it had.
	        ++flag;
	        if (abortFlag) {
	            throw null;
	        }
	    }

	    return new String(value, 0, count);
	}

	private static final strictfp String decryptString(final int index, final long key) {
	    try {
	        // Calculate the actual index into the stringTable array
	        final int stringTableIndex = index ^ (int) (key & (0x124830b2a796c40eL ^ 0x124830b2a796bbf1L))
	                ^ (-638720126 ^ -638729986);

	        // If the decoded string is not already in the cache
	        if (decodedCache[stringTableIndex] == null) {
	            // The cached array is reused by later calls on the same thread; only the key and
	            // the cipher init change per string.
	            Object[] cipherCache = null;
	            cached: {
	                try {
	                    // Get the current thread's ID
	                    final Long currentThreadId = Thread.currentThread().getId();

	                    // Try to retrieve the cipher resources associated with the current thread's ID from the cache
	                    cipherCache = (Object[]) threadCache.get(currentThreadId);
	                    if (cipherCache != null) {
	                        break cached;
	                    }

	                    // Create a new array to hold the cipher resources
	                    cipherCache = new Object[(569906433 ^ 569906434)];

	                    // Initialize the cipher with the "DES/CBC/PKCS5Padding" algorithm
	                    cipherCache[(-582015998 ^ -582015998)] = Cipher.getInstance("DES/CBC/PKCS5Padding");

	                    // Initialize the secret key factory with the "DES" algorithm
	                    cipherCache[(918280083 ^ 918280082)] = SecretKeyFactory.getInstance("DES");

	                    // Initialize the initialization vector with an 8-byte array of zeros
	                    cipherCache[(1310494923 ^ 1310494921)] = new IvParameterSpec(new byte[(1718315478 ^ 1718315486)]);

	                    // Add the cipher resources to the cache
	                    threadCache.put(currentThreadId, cipherCache);
	                } catch (final Exception ex) {
	                    throw new RuntimeException(" /trolmoment5977", ex);
	                }

	                if (abortFlag) {
	                    throw null;
	                }
	            }

	            // Derive the decryption key from the given value
	            final byte[] keyBytes = new byte[(2008609155 ^ 2008609163)];
	            // Same key derivation as the static initializer, but from the per-call key, so
	            // each string can use its own DES key.
	            keyBytes[(1986032804 ^ 1986032804)] = (byte) (key >>> (-1882975180 ^ -1882975220));
	            for (int i = (786438917 ^ 786438916); i < (-1901246904 ^ -1901246912); ++i) {
	                keyBytes[i] = (byte) (key << i * (-1691644578 ^ -1691644586) >>> (1333320224 ^ 1333320216));
	                if (abortFlag) {
	                    throw null;
	                }
	            }

	            // Create a DESKeySpec object from the decryption key
	            final DESKeySpec desKeySpec = new DESKeySpec(keyBytes);

	            // Generate a secret key from the DESKeySpec object
	            final SecretKey secrets = ((SecretKeyFactory) cipherCache[(607118568 ^ 607118569)])
	                    .generateSecret(desKeySpec);

	            // Initialize the cipher with the secret key and the initialization vector
	            ((Cipher) cipherCache[(1978251078 ^ 1978251078)]).init((1223947720 ^ 1223947722), secrets,
	                    (IvParameterSpec) cipherCache[(-1980178648 ^ -1980178646)]);

	            // Get the encrypted string bytes
	            final byte[] encryptedBytes = stringTable[stringTableIndex].getBytes("ISO-8859-1");

	            // Decrypt the string bytes using the cipher
	            final byte[] decryptedBytes = ((Cipher) cipherCache[(-684211564 ^ -684211564)]).doFinal(encryptedBytes);

	            // Decode the decrypted string bytes using the decodeUtf8 method
	            decodedCache[stringTableIndex] = decodeUtf8(decryptedBytes);
	        }

	        // Return the decoded string from the cache
	        return decodedCache[stringTableIndex];
	    } catch (Throwable thrown) {
	        // Checked exceptions such as bad padding or an unknown encoding leave unchanged and
	        // undeclared.
	        throw sneakyThrow(thrown);
	    }
	}
	
	/**
	 * Has the shape of an invokedynamic bootstrap method and is called through cell 2's handle,
	 * with the lookup, name and requested call type.
	 */
	private static final strictfp CallSite createCallSite(MethodHandles.Lookup lastMethodInStack, String outsidePoolEntered, MethodType callTypeRequested) {
	    MutableCallSite callSite = new MutableCallSite(callTypeRequested);
	    try {
	        // asCollector gathers the call's arguments into the Object[] that bootstrap takes
	        // last, and insertArguments fills its first three parameters, leaving one Object per
	        // call argument.
	        MethodHandle collector = bootstrapHandle0().asCollector(Object[].class, callTypeRequested.parameterCount());
	        Object[] leadingArguments = new Object[] {lastMethodInStack, callSite, outsidePoolEntered};
	        MethodHandle bound = MethodHandles.insertArguments(collector, 0, leadingArguments);
	        // explicitCastArguments adapts (Object, Object)Object to the requested (int,
	        // long)String by boxing the arguments and casting the result.
	        MethodHandle target = MethodHandles.explicitCastArguments(bound, callTypeRequested);
	        callSite.setTarget(target);
	    } catch (Exception exception) {
	        // Any linking failure becomes a RuntimeException whose message carries the name and
	        // call type.
	        throw new RuntimeException(" /trolmoment5977" + " : " + outsidePoolEntered + " : " + callTypeRequested.toString(), exception);
	    }
	    if (abortFlag) {
	        throw null;
	    }
	    // The returned site's initial target runs bootstrap, which then replaces the target with a
	    // constant.
	    return callSite;
	}

	private static MethodType bootstrapType0() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static String stringSite0(int index, long key) {
		// Cell 1 keeps this method's own call site, so its decrypted constant is never shared with
		// another stringSite method.
		LinkageCache linked = LinkageCache.cells.get(1);
		if (linked == null) {
			try {
				// site runs createCallSite and checks its result; any failure reaches here as a
				// LinkageError, since BootstrapMethodError is one, and is cached.
				linked = LinkageCache.keep(1, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(1, null, error);
			}
		}
		try {
			// invokeExact requires the static types (int, long)String to match the site's type
			// exactly, which stringSiteType guarantees.
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			// pass throws the Throwable unchanged, so bootstrap errors surface without wrapping.
			throw LinkageCache.pass(thrown);
		}
	}

	private static MethodHandle createCallSiteHandle() {
		// Cell 2 is shared by every stringSite method, so the createCallSite handle is looked up
		// only once.
		LinkageCache linked = LinkageCache.cells.get(2);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(2, MethodHandles.lookup().findStatic(Entry.class, "", createCallSiteType()), null);
			} catch (ReflectiveOperationException error) {
				linked = LinkageCache.keep(2, null, LinkageCache.failure(error));
			} catch (LinkageError error) {
				linked = LinkageCache.keep(2, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType createCallSiteType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}

	/**
	 * Must match the (int, long) call and String result in each stringSite method, or
	 * LinkageCache.site throws WrongMethodTypeException.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	/**
	 * Same as stringSite0 but with cell 3; stringSite2 through stringSite11 continue with cells 4
	 * through 13, skipping cell 2, which createCallSiteHandle owns.
	 */
	private static String stringSite1(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(3);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(3, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite2(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(4);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(4, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite3(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(5);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(5, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite4(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(6);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(6, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite5(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(7);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(7, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite6(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(8);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(8, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite7(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(9);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(9, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite8(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(10);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(10, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite9(int index, long key) {
		LinkageCache linked = LinkageCache.cells.get(11);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(11, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite10(int index, long key) {
		// Cell 12 holds the site whose constant is the key fromRecord passes to getBoolean.
		LinkageCache linked = LinkageCache.cells.get(12);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(12, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String stringSite11(int index, long key) {
		// Cell 13 holds the site used only by the constructor for caption.
		LinkageCache linked = LinkageCache.cells.get(13);
		if (linked == null) {
			try {
				linked = LinkageCache.keep(13, LinkageCache.site(createCallSiteHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = LinkageCache.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	// Holds each linked handle or call site, or the error that prevented linking it
	private static final class LinkageCache {
		/**
		 * Fourteen cells: 0 holds the bootstrap handle, 2 the createCallSite handle, and 1 and 3
		 * to 13 one call site per stringSite method.
		 */
		static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(14);
		final Object value;
		final LinkageError error;

		LinkageCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCache keep(int cell, Object value, LinkageError error) {
			// compareAndSet keeps the first stored result, and returning the cell's current value
			// makes racing threads share one site or error.
			cells.compareAndSet(cell, null, new LinkageCache(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				// The stored error is rethrown on every access instead of retrying the link.
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				// arguments[2] is the requested MethodType, so a site whose target has any other
				// type is rejected.
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				// Errors pass through as they are; any other Throwable is wrapped in
				// BootstrapMethodError.
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires a bootstrap with at least two parameters and a Lookup first; the result
				// is passed through identity on the class in arguments[2], which casts it to that
				// type.
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError already present as the cause is reused; otherwise each reflective
			// exception maps to its matching error, with IncompatibleClassChangeError as the
			// default.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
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
			// The new error's cause is the original cause if there is one, else the reflective
			// exception itself.
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// Same erased-cast rethrow as sneakyThrow, used by the stringSite methods.
			throw (T) thrown;
		}
	}
}
