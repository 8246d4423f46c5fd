package game;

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
import __.Entity;
import unresolved.sectorscanner.Area;
import unresolved.sectorscanner.Options;
import unresolved.sectorscanner.Options.Option;
import java.util.List;
import mod.core.Client;
import world.MutableBlockPos;

final public class SectorScanner {
	public static transient boolean halt;
	private static transient Map cipherByThread;
	private static transient long key
			= Bootstrap2.combine(
							0xc4372d17b8f054c6L
									^ 0x18dafe26785a1861L ,
							0xd2652ef250fbbaaaL
									^ 0x3d00edd74d12c371L ,
							MethodHandles.lookup ( )
									.lookupClass ( ) )
					.update( 0x2986bdf791cd409fL
							^ 0x29861443f0222fa2L );
	private static transient String[ ] encryptedStrings;
	private static transient String[ ] decryptedStrings;

	static {
		try {
			cipherByThread = new HashMap<> ( 13 );
			long keyValue = key ^ ( 0x7d35336c5d8a31cdL ^ 0x7d356b07d0ca2414L );
			Cipher cipher = Cipher.getInstance ( "DES/CBC/PKCS5Padding" );
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance ( "DES" );
			byte[ ] keyBytes = new byte [ 8 ];
			keyBytes [ 0 ] = ( byte ) ( keyValue >>> 56 );
			for ( int i = 1 ; i < 8 ; i++ ) {
				keyBytes [ i ] = ( byte ) ( keyValue << i * 8 >>> 56 );
				if ( halt )
					throw null;
			}
			cipher.init (
					Cipher.DECRYPT_MODE ,
					keyFactory.generateSecret ( new DESKeySpec ( keyBytes ) ) ,
					new IvParameterSpec (
							new byte [ 8 ] ) );
			String[ ] decodedStrings = new String [ 5 ];
			int seed = 0;
			String encodedStrings = "";
			int seedCount = "".length ( );
			int charCount = 16;
			int i = -1;
			// Two encoded segments are decrypted in turn; each piece's length is stored before it
			decode: while ( true ) {
				i++;
				String cipherStringSegment = encodedStrings.substring (
						i ,
						i + charCount );
				int segment = -1;
				if ( halt )
					throw null;
				do {
					String decoded = bytesToString (
							cipher.doFinal ( cipherStringSegment
									.getBytes (
											"ISO-8859-1" ) ) )
							.intern ( );
					switch ( segment ) {
						case 0:
							decodedStrings [ seed++ ] = decoded;
							if ( ( i += charCount ) < seedCount ) {
								charCount = encodedStrings.charAt ( i );
								if ( halt )
									throw null;
								break;
							}
							encryptedStrings = decodedStrings;
							decryptedStrings = new String [ 5 ];
							if ( halt )
								throw null;
							break decode;
						default:
							decodedStrings [ seed++ ] = decoded;
							if ( ( i += charCount ) < seedCount ) {
								charCount = encodedStrings.charAt ( i );
								if ( halt )
									throw null;
								continue decode;
							}
							encodedStrings = "";
							seedCount = "".length ( );
							charCount = 24;
							i = -1;
							break;
					}
					i++;
					cipherStringSegment = encodedStrings.substring (
							i ,
							i + charCount );
					segment = 0;
				} while ( !halt );
				throw null;
			}
		} catch ( Throwable e ) {
			throw rethrowUnchecked ( e );
		}
	}

