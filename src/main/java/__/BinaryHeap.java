/*
 * Binary min-heap of PathNode ordered by each node's total cost, stored in a growable array. Each
 * node records its own array slot in index, which lets update re-sift a node in place; an index of
 * -1 means the node is outside the heap. add places a node at the end and sifts it up, poll moves
 * the last leaf to the root and sifts it down, and update picks the direction by comparing old and
 * new cost.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public
final
class BinaryHeap 
{
	private static transient long seed = Bootstrap2.combine(0x58A22711BA29C8B5L^0x8BC89F64AC845E60L, 0x5AFDA6FE17CE1E36L^0x53B04627CBA799BCL, MethodHandles.lookup().lookupClass()).update(0xd545ae315c71087aL^0xd545c77b490c2bd7L);

	/**
	 * The children of slot i sit at 2i+1 and 2i+2; slots from size onward are unused, and the
	 * array starts with 1024 of them.
	 */
	private transient PathNode[] heap = new PathNode[1024];

	private transient int size;

	// Decrypts the exception message used by add
	static 
	{
		try 
		{
			long key = seed^(0x7B4A7C2508BC7652L^0x7B4A4EF2FCD4284AL);
			
			
			Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");	
			((Runnable) () -> {
				try 
				{
					// The eight DES key bytes are taken from key, most significant byte first.
					desCipher.init(
						Cipher.DECRYPT_MODE, 
						SecretKeyFactory
							.getInstance("DES")
							.generateSecret
						(
							new DESKeySpec(new byte[] 
							{
									(byte)(key >>> 56), 
									(byte)(key << 8 >>> 56),
									(byte)(key << 16 >>> 56),
									(byte)(key << 24 >>> 56),
									(byte)(key << 32 >>> 56),
									(byte)(key << 40 >>> 56),
									(byte)(key << 48 >>> 56),
									(byte)(key << 56 >>> 56)
							})
						), new IvParameterSpec(new byte[8])
					);
				} catch (Throwable any)
				{
					// rethrow$ lets checked exceptions leave the lambda without being wrapped.
					throw rethrow$(any);
				}
			}).run();
			
			((Runnable) () -> {
				try 
				{
					// The decoded text is interned and becomes the message that add throws for a
					// node already in the heap.
					alreadyInHeapMessage = decodeBytes(desCipher.doFinal("".getBytes("ISO-8859-1"))).intern();
				} catch (Throwable any)
				{
						throw rethrow$(any);
				}
			}).run();
		}catch(Throwable any)
		{
			throw rethrow$(any);
		}
	}

	public
	strictfp
	PathNode 
		poll()
	{
		long mask = seed^(0x1b595c64dbef8334L^0x1B593E959A2D1337L);
		// Expects at least one entry; with size 0 the decrement below would index slot -1.
		PathNode min = heap[0];

		
		// The last leaf fills the root, and its old slot is cleared so the array no longer
		// references it.
		heap[0] = heap[--size];
		heap[size] = null;
		
		if (size > 0) 
		{
			restoreHeap(0);
		}
		// Marking the node as outside the heap lets add accept it again.
		min.index = -1;
		
		return min;
	}
	
	// Moves the node at the given index down until no child costs less
	private 
	strictfp
	void 
		restoreHeap
		(int parent)
	{
		long mask = seed^(0x26537f727ec9d528L^0x265343f7986da846L);
		FlowState.current();
		// The moving node is held aside while cheaper children shift up into its slot, and it is
		// written once after the loop.
		PathNode parentNode = heap[parent];
		float parentCost = parentNode.total;

		for(;;)
		{
			int left = parent*2+1;
			int right = left+1;
			int winner;
			
			if (left >= size)
			{
				break;
			}
			
			PathNode leftNode = heap[left];
			float leftCost = leftNode.total;
			PathNode rightNode;
			float rightCost;
			
			if(right >= size)
			{
				rightNode = null;
				// With no right child, infinite cost makes the left child win.
				rightCost = Float.POSITIVE_INFINITY;
			}else 
			{
				rightNode = heap[right];
				rightCost = rightNode.total;
			}
			
			// Ties between the two children go to the right child. Example: parent cost 5 with
			// children 3 and 4 moves 3 up, and the search continues at slot 1.
			if(leftCost < rightCost)
			{
				if(!(leftCost >= parentCost))
				{
					winner = left;
					
					heap[parent] = leftNode;
					leftNode.index = parent;
					
					parent = winner;
				}else 
				{
					break;
				}	
			}else 
			{
				if (!(rightCost >= parentCost))
				{
					winner = right;

					heap[parent] = rightNode;
					Objects.requireNonNull(rightNode).index = parent;
					
					parent = winner;
				}else 
				{
					break;
				}
			}
		}
		
		heap[parent] = parentNode;
		parentNode.index = parent;
	}

	public 
	strictfp
	boolean
		isEmpty()
	{
		long mask = seed^(0xBF8779B0391662C5L^0xBF8740CF827A2F0CL);
		return size == 0;
	}
	
	public 
	strictfp 
	void
		update
		(
			PathNode node,
			float updatedCost
		)
	{
		long mask = seed^(0xF8CADBCFE669F0B7L^0xF8CACC94FF34F085L);
		
		// The node must already be in the heap, since its stored index is used directly.
		float nodeOriginalCost = node.total;
		
		node.total = updatedCost;

		// A lower cost can only move the node toward the root; an equal or higher cost sifts it
		// down.
		if (updatedCost < nodeOriginalCost) 
		{
			siftUp(node.index);
		}else 
		{
			restoreHeap(node.index);
		}
	}

	public 
	strictfp
	void 
		clear()
	{
		// Only the count is reset; old references stay in the array until add overwrites them.
		size = 0;
	}

	// Decodes one- to three-byte character sequences
	private 
	static final 
	strictfp
	String decodeBytes(byte[] bytes)
	{
		int b1, b2, b3;
		
		char[] chars = new char[bytes.length];
		
		int s = 0;
		int j = 0;
		int d = chars.length;
		
		while(j < d)
		{
			b1 = 0xff & bytes[j];
			
			// Any byte below 0xc0 becomes one char as it stands.
			if(b1 < 0xc0)
			{
				chars[s++] = (char)b1;
			}else if(b1 < 0xe0)
			{
				b2 = bytes[++j] & 0x3f;
				
				// Example: 0xC3 0xA9 gives (3 << 6) | 0x29 = 233.
				chars[s++] = (char)(((b1 & 0x1f) << 6) | b2);
			}else if (j < d - 2)
			{
				b2 = bytes[++j] & 0x3f;
				b3 = bytes[++j] & 0x3f;
				
				chars[s++] = (char)
						(
							((b1 & 0xf) << 12) | 
							(b2 << 6) | 
							b3
						);
			}

			j++;
		}
		
		return new String(chars, 0, s);
	}
	
	public 
	strictfp
	PathNode 
		add
		(PathNode node)
	{
		long mask = seed^(0x1AF697C0865389B0L^0x1AF692CA7C8559DDL);
		if (node.index >= 0) 
		{
			throw new IllegalStateException(alreadyInHeapMessage);
		}

		// When the array is full, its capacity doubles, for example from 1024 to 2048 slots.
		if (size == heap.length)
		{
			PathNode[] newHeap = new PathNode[size << 1];
			System.arraycopy(heap, 0, newHeap, 0, size);

			heap = newHeap;
		}

		heap[size] = node;
		node.index = size;
		
		// siftUp receives the pre-increment size, which is the new node's slot.
		siftUp(size++);
        	
		return node;
	}

	private 
	strictfp
	void 
		siftUp
		(int base)
	{
		PathNode baseNode = heap[base];
        	float baseCost = baseNode.total;

        	int parent;
        	
        	// The parent of slot i is (i - 1) >> 1, so slot 5 rises to slot 2. Parents move down
        	// only while the new node is strictly cheaper, so an equal cost stays below its
        	// parent.
        	while (base > 0 && !(baseCost >= heap[parent = (base - 1) >> 1].total)) 
        	{
        		heap[base] = heap[parent];
        		heap[base].index = base;
			
        		base = parent;
        	}

        	heap[base] = baseNode;
        	baseNode.index = base;
	}
	
	private static transient String alreadyInHeapMessage;
	public transient static boolean abortFlag;

	private 
	static 
	<T extends Throwable>
	RuntimeException rethrow$(Throwable close) throws T
	{
		// The generic type is erased, so any Throwable is thrown without wrapping; the return type
		// lets callers write throw.
		throw (T) close;
	}

	private 
	static final 
	strictfp
	IllegalStateException 
		passThrough
		(IllegalStateException read)
	{
		return read;
	}
}
