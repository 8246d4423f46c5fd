/*
 * Formats property map entries as name=value for Guava's transform, and keeps a table of strings
 * that it decrypts with DES in CBC mode only when they are needed. The static block derives an
 * 8-byte key from key, splits a packed string into ciphertext chunks stored in strings, sets up an
 * empty decodedStrings cache, and fetches one value through invokeDecryptInit. String lookups go
 * through MutableCallSite objects built by bootstrap, whose target receives the lookup, site, name
 * and boxed arguments. Linkage stores the handles and call sites in a four-slot atomic array in
 * which the first stored value wins.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.base.Function;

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
import game.Property;

final class EntryFormatter implements Function
{
	
    private static transient String[] strings;

private static transient long key = Bootstrap2.combine(0x29dd3490da180267L^0x6193521e079bebccL, 0x1b52428f5b32643cL^0xef2ad4afc9f1c26eL, MethodHandles.lookup().lookupClass()).update(0x82ae897d04e051ceL^0x82aef7cc0d4c6113L);

    private static transient String[] decodedStrings;

    // when set, the guarded code paths throw
    public static transient boolean disabled;

    private static transient String cachedSite;

	/**
	 * Holds one Cipher, key factory and IV per thread, keyed by thread id, so decryptString does
	 * not rebuild them each call.
	 */
	private static transient Map threadCiphers = new HashMap(13);

    static 
    {

        try 
        {

    long localKey = key ^ (0xb18082556cd45b29L ^ 0xb180d5a8866c2119L);

	    Cipher decryptionCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		byte[] keyBytes = new byte[8];

   		// Key bytes are taken big-endian: byte 0 is the top 8 bits, and for i = 1 the shift left
   		// by 8 then unsigned shift right by 56 yields the second-highest byte, and so on down to
   		// the lowest.
   		keyBytes[0] = (byte) (localKey >>> 56);

        for (int i = 1; i < 8; i++) 
        {
            keyBytes[i] = (byte) ((localKey << i * 8) >>> 56);
        }

 		// Uses the same IV form as decryptString, a fresh eight-byte array.
 		decryptionCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
   		String[] encryptedStrings = new String[2];

        // the first chunk is 32 chars long, each later length is the char that follows the previous chunk
        String packed = "";
        int length = packed.length();
        int count = 0;
        int delta = 32;
        int next = -1;

        while (true)
        {
            // next starts at -1, so the first chunk begins at 0; after a chunk, next points at its
            // length char and this increment skips past it. With delta 32, the first chunk is
            // chars 0 to 31, char 32 gives the next length L, and the next chunk spans 33 to
            // 33+L-1.
            next++;
           	String substring = packed.substring(next, next + delta);
           	// ISO-8859-1 maps each char from 0 to 255 to one byte, so the chunk's chars become the
           	// ciphertext bytes one to one.
           	encryptedStrings[count++] = (bytesToString(decryptionCipher.doFinal(substring.getBytes("ISO-8859-1")))).intern();

            if ((next += delta) >= length)
            {
                break;
            }

            delta = packed.charAt(next);
       	}
    
   		strings = encryptedStrings;
           	
   		String[] begin = new String[2];
   		// Same length as strings; entries stay null until decryptString fills them.
   		decodedStrings = begin;

		cachedSite = invokeDecryptInit(-411988453 ^ -411976817, 0x4a68428dd33a0ebL ^ 0x11e2709ccb3e9153L ^ localKey);

        }

        catch (Throwable t)
        {
            // Throws the original Throwable, checked or not, without wrapping it.
            throw rethrow(t);
        }
	}
	
	private static final FlowException pass(final FlowException e)
	{	        
		return e;
	}


    /**
     * Packs the call's arguments into an Object[], prepends lookup, site and name, then casts to
     * mt; for an (int, long)String type the int and long arrive boxed as Integer and Long.
     */
    private static final CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType mt)
    {
        MutableCallSite site = new MutableCallSite(mt);
        
        try
        {
            MethodHandle target = bindConstantHandle();		        
            target = target.asCollector(Object[].class, mt.parameterCount());
            target = MethodHandles.insertArguments(target, 0, new Object[]{ lookup, site, name });        
            target = MethodHandles.explicitCastArguments(target, mt);
            site.setTarget(target);
        } 

        catch (Exception e)
        {
                // The message carries the call name and type so a failed link can be told apart.
                throw new RuntimeException("" + " : " + name + " : " + mt.toString(), e);            
        }

        if (disabled) throw null;

        return site;
    }
	
	/**
	 * Returns a decrypted string for a null entry; otherwise the entry's key is used as the
	 * Property and the value's display name follows an equals sign.
	 */
	public String formatEntry(Map.Entry e)
	{	    
        long localKey = key ^ (0xdd240ca8887c5014L ^ 0xdd246106c694923eL);
        String[] flags = FlowState.current();
        Object source = e;

        try
        {
            // with guard flags present the entry itself is used as the property
            if (flags == null)
            {
                if (source == null)
                {
                    if (disabled) throw null;

                    return invokeDecryptFormat(1247353936 ^ 1247359425, 0x90277271b592a46L ^ 0xd70885181973be0L ^ localKey);
                }

                source = e.getKey();
            }
        }
        catch (FlowException ex)
        {
            throw pass(ex);
        }

		Property property = (Property) source;

        return property.getName() + "=" + property.getValueName((Comparable) e.getValue());
	}
	
	/**
	 * Decodes one to three byte UTF-8 style sequences; values below 192 are copied as they are.
	 * For example, 0xC3 0xA9 gives (3 << 6) | 0x29 = 0xE9. position counts the chars written, so
	 * the result is shorter than the input when multibyte sequences occur.
	 */
	private static final String bytesToString(final byte[] bytes)
	{
		int position = 0;
		char[] strchars = new char[bytes.length];
		
		for (int i = 0, len = strchars.length, b; i < len; i++)
		{			
			if ((b = (bytes[i] & 0xFF)) < 192)
			{
				strchars[position++] = (char) b;

				if (disabled) throw null;
			}

			else if (b < 224)
			{
				strchars[position++] = (char) (((char) (b & 31)<<6)|(bytes[++i] & 63));

				if (disabled) throw null;
			}

			else if (i < len-2)
			{
				strchars[position++] = (char) (((char) (b & 15) << 12)
						| ((char) (bytes[++i] & 63) << 6)
						| (char) (bytes[++i] & 63));
			}

			if (disabled) throw null;
		} 
		
		return new String(strchars, 0, position);
	}

	/**
	 * Maps arg0 and the low bits of arg1 to a slot index, decrypts that slot once with a key built
	 * from arg1, and returns the cached text on every later call.
	 */
	private static final  String decryptString(int arg0, long arg1)
	{
	    try 
	    {

	        int j = arg0 ^ (int) (arg1 & (0x5a0571a142bd1c0eL ^ 0x5a0571a142bd63f1L)) ^ (559218748 ^ 559234025);

	        if(decodedStrings[j] == null)
	        {        
	            Object[] decryptionObjects;
	            Object cached;

	            try
	            {
	            	// The id is boxed to Long so it can key the shared map.
	            	Long threadId = Thread.currentThread().getId();
	            	cached = (decryptionObjects = (Object[]) threadCiphers.get(threadId));
	            	
	            	if (cached == null)
	            	{
	            	     decryptionObjects = new Object[3];
	            	     decryptionObjects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
	            	     decryptionObjects[1] = SecretKeyFactory.getInstance("DES");
	            	     decryptionObjects[2] = new IvParameterSpec(new byte[8]);
	            	    
		            	threadCiphers.put(threadId, decryptionObjects);
	            	}

	            }

	            catch(Exception e)
	            {
	                throw new RuntimeException("", e);
	            }

	            // Checked only when this thread's cipher objects were just created.
	            if (cached == null && disabled) throw null;

	            byte[] keyBytes = new byte[8];

	            keyBytes[0] = (byte) (arg1 >>> 56);
	            
	            for (int i = 1; i < 8; i++) 
	            {
	                keyBytes[i] = (byte) ((arg1 << i * 8) >>> 56);

	                if (disabled) throw null;
	            }
	            
	            DESKeySpec keySpec = new DESKeySpec(keyBytes);
	            SecretKey keySecret = ((SecretKeyFactory)decryptionObjects[1]).generateSecret(keySpec);

	            ((Cipher)decryptionObjects[0])
	            .init(Cipher.DECRYPT_MODE, keySecret, (IvParameterSpec)decryptionObjects[2]);
	            byte[] dataBytes = strings[j].getBytes("ISO-8859-1");
	            String s2 = bytesToString(((Cipher)decryptionObjects[0]).doFinal(dataBytes));
	            // Storing the text lets later calls with the same index skip the cipher work.
	            decodedStrings[j] = s2;
	        }

	        return decodedStrings[j];
	    }

	    catch (Throwable t)
	    {
	        throw rethrow(t);
	    }
	}

    // binds the call site to the decoded string for the (int, long) arguments
    private static final Object bindConstant(MethodHandles.Lookup lookup, MutableCallSite site, String name, Object[] args)
    {
        // args comes from bootstrap's collector, so the int and long parameters arrive boxed.
        int fileIndex = ((Integer) args[0]);
        long offset = ((Long) args[1]);


        Object returnValue = decryptString(fileIndex, offset);
        MethodHandle  target = MethodHandles.constant(String.class, returnValue);
        Class paramsTypes[] = new Class[2];
        paramsTypes[0] = int.class;
        paramsTypes[1] = long.class;
        
        // dropArguments keeps the site's (int, long)String type while ignoring the arguments, so
        // every later call through this site returns the same string whatever arguments it passes.
        site.setTarget(MethodHandles.dropArguments(target, 0, paramsTypes));
        return returnValue;
    }

    @Override
    public Object apply(Object object)
    {
        return formatEntry((Map.Entry)object);
    }

    /**
     * The unchecked cast lets a checked Throwable escape a method that declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable error)
        throws T
        {
            throw (T)error;
        }


    /**
     * Uses cell 0 (~-1 is 0) for its call site, built once; invokeExact needs the target to be
     * exactly (int, long)String, which Linkage.site checks.
     */
    private static String invokeDecryptInit(int arg0, long arg1)
    {
        Linkage l = Linkage.cells.get(0);
        if(l == null)
        {
            try
            {
            
                l = Linkage.keep(~-1,
                        Linkage.site(
                            bootstrapHandle(), MethodHandles.lookup(), "", decryptType()
                            )
                        , null);
            }

            catch(LinkageError e)
            {
                // The error is kept, so every later call rethrows it from get() instead of
                // retrying the link.
                l = Linkage.keep(~-1, null, e);
            }
 
        }
        try
        {
            CallSite site = (CallSite)l.get();
            return (String) site.getTarget().invokeExact(arg0, arg1);
        }

        catch(Throwable t)
        {
            throw Linkage.rethrow(t);
        }

    }

    private static MethodHandle bootstrapHandle()
    {
        Linkage l = Linkage.cells.get(1);
        
        if(l == null)
        {        
            try
            {

                // Looks up a static method of this class with the shape from bootstrapType.
                l = Linkage.keep(1, MethodHandles.lookup().findStatic(EntryFormatter.class, "", bootstrapType()), null);       
                
            }
            
            catch (ReflectiveOperationException err)
            {
            
                l = Linkage.keep(1, null, Linkage.failure(err));               
            }

            catch(LinkageError err)
            {
                l = Linkage.keep(1, null, err);
            }

        }

        return (MethodHandle)l.get();
    }

    /**
     * Lookup, String, MethodType returning CallSite is the standard bootstrap method shape.
     */
    private static MethodType bootstrapType()
    {    
        
        Class<?> cofCaller = MethodHandles.Lookup.class; 
        Class<?> cofDynamicCall = String.class;
        Class<?> typeNamePair = MethodType.class;
        Class<?>[] paramsTypes = new Class<?>[] { cofCaller, cofDynamicCall, typeNamePair };
        
        Class<?> cofRtrArg = CallSite.class; 
        return MethodType.methodType(cofRtrArg, paramsTypes);
    }

    private static MethodType decryptType()
    {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class});
    }

    /**
     * Cell 2 holds this handle; lookup failures are mapped to LinkageError types and kept like the
     * other cells.
     */
    private static MethodHandle bindConstantHandle()
    {
        Linkage l = Linkage.cells.get(2);
        
        if(l == null)
        {
            
        
            try
            {

              l = Linkage.keep(2, MethodHandles.lookup().findStatic(EntryFormatter.class, "", bindConstantType()), null);
                
            }
            
            catch (java.lang.ReflectiveOperationException  err)
            {
              
               l = Linkage.keep(2, null, Linkage.failure(err));


            }

            catch (java.lang.LinkageError err)
            {
              l = Linkage.keep(2, null, err);
            }

        }
        
        return (MethodHandle)l.get();        
        
    }

    private static MethodType bindConstantType()
    {
    
        // Matches the prepended lookup, site and name plus the collected Object[] that bootstrap
        // passes.
        return MethodType.methodType(Object.class, new Class<?>[] {
            MethodHandles.Lookup.class,
            MutableCallSite.class,
            String.class,
            Object[].class
        });
    }

    /**
     * Uses cell 3, a call site separate from invokeDecryptInit's, so each caller's constant is
     * bound independently.
     */
    private static String invokeDecryptFormat(int arg0, long arg1)
    {
            Linkage l = Linkage.cells.get(3);
        if(l == null)
        {
             
              try
            {
            
               
                l = Linkage.keep(3, 
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType())
                        , null);
            }

            catch(LinkageError e)
            {
                l = Linkage.keep(3, null, e);
            }

        }
        
        try
        {
           CallSite first = (CallSite) l.get();
         
           return ((String) (first.getTarget().invokeExact(arg0, arg1)));

        }
        catch(Throwable t)
        {
            
             throw Linkage.rethrow(t);
           

        }        
    }