	private static final strictfp String decryptString (
			final int stringValue , final long stringKey ) {
		try {
			int decryptKeyIndex
					= stringValue
					^ ( int ) ( stringKey & 0x7fffL )
					^ 9934;
			if ( decryptedStrings [ decryptKeyIndex ]
					== null ) {
				Object[ ] cipherSet;
				cached: {
					try {
						Long threadID = Thread.currentThread ( )
								.getId ( );
						cipherSet = ( Object[ ] ) cipherByThread
								.get ( threadID );
						if ( cipherSet != null )
							break cached;
						cipherSet = new Object [ ] {
								Cipher.getInstance (
										"DES/CBC/PKCS5Padding" ) ,
								SecretKeyFactory
										.getInstance ( "DES" ) ,
								new IvParameterSpec (
										new byte [ 8 ] )
						};
						cipherByThread.put (
								threadID ,
								cipherSet );
					} catch ( final Exception e ) {
						throw new RuntimeException (
								" /trolmoment2869" ,
								e );
					}
					if ( halt )
						throw null;
				}
				byte[ ] keyBytes = new byte [ 8 ];
				keyBytes [ 0 ] = ( byte ) ( stringKey >>> 56 );
				for ( int i = 1 ; i < 8 ; i++ ) {
					keyBytes [ i ] = ( byte ) ( stringKey << i * 8 >>> 56 );
					if ( halt )
						throw null;
				}
				DESKeySpec spec = new DESKeySpec ( keyBytes );
				SecretKey secretKey = ( ( SecretKeyFactory ) cipherSet [ 1 ] )
						.generateSecret ( spec );
				( ( Cipher ) cipherSet [ 0 ] ).init (
						Cipher.DECRYPT_MODE ,
						secretKey ,
						( IvParameterSpec ) cipherSet [ 2 ] ) ;
				byte[ ] bytes = encryptedStrings [ decryptKeyIndex ]
						.getBytes (
								"ISO-8859-1" );
				decryptedStrings [ decryptKeyIndex ]
						= bytesToString (
						( ( Cipher ) cipherSet [ 0 ] )
								.doFinal ( bytes ) ) ;
			}
			return decryptedStrings [ decryptKeyIndex ] ;
		} catch ( Throwable e ) {
			throw rethrowUnchecked ( e );
		}
	}

	private static final strictfp String bytesToString ( final byte[ ] bytes ) {
		int currentIndex = 0 ;
		int length;
		char[ ] chars = new char [ length = bytes.length ] ;
		int index = 0 ;
		while ( index < length ) {
			int value;
			if ( ( value = 0xff & bytes [
					index
			] )
					< 192 ) {
				chars [ currentIndex++ ] = ( char ) value ;
				if ( halt )
					throw null;
			} else
				if ( value < 224 ) {
					char high = ( char ) ( ( char ) ( value & 31 ) << 6 );
					index++;
					chars [ currentIndex++ ]
							= ( char ) ( high | ( char ) ( bytes [ index ] & 63 ) ) ;
					if ( halt )
						throw null;
				} else
					if ( index < length - 2 ) {
						char high = ( char ) ( ( char ) ( value & 15 ) << 12 );
						index++;
						char middle = ( char ) ( high
								| ( char ) ( bytes [ index ] & 63 ) << 6 );
						index++;
						chars [ currentIndex++ ]
								= ( char ) ( middle | ( char ) ( bytes [ index ] & 63 ) ) ;
					}
			index++;
			if ( halt )
				throw null;
		}
		return new String ( chars , 0 , currentIndex );
	}

