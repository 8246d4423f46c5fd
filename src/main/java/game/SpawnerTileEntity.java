package game;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import tag.CompoundTag;
import __.Packet;
import __.TagPayload;

/**
 * Block entity whose ticking, data and events are handled by a
 * {@link BlockLogic} delegate.
 */
public final class SpawnerTileEntity extends TileEntity 
		implements Tickable
{
	/**
	 * When set, the guarded code paths abort with a {@link NullPointerException}.
	 */
	public static transient boolean halted;

	/**
	 * Class key from which the DES key is derived.
	 */
	private transient static final long key65 = Bootstrap2.combine(
					0xfd2800c40abcbe8aL ^ 0xe6ea7d90dca276c7L, 
					0xf8c39c7bf3ee84f7L ^ 0x1871ce08e923c956L,
					MethodHandles.lookup().lookupClass()).
			update(0xe8d05f85b0834f3aL ^ 0xe8d0b3459b57818bL);

	/**
	 * The delegate.
	 */
	private transient final BlockLogic delegate = 
			new SpawnerTileEntity$1(this);
	
	/**
	 * Returns the delegate.
	 */
	public strictfp BlockLogic getDelegate() {
		return delegate;
	}

	public strictfp BlockLogic getSpawnerLogic() {
		return getDelegate();
	}
	

	/**
	 * Writes this entity and its delegate into the tag.
	 */
	@Override
	public strictfp void writeTo(CompoundTag trb) {
		super.writeTo(trb);
		getDelegate().save(trb);
	}

	/**
	 * Always true.
	 */
	@Override
	public strictfp boolean isRestricted() {
		return (int)(137396853L ^ 137396852L) != 0;
	}

	/**
	 * Ticks the delegate.
	 */
	@Override
	public strictfp void onTick() {
		getDelegate().tick();
	}
		
	/**
	 * Lets the delegate handle the event first, then the base class.
	 */
	@Override
	public strictfp boolean receiveEvent(int op, int opcode) {
		final String[] flags = FlowState.current();
		boolean field = getDelegate().triggerEvent(op);
			
		if(flags != null) return field;
			
		if(field)
			return (int)(1808970642L ^ 1808970643L) != 0;
		
		if(halted) throw null;
		field = super.receiveEvent(op, opcode);
		if(halted) throw null;
		if(field)
			return (int)(1808970642L ^ 1808970643L) != 0;
		if(halted) throw null;
		return (int)(-68822617L ^ -68822617L) != 0;
	}
	
	/** 
	 * The {@code token} field. This key is removed from the tag
	 * of the update packet; it is decrypted when the class loads.
	 */	
	private static final String token;

	/*
	 * Derives the DES key and decrypts the token.
	 */
	static 
	{
		try
		{
			final long localkey = key65 ^ 0x29e8131919fb9466L ^ 0x29e84c187c6ebb31L; 
			
			final Cipher cipher 
				= Cipher.getInstance("DES/CBC/PKCS5Padding"); 
			
			/**
			 * The cipher's mode: {@value Cipher#DECRYPT_MODE}.
			 */
			final int ciphermode = (int)(-1211027615L ^ -1211027613L);
			
			/**
			 * Key factory for DES conversion and validation 
			 */
			final SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
	
			/**
			 * The DES key bytes, taken from the class key.
			 */
			final byte[] keyArray = 
					new byte[(int)(2142725058L ^ 2142725066L)];
				
			keyArray[(int)(-789625049L ^ -789625049L)] = 
					(byte) (localkey >>> (int)(-961173404L ^ -961173412L));
			
			for(int dk = 1 ^ 0; dk < (int)(-1196347347L ^ -1196347355L); dk++)
			{ 
				keyArray[dk] = (byte)(localkey << (dk * (int)(-1970302669L ^ -1970302661L)) >>> (int)(-1374187572L ^ -1374187532L));
				if(halted) throw null;
			}
	
			/**
			 * The DES key.
			 */
			final SecretKey secretkey 
				= factory.generateSecret(new DESKeySpec(keyArray));
			
			/**
			 * The initialization vector; all zero.
			 */
			final byte[] ebytes = 
					new byte[(int)(1718730484L ^ 1718730492)]; 
			
			cipher.init(
					ciphermode,
					secretkey, 
					new IvParameterSpec(ebytes) 
				);
			
			if(halted) throw null;
			token = decodeString(
					cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
			if(halted) throw null;
		}
		catch (Throwable _oof)
		{
			throw sneakyThrow(_oof);
		}
	}
	
	
	/**
	 * Builds the update packet from this entity's data, without the
	 * {@link #token} entry.
	 */
	@Override
	public strictfp Packet getUpdatePacket() 
	{
		final long localkey 
				= key65 ^ 0xd734d8ec3afb23f4L ^ 0xd734f993a0dcadecL; 
		final CompoundTag handshake = 
				new CompoundTag();
		
		this.writeTo(
			handshake
		);
		
		handshake.remove(token);
		
		return new TagPayload(
				this.position, 
				(int)(154831496L ^ 154831497L),
				handshake
		);
	}
	
	/**
	 * Reads this entity and its delegate from the tag.
	 */
	@Override
	public strictfp void readFrom(CompoundTag trb) {
		super.readFrom(trb);
		getDelegate().load(trb);
	}
	
	/**
	 * Decodes one-, two- and three-byte sequences into characters.
	 * @return - the decoded string.
	 */
	private static final strictfp String decodeString(byte[] aux) 
	{
		int size = (int)(101113590L ^ 101113590L); 
        char[] charArray = new char[aux.length];
        int len = aux.length;

        /**
         * A three-byte sequence cut off at the end is skipped.
         */
        for(int i = 0; i < len; i++) {
            int index; 
            if ((index = aux[i] & (int)(-1469834149L ^ -1469834076L)) < (int)(1456140617L ^ 1456140681L)) {
                charArray[size++] = (char)index;
                if(halted) throw null;
            } else if (index < (int)(-532670366L ^ -532670334L)) {
                char b = (char) ((char)((char)index
						& (char) (-282311639L ^ -282311626L)) << (int)(-398602988L ^ -398602990L));
                b = (char)(b | (char)(aux[++i] & (int)(203718481L ^ 203718510L)));
                charArray[size++] = (char)b;
                if(halted) throw null;
            } else if (i < len - (int)(-53748189L ^ -53748191L)) {
                char d = (char) (((char)((char)index
						& (char) (-1083673531L ^ -1083673526L)) << (int)(794863578L ^ 794863574L)));
                int value = aux[++i] & (int)(-692396750L ^ -692396787L);
                index = value << (int)(-502117589L ^ -502117587L);
                char dd = (char)((char)index & (char) 0x1FC0);
                d = (char)(d | dd);
                value = aux[++i] & (int)(-1464186187L ^ -1464186230L);
                charArray[size++] = (char)(d | value);
            }
            if(halted) throw null;
        }
        return new String(charArray, (int)(-2145838675L ^ -2145838675L), size);
    }
	
	
	/**
	 * Throws the given {@link Throwable} unchecked; declared to return a
	 * {@link RuntimeException} so callers can write {@code throw}.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException 
		sneakyThrow(Throwable tobeThrown) throws T
	{
	        throw (T) tobeThrown;
	}
		
	
	public SpawnerTileEntity() {super();}
	
	
}