/**
 * Holds either a linked value or the LinkageError that stopped it; get() returns the value or
 * throws the error.
 */
private static final class Linkage
    {
        final Object value;
        final LinkageError error;
        Linkage(Object value,LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * Slots: 0 and 3 hold the two call sites, 1 the bootstrap handle, 2 the handle that
         * bootstrap binds into each site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(4);

        static Linkage keep(int index , Object value, LinkageError error)
        {

             // compareAndSet only replaces null, so when threads race the first stored Linkage is
             // kept and every caller gets that one.
             cells.compareAndSet(index,  null,        new Linkage(value,error));
             Linkage winner = cells.get(index);
             return winner;
        }

        Object get()
        {

            if(error != null)
            {
                throw error;
            }

            return value;
        }
        
        /**
         * Calls the bootstrap handle with lookup, name and type, then requires a CallSite whose
         * target type equals the requested type in arguments[2].
         */
        static Object site(MethodHandle bsm, Object... arguments)
        {
            try
            {
                Object cs = bsm.invokeWithArguments(arguments);
               
                if(!(cs instanceof CallSite)) 
                {
                    throw new ClassCastException();
                }
                
                CallSite csCast = ((CallSite)cs);
                
                if(!(csCast.getTarget().type().equals(arguments[2]))) 
                {
                    throw new WrongMethodTypeException();
                }
                
                return cs;
            }

            catch(Error b)
            {
                throw b;
            }
            
            catch(Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, then casts the handle's result to
         * the Class in arguments[2].
         */
        static Object constant(MethodHandle bsm, Object... arguments)
        {
            try
            {   
                

                if(bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) 
                {
                    throw new BootstrapMethodError();
                }

                Class<?> cast = ((Class<?>)arguments[2]);
                
                return MethodHandles.identity(cast).invoke(bsm.invokeWithArguments(arguments));                            
            }

            catch(Error b)
            {
                throw b;
            }
            
            catch(Throwable t)
            {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause directly; otherwise maps the reflective exception to the
         * matching error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException err)
        {
            if(err.getCause() instanceof LinkageError)
            {
                return ((LinkageError)err.getCause());
            }
            
            LinkageError e =  new IncompatibleClassChangeError(err.getMessage());
            
            if(err instanceof IllegalAccessException)
            {
                e =  new IllegalAccessError(err.getMessage());
            }

            if(err instanceof NoSuchMethodException)
            {
                e =  new NoSuchMethodError(err.getMessage());
            }
            
            if(err instanceof NoSuchFieldException)
            {
                e =  new NoSuchFieldError(err.getMessage());
            }


            // The cause is the underlying cause when there is one, else the reflective exception
            // itself.
            e.initCause((err.getCause() == null ? err: err.getCause()));
            return e;
        }

       static <T extends Throwable>RuntimeException rethrow(Throwable error) throws T
       {
           throw (T) error;
       }
    }
}