	public static final strictfp void populate (
			final Area area ,
			final World regionHashMap ) {
		long keyValue = key ^ ( 0xcc8850a9044f909bL ^ 0xcc882bd80f722f0fL );
		String[ ] checkStrings = FlowState.current();
		if ( area != null ) {
			int mode = 3;
			if ( checkStrings == null ) {
				if ( area.active ) {
					if ( halt )
						throw null;
					mode = 1;
				}
				Options.set (
						Option.PRIMARY ,
						mode );
			}
			Options.set (
					Option.SECONDARY ,
					mode );
		}
		if ( checkStrings == null ) {
			if ( regionHashMap == null )
				return;
			if ( halt )
				throw null;
		}
		ChunkSource regFile = regionHashMap.getSectorProvider ( );
		if ( regFile == null )
			return;
		Entity screenPosition = Client.getInstance ( )
				.getPlayer ( );
		if ( checkStrings == null ) {
			if ( screenPosition == null )
				return;
			if ( halt )
				throw null;
		}
		int playerSectorX
				= ( int ) screenPosition.posX / 16 ;
		int playerSectorZ
				= ( int ) screenPosition.posZ / 16 ;
		int minSectorX = playerSectorX - 512;
		int maxSectorX = playerSectorX + 512;
		int minSectorZ = playerSectorZ - 512;
		int maxSectorZ = playerSectorZ + 512;
		int corruptedCounted = 0;
		int sectorX = minSectorX;
		// Each loop keeps a flag telling whether its bound is tested before the next pass
		boolean testX = checkStrings == null;
		while ( true ) {
			int firstZ;
			if ( testX ) {
				if ( sectorX < maxSectorX ) {
					testX = false;
					continue;
				}
				firstZ = corruptedCounted;
				if ( checkStrings == null ) {
					if ( firstZ > 0 ) {
						String prefix = stringSite0 (
								-288524050 ^ -288544040 ,
								0xe6e3424d816ee362L ^ 0xbc08ea174bbc7c51L ^ keyValue );
						if ( Client.isCompact ( ) )
							prefix = stringSite1 (
									1614251480 ^ 1614268272 ,
									0x150e313e419e2729L ^ 0x5513129460162887L ^ keyValue );
						Client.showMessage ( new StringBuilder (
								stringSite4 (
										-1094360368 ^ -1094371269 ,
										0x68e571a82b8bd647L ^ 0xaf89bfae05a41abL ^ keyValue ) )
								.append ( prefix )
								.append ( stringSite3 (
										-986173183 ^ -986160284 ,
										0x93c13e59ad47f530L ^ 0x8137b4a7cdcd6a55L ^ keyValue ) )
								.append ( corruptedCounted )
								.append ( stringSite2 (
										-133220991 ^ -133226323 ,
										0x6be5d77fb92417beL ^ 0x951b1497d8cf96L ^ keyValue ) )
								.toString ( ) );
					}
					return;
				}
			} else {
				firstZ = minSectorZ;
				if ( halt )
					throw null;
			}
			int sectorZ = firstZ;
			boolean testZ = checkStrings == null;
			while ( true ) {
				column: {
					if ( !testZ ) {
						if ( checkStrings == null ) {
							if ( !regFile.hasSector (
									sectorX ,
									sectorZ ) )
								break column;
							if ( halt )
								throw null;
						}
						Chunk sector = regFile.getSector (
								sectorX ,
								sectorZ );
						if ( checkStrings == null ) {
							if ( sector == null )
								break column;
							if ( halt )
								throw null;
						}
						int minBlockX = sector instanceof EmptyChunk ? 1 : 0;
						if ( checkStrings == null ) {
							if ( minBlockX != 0 )
								break column;
							if ( halt )
								throw null;
							minBlockX = sectorX << 4;
							if ( halt )
								throw null;
						}
						int minBlockZ = sectorZ << 4;
						int maxBlockX = minBlockX + 16;
						int maxBlockZ = minBlockZ + 16;
						MutableBlockPos vectorMin
								= new MutableBlockPos (
								0 ,
								0 ,
								0
						);
						MutableBlockPos vectorMax
								= new MutableBlockPos (
								0 ,
								0 ,
								0
						);
						int blockX = minBlockX;
						boolean testBlockX = checkStrings == null;
						columns: while ( true ) {
							if ( !testBlockX ) {
								int blockZ = minBlockZ;
								boolean testBlockZ = checkStrings == null;
								blocks: while ( true ) {
									if ( testBlockZ ) {
										if ( blockZ < maxBlockZ ) {
											testBlockZ = false;
											continue;
										}
										if ( checkStrings == null ) {
											blockX++;
											testBlockX = true;
											continue columns;
										}
									} else {
										vectorMin.set (
												blockX ,
												0 ,
												blockZ );
									}
									List list
											= regionHashMap.getLayers (
											vectorMin );
									int layer = 0;
									boolean testLayer = checkStrings == null;
									while ( true ) {
										boolean nextColumn;
										if ( testLayer ) {
											if ( layer < list.size ( ) ) {
												testLayer = false;
												continue;
											}
											nextColumn = true;
										} else {
											vectorMax.set (
													blockX ,
													layer ,
													blockZ );
											nextColumn = false;
										}
										while ( true ) {
											if ( nextColumn ) {
												if ( checkStrings == null ) {
													blockZ++;
													testBlockZ = true;
													continue blocks;
												}
												nextColumn = false;
												continue;
											}
											BlockState tile = regionHashMap.getTile (
													vectorMax );
											if ( checkStrings == null ) {
												if ( tile.getType ( )
														.getMaterial ( )
														!= Material.CORRUPTED )
													break;
												regionHashMap.repair (
														blockX ,
														blockZ ,
														vectorMax
																.getY ( ) ,
														list.size ( ) );
												corruptedCounted++;
												if ( halt )
													throw null;
											}
											if ( checkStrings != null )
												break;
											nextColumn = true;
										}
										layer++;
										if ( halt )
											throw null;
										testLayer = true;
									}
								}
							}
							if ( blockX >= maxBlockX )
								break;
							testBlockX = false;
						}
					} else {
						if ( sectorZ < maxSectorZ ) {
							testZ = false;
							continue;
						}
						if ( checkStrings == null ) {
							sectorX++;
							testX = true;
							break;
						}
					}
				}
				sectorZ++;
				testZ = true;
			}
		}
	}

