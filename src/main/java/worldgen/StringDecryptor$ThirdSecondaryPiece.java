package worldgen;

import common.Bootstrap2;
import common.FlowException;
import common.FlowState;
import world.BlockPos;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import game.World;
import __.BoundingBox;
import game.StructurePiece;
import game.Direction;
import game.Blocks;
import pieces.Pieces$RootPiece;
import pieces.Pieces$Piece;

public final class StringDecryptor$ThirdSecondaryPiece extends Pieces$Piece {

	private static transient long keySeed = Bootstrap2.combine(
			0x8E8F45456B4061ECl ^ 0xBD14E9B40A16BDDFl,
			0x8229AED6D293EF79l ^ 0xF9A846901B236BA6l,
			MethodHandles.lookup().lookupClass()
	).update(0x87B2E0900705B7ADl ^ 0x87B20C3C5242CE54l);

	public static transient boolean aborted;

	private static transient Map cipherByThread;

	private static transient String[] encryptedStrings;

	private static transient String[] decodedCache;

	private transient boolean useCipher;

	static {
		try {
			cipherByThread = new HashMap(13);
			final long key = keySeed ^ (0x6057D139A1E8EDA2l ^ 0x6057D3021FEE2B48l);
			Cipher x = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory f = SecretKeyFactory.getInstance("DES");
			final byte[] b=new byte[8];
			for(int z=0;z<8;++z) {
				b[z]=(byte)(key>>>(56-8*z));
				if(aborted) throw null;
			}
			x.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
			// the first chunk is 48 chars long, each later one is preceded by a char holding its length
			final String[] table = new String[2];
			int n = 0;
			final String data = "";
			final int length = data.length();
			int size = 48;
			int pos = -1;
			while(true) {
				++pos;
				final String chunk = data.substring(pos, pos + size);
				if(aborted) throw null;
				final String plain = decodeChars(x.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
				if(aborted) throw null;
				table[n++] = plain;
				if((pos += size) >= length)
					break;
				size = data.charAt(pos);
				if(aborted) throw null;
			}
			encryptedStrings = table;
			decodedCache = new String[2];
			if(aborted) throw null;
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}

	private static final strictfp String decodeChars(final byte[] ch) {
		int i=0, c, o=0, n=ch.length;
		char[] out=new char[n];
		while(i<n) {
			if((c=ch[i]&0xff)<192) {
				out[o++]=(char)c;
				if(aborted) throw null;
			}
			else if(c<224) {
				out[o++]=(char)((
					(char)(c&31)<<6)
				|(ch[++i]&63));
				if(aborted) throw null;
			}
			else if(i<(n-2)) {
				out[o++]=(char)((
					(char)(c&15)<<12)
				|((char)(ch[++i]&63)<<6)
				|(ch[++i]&63));
			}
			++i;
			if(aborted) throw null;
		}
		return new String(out,0,o);
	}

	private static final strictfp String lookupString(final int o, final long key) {
		try {
			final int i = (o ^ (int)(key & 0x7fff) ^ 9757);
			if(decodedCache[i] == null) {
				Object[] a;
				try {
					// one cipher, key factory and IV per thread
					final Long tid = Thread.currentThread().getId();
					a = (Object[])cipherByThread.get(tid);
					if(a == null) {
						a = new Object[3];
						a[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
						a[1] = SecretKeyFactory.getInstance("DES");
						a[2] = new IvParameterSpec(new byte[8]);

						cipherByThread.put(tid, a);
					}
				}
				catch(Exception x) {
					throw new RuntimeException(" /trolmoment6497$trolmoment7476", x);
				}

				final byte[] b=new byte[8];
				for(int z=0;z<8;++z) {
					b[z]=(byte)(key>>>(56-8*z));
					if(aborted) throw null;
				}

				final DESKeySpec ks=new DESKeySpec(b);
				final SecretKey k=((SecretKeyFactory)a[1]).generateSecret(ks);

				((Cipher)a[0]).init(Cipher.DECRYPT_MODE,k,(IvParameterSpec)a[2]);
				decodedCache[i] = decodeChars(((Cipher)a[0]).doFinal(encryptedStrings[i].getBytes("ISO-8859-1")));
			}
			return decodedCache[i];
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}

	@Override
	protected strictfp void writeData(final CompoundTag stream) {
		final long key = keySeed ^ (0xBDFC315A41BB2D2Cl ^ 0xBDFC710BC2894FC5l);
		super.writeData(stream);
		stream.setBoolean(callSiteStringOne(0x6A80, 0xb562c4a7de45eb7al ^ 0x99cef19cadeec35fl ^ key), this.useCipher);
	}

	@Override
	protected strictfp void readData(final CompoundTag stream) {
		final long key = keySeed ^ (0x2C067D9D259D7FDCl ^ 0x2C066719858C670Al);
		super.readData(stream);
		this.useCipher = stream.getBoolean(callSiteStringTwo(0x3B24, 0xee1863318d2530c8l ^ 0xdb052c7b42653377l ^ key));
	}

	private static final strictfp FlowException unwrap(FlowException e) {
		return e;
	}

	public static final strictfp StringDecryptor$ThirdSecondaryPiece create(final List flips, final Random random, final int salt, final int x, final int z, final Direction config, final int size) {
		final long key = keySeed ^ (0x787A7F522CB84C45l ^ 0x787A2CD6B00E3432l);
		final BoundingBox p = BoundingBox.create(salt, x, z, -1, 0, 0, 5, 7, 5, config);
		try {
			if(!StringDecryptor$ThirdSecondaryPiece.isValid(p))
				return null;
			if(StructurePiece.find(flips, p) != null)
				return null;
			if(aborted) throw null;
			final StringDecryptor$ThirdSecondaryPiece structure = new StringDecryptor$ThirdSecondaryPiece(size, random, p, config);
			if(aborted) throw null;
			return structure;
		}
		catch(FlowException e) {
			throw StringDecryptor$ThirdSecondaryPiece.unwrap(e);
		}
	}

	public StringDecryptor$ThirdSecondaryPiece() { }

	@Override
	public strictfp boolean generate(final World t, final Random random, final BoundingBox p) {
		final long key = keySeed ^ (0x3EC78B48C5D6E0F5l ^ 0x3EC7E05F52E59BE8l);
		FlowState.current();
		tryPlace(t,p,0,0,0,4,1,4,Blocks.WALL.state(),Blocks.WALL.state(),false);
		try {
			tryPlace(t,p,0,2,0,4,5,4,Blocks.AIR.state(),Blocks.AIR.state(),false);
			tryPlace(t,p,0,2,0,0,5,4,Blocks.WALL.state(),Blocks.WALL.state(),false);
			tryPlace(t,p,0,3,1,0,4,1,Blocks.BARS.state(),Blocks.BARS.state(),false);
			tryPlace(t,p,0,3,3,0,4,3,Blocks.BARS.state(),Blocks.BARS.state(),false);
			tryPlace(t,p,4,2,0,4,5,0,Blocks.WALL.state(),Blocks.WALL.state(),false);
			tryPlace(t,p,1,2,4,4,5,4,Blocks.WALL.state(),Blocks.WALL.state(),false);
			tryPlace(t,p,1,3,4,1,4,4,Blocks.BARS.state(),Blocks.WALL.state(),false);
			tryPlace(t,p,3,3,4,3,4,4,Blocks.BARS.state(),Blocks.WALL.state(),false);
			try {
				if(this.useCipher) {
					if(aborted) throw null;
					final boolean inside = p.contains(new BlockPos(getXWithOffset(1,3),getYWithOffset(2),getZWithOffset(1,3)));
					if(aborted) throw null;
					if(inside) {
						this.useCipher=false;
						placeAt(t,p,random,1,2,3,chestContents,2+random.nextInt(4));
						if(aborted) throw null;
					}
				}
			}
			catch(FlowException e) {
				throw StringDecryptor$ThirdSecondaryPiece.unwrap(e);
			}
		}
		catch(FlowException e) {
			throw StringDecryptor$ThirdSecondaryPiece.unwrap(e);
		}
		tryPlace(t,p,0,6,0,4,6,4,Blocks.WALL.state(),Blocks.WALL.state(),false);
		for(int i=0;i<=4;++i) {
			if(aborted) throw null;
			for(int j=0;j<=4;++j)
				fillRow(t,Blocks.WALL.state(),i,-1,j,p);
		}
		return true;
	}

	public StringDecryptor$ThirdSecondaryPiece(final int salt, final Random random, final BoundingBox p, final Direction config) {
		super(salt);
		final long key = keySeed ^ (0xEF09BAC0B3223891l ^ 0xEF09845B0BDDFDEFl);
		this.facing = config;
		this.boundingBox = p;
		final boolean picked = random.nextInt(3)==0;
		if(picked && aborted) throw null;
		this.useCipher = picked;
	}

	@Override
	public strictfp void addChildren(final StructurePiece l, final List terrains, final Random random) {
		addNext((Pieces$RootPiece)l,terrains,random,0,1,true);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

    private static String callSiteStringOne(final int i, final long key) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.store(0, LinkageCell.invokeBootstrap(callSiteStringOne$bootstrapHandle(), MethodHandles.lookup(), "", callSiteStringOne$type()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.store(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowAs(t);
        }
    }
    private static MethodHandle callSiteStringOne$bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.store(1, MethodHandles.lookup().findStatic(StringDecryptor$ThirdSecondaryPiece.class, "", callSiteStringOne$bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(e));
            } catch (LinkageError e) {
                cell = LinkageCell.store(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }
    private static MethodType callSiteStringOne$bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    private static MethodType callSiteStringOne$type() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        static LinkageCell store(int name, Object value, LinkageError error) {
            cells.compareAndSet(name, null, new LinkageCell(value, error));
            return cells.get(name);
        }
        Object get() { if (error != null) { throw error; } return value; }
        static Object invokeBootstrap(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite) result).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); }
                return result;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object invokeConstant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) { return (LinkageError) e.getCause(); }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) { err = new IllegalAccessError(e.getMessage()); }
            if (e instanceof NoSuchMethodException) { err = new NoSuchMethodError(e.getMessage()); }
            if (e instanceof NoSuchFieldException) { err = new NoSuchFieldError(e.getMessage()); }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException rethrowAs(Throwable t) throws T { throw (T) t; }
    }
    private static final strictfp Object bootstrapConstant(MethodHandles.Lookup caller, MutableCallSite site, String desc, Object[] params) {
        int handle = (Integer) params[0];
        long key = (Long)params[1];
        String val = lookupString(handle, key);
        MethodHandle x = MethodHandles.constant(String.class, val);
        Class[] p = new Class[2];
        p[0] = Integer.TYPE;
        p[1] = Long.TYPE;
        site.setTarget(MethodHandles.dropArguments( x, 0, p ));
        return val;
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.store(2, MethodHandles.lookup().findStatic(StringDecryptor$ThirdSecondaryPiece.class, "", bootstrapConstantType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.store(2, null, LinkageCell.toLinkageError(e));
            } catch (LinkageError e) {
                cell = LinkageCell.store(2, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapConstantType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class);
    }

    private static final strictfp CallSite bootstrapSite(MethodHandles.Lookup caller, String desc, MethodType type) {
        MutableCallSite site = new MutableCallSite( type );
        try {
            MethodHandle m = StringDecryptor$ThirdSecondaryPiece.bootstrapHandle().asCollector( Object[].class, type.parameterCount() );
            Object[] params = new Object[3];
            params[0] = caller;
            params[1] = site;
            params[2] = desc;
            site.setTarget(MethodHandles.explicitCastArguments( MethodHandles.insertArguments( m, 0, params ), type));
        }
        catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(" /trolmoment6497$trolmoment7476").append(" : ").append(desc).append(" : ").append(type.toString()).toString(), e);
        }
        if (aborted) throw null;
        return site;
    }

    private static String callSiteStringTwo(final int i, final long key) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.store(3, LinkageCell.invokeBootstrap(callSiteStringOne$bootstrapHandle(), MethodHandles.lookup(), "", callSiteStringOne$type()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.store(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowAs(t);
        }
    }

}