	private static final strictfp CallSite bootstrap (
			final MethodHandles.Lookup lookup ,
			final String name ,
			final MethodType type ) {
		final MutableCallSite site = new MutableCallSite (
				type );
		try {
			final MethodHandle constant = MethodHandles.insertArguments (
					constantHandle ( ).asCollector (
							Object[ ].class ,
							type.parameterCount ( ) ) ,
					0 ,
					new Object [ ] {
							lookup ,site ,
							name
					} ) ;
			site.setTarget ( MethodHandles.explicitCastArguments (
					constant ,
					type ) );
		} catch ( Exception e ) {
			throw new RuntimeException (
					" /trolmoment2869" + " : " + name
							+ " : " + type.toString ( ) ,
					e );
		}
		if ( halt )
			throw null;
		return site;
	}

	private static final strictfp Object bootstrapConstant (
			final MethodHandles.Lookup lookup ,
			final MutableCallSite site ,
			final String name ,
			final Object[ ] data ) {
		final Object value = decryptString (
				( ( Integer ) data [ 0 ] )
						.intValue ( ) ,
				( ( Long ) data [ 1 ] )
						.longValue ( ) ) ;
		site.setTarget ( MethodHandles.dropArguments (
				MethodHandles.constant (
						String.class ,
						( String ) value ) ,
				0 ,
				new Class [ ] {
						int.class ,
						long.class
				} ) ) ;
		return value;
	}

	private static final strictfp FlowException wrapException (
			final FlowException exception ) {
		return exception;
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked ( Throwable t ) throws T {
		throw ( T ) t;
	}

	private static String stringSite0 ( int i , long l ) {
		LinkageCell linkageCell = LinkageCell.cells.get ( 0 );
		if ( linkageCell == null ) {
			try {
				linkageCell = LinkageCell.keep ( 0 , LinkageCell.site (
						bootstrapHandle ( ) ,
						MethodHandles.lookup ( ) ,
						"" ,
						stringSiteType ( ) ) ,
						null );
			} catch ( LinkageError e1 ) {
				linkageCell = LinkageCell.keep ( 0 , null , e1 );
			}
		}
		try {
			return ( String ) ( ( CallSite ) linkageCell.get ( ) ).getTarget ( )
					.invokeExact ( i , l );
		} catch ( Throwable thrown ) {
			throw LinkageCell.pass ( thrown );
		}
	}

	private static MethodHandle bootstrapHandle ( ) {
		LinkageCell linkageCell = LinkageCell.cells.get ( 1 );
		if ( linkageCell == null ) {
			try {
				linkageCell = LinkageCell.keep ( 1 , MethodHandles.lookup ( ) .findStatic (
						SectorScanner.class ,
						"" ,
						bootstrapType ( ) ) ,
						null );
			} catch ( ReflectiveOperationException e ) {
				linkageCell = LinkageCell.keep ( 1 , null ,
						LinkageCell.failure ( e ) );
			} catch ( LinkageError e1 ) {
				linkageCell = LinkageCell.keep ( 1 , null , e1 );
			}
		}
		return ( MethodHandle ) linkageCell.get ( );
	}

	private static MethodType bootstrapType ( ) {
		Class[ ] parameterTypes = new Class[ ] {
				MethodHandles.Lookup.class ,
				String.class ,
				MethodType.class
		};
		return MethodType.methodType ( CallSite.class ,
				parameterTypes );
	}

	private static MethodType stringSiteType ( ) {
		Class[ ] parameterTypes = new Class[ ] {
				int.class ,
				long.class
		};
		return MethodType.methodType ( String.class ,
				parameterTypes );
	}

	private static String stringSite1 ( int i , long l ) {
		LinkageCell linkageCell = LinkageCell.cells.get ( 2 );
		if ( linkageCell == null ) {
			try {
				linkageCell = LinkageCell.keep ( 2 , LinkageCell.site (
						bootstrapHandle ( ) ,
						MethodHandles.lookup ( ) ,
						"" ,
						stringSiteType ( ) ) ,
						null );
			} catch ( LinkageError e1 ) {
				linkageCell = LinkageCell.keep ( 2 , null , e1 );
			}
		}
		try {
			return ( String ) ( ( CallSite ) linkageCell.get ( ) ).getTarget ( )
					.invokeExact ( i , l );
		} catch ( Throwable thrown ) {
			throw LinkageCell.pass ( thrown );
		}
	}

	private static String stringSite2 ( int i , long l ) {
		LinkageCell linkageCell = LinkageCell.cells.get ( 3 );
		if ( linkageCell == null ) {
			try {
				linkageCell = LinkageCell.keep ( 3 , LinkageCell.site (
						bootstrapHandle ( ) ,
						MethodHandles.lookup ( ) ,
						"" ,
						stringSiteType ( ) ) ,
						null );
			} catch ( LinkageError e1 ) {
				linkageCell = LinkageCell.keep ( 3 , null , e1 );
			}
		}
		try {
			return ( String ) ( ( CallSite ) linkageCell.get ( ) ).getTarget ( )
					.invokeExact ( i , l );
		} catch ( Throwable thrown ) {
			throw LinkageCell.pass ( thrown );
		}
	}

	private static String stringSite3 ( int i , long l ) {
		LinkageCell linkageCell = LinkageCell.cells.get ( 4 );
		if ( linkageCell == null ) {
			try {
				linkageCell = LinkageCell.keep ( 4 , LinkageCell.site (
						bootstrapHandle ( ) ,
						MethodHandles.lookup ( ) ,
						"" ,
						stringSiteType ( ) ) ,
						null );
			} catch ( LinkageError e1 ) {
				linkageCell = LinkageCell.keep ( 4 , null , e1 );
			}
		}
		try {
			return ( String ) ( ( CallSite ) linkageCell.get ( ) ).getTarget ( )
					.invokeExact ( i , l );
		} catch ( Throwable thrown ) {
			throw LinkageCell.pass ( thrown );
		}
	}

	private static String stringSite4 ( int i , long l ) {
		LinkageCell linkageCell = LinkageCell.cells.get ( 5 );
		if ( linkageCell == null ) {
			try {
				linkageCell = LinkageCell.keep ( 5 , LinkageCell.site (
						bootstrapHandle ( ) ,
						MethodHandles.lookup ( ) ,
						"" ,
						stringSiteType ( ) ) ,
						null );
			} catch ( LinkageError e1 ) {
				linkageCell = LinkageCell.keep ( 5 , null , e1 );
			}
		}
		try {
			return ( String ) ( ( CallSite ) linkageCell.get ( ) ).getTarget ( )
					.invokeExact ( i , l );
		} catch ( Throwable thrown ) {
			throw LinkageCell.pass ( thrown );
		}
	}

	private static MethodHandle constantHandle ( ) {
		LinkageCell linkageCell = LinkageCell.cells.get ( 6 );
		if ( linkageCell == null ) {
			try {
				linkageCell = LinkageCell.keep ( 6 , MethodHandles.lookup ( ) .findStatic (
						SectorScanner.class ,
						"" ,
						constantType ( ) ) ,
						null );
			} catch ( ReflectiveOperationException e ) {
				linkageCell = LinkageCell.keep ( 6 , null ,
						LinkageCell.failure ( e ) );
			} catch ( LinkageError e1 ) {
				linkageCell = LinkageCell.keep ( 6 , null , e1 );
			}
		}
		return ( MethodHandle ) linkageCell.get ( );
	}

	private static MethodType constantType ( ) {
		Class[ ] parameterTypes = new Class[ ] {
				MethodHandles.Lookup.class ,
				MutableCallSite.class ,
				String.class ,
				Object[ ].class
		};
		return MethodType.methodType ( Object.class ,
				parameterTypes );
	}

	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells
				= new AtomicReferenceArray<LinkageCell> (
				7 );

		static LinkageCell keep (
				int i ,
				Object vv ,
				LinkageError e ) {
			cells.compareAndSet (
					i ,
					null ,
					new LinkageCell ( vv , e ) );
			return cells.get ( i );
		}

		Object get ( ) {
			if ( error != null )
				throw error;
			return value;
		}

		final Object value;
		final LinkageError error;

		LinkageCell ( Object v , LinkageError e ) {
			this.value = v;
			this.error = e;
		}

		static Object site (
				MethodHandle h ,
				Object... a ) {
			try {
				Object o = h.invokeWithArguments ( a );
				if ( o instanceof CallSite == false )
					throw new ClassCastException ( );
				if ( ( ( CallSite ) o ).getTarget ( )
						.type ( )
						.equals ( a [ 2 ]
						) == false )
					throw new WrongMethodTypeException ( );
				return o;
			} catch ( Error e ) {
				throw e;
			} catch ( Throwable t ) {
				throw new BootstrapMethodError ( t );
			}
		}

		static Object constant (
				MethodHandle h ,
				Object... a ) {
			try {
				if ( h.type ( ).parameterCount ( ) < 2
						|| h.type ( ).parameterType ( 0 )
						!= MethodHandles.Lookup.class )
					throw new BootstrapMethodError ( );
				return MethodHandles.identity (
						( Class<?> ) a [ 2 ]
				).invoke ( h.invokeWithArguments ( a ) );
			} catch ( Error e ) {
				throw e;
			} catch ( Throwable t ) {
				throw new BootstrapMethodError ( t );
			}
		}

		static LinkageError failure (
				ReflectiveOperationException e ) {
			if ( e.getCause ( )instanceof LinkageError )
				return ( LinkageError ) e.getCause ( );
			LinkageError wrapper = new IncompatibleClassChangeError (
					e.getMessage ( )
			);
			if ( e instanceof IllegalAccessException )
				wrapper = new IllegalAccessError ( e.getMessage ( ) ) ;
			if ( e instanceof NoSuchMethodException )
				wrapper = new NoSuchMethodError ( e.getMessage ( ) ) ;
			if ( e instanceof NoSuchFieldException )
				wrapper = new NoSuchFieldError ( e.getMessage ( ) ) ;
			wrapper.initCause (
					e.getCause ( ) != null
							? e.getCause ( )
							: e
			);
			return wrapper;
		}

		static <E extends Throwable > RuntimeException pass ( Throwable t ) throws E {
			throw ( ( E ) t );
		}
	}
}
