/*
 * Keeps a set of static VertexFormat lists built from six shared Step elements and, on each
 * render() call, chooses which layer lists are active and copies the active one into a target
 * list. The static initializer first stores an interned string decoded in place, then fills every
 * list and records the initial layers and activeLayers objects as the defaults. render() takes
 * replacement lists from wellevia.client.trolmoment8647 when Shaders.isEnabled() is true and no
 * FlowState is present, and falls back to the defaults in every other case. It then copies
 * activeLayers element by element into the VertexFormat returned by Reflector.invoke, but only
 * when Reflector.pending is empty.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import render.VertexFormat;
import wellevia.client.Step;
import wellevia.client.Shaders;

public final class ShaderPipeline {
	
	private static transient String stringValue;
	/**
	 * When true, the checks below run throw null, which raises a NullPointerException in the
	 * running method or class initializer.
	 */
	public static transient boolean guardFlag;
	
	public static transient VertexFormat layers;
	public static transient VertexFormat activeLayers;
	/**
	 * Set once in the static initializer to the same objects as layers and activeLayers, so they
	 * are the lists render() falls back to; edits made through layers before it is reassigned also
	 * show here.
	 */
	private static transient VertexFormat defaultLayers;
	private static transient VertexFormat defaultActiveLayers;
	public static transient VertexFormat composites;
	public static transient VertexFormat vertexInputs;
	public static transient VertexFormat lighting;
	public static transient VertexFormat textureInputs;
	public static transient VertexFormat shadowPasses;
	public static transient VertexFormat fragmentFilters;
	public static transient VertexFormat colorOutputs;
	public static transient VertexFormat uniforms;
	public static transient VertexFormat depthOutputs;
	public static transient VertexFormat samplers;

	public static transient Step baseStage;
	public static transient Step secondaryStage;
	public static transient Step primaryStage;
	public static transient Step quaternaryStage;
	public static transient Step quinaryStage;
	public static transient Step tertiaryStage;
	
	private static transient long hashKey = Bootstrap2.combine(0x5558faee1500e4bcL ^ 0xe15f1b6d8475f9dL, 0xe95668bf7fb6f23dL ^ 0x79f8cc0529a7fed2L, MethodHandles.lookup().lookupClass()).update(0xddf4026a29ad02beL ^ 0xddf4c640a2ae8992L);

	public static final strictfp void render() {

		final long localKey = hashKey ^ (0xdb06c70db0d72ae7L ^ 0xdb06c5de8ffe5dccL);
		final String[] state = FlowState.current();

		// the shader lists are only kept when no flow state is present; otherwise the defaults apply
		defaults: {
			try {
				// With Shaders disabled neither fetch happens and control goes straight to the
				// default assignments.
				if (Shaders.isEnabled()) {
					layers = wellevia.client.trolmoment8647.trolmoment972();
					ShaderPipeline.activeLayers = wellevia.client.trolmoment8647.trolmoment7476();

					if (state == null) {
						break defaults;
					}

					// Reached only with a flow state present; leaving the try from here also lands
					// on the default assignments.
					if (guardFlag) {
						throw null;
					}
				}
			} catch (FlowException ex) {
				throw passThrough(ex);
			}

			layers = defaultLayers;
			ShaderPipeline.activeLayers = defaultActiveLayers;

			if (guardFlag) {
				throw null;
			}
		}

		// The copy runs only when Reflector.pending is empty; otherwise render() ends right after
		// choosing the lists.
		if (Reflector.pending.isEmpty()) {
			// The local shadows the field; the loop reads this reference, taken after the lists
			// were chosen above.
			final VertexFormat activeLayers = ShaderPipeline.activeLayers;

			final VertexFormat target = (VertexFormat) Reflector.invoke(Reflector.pending);

			// The target is emptied first, so after the loop it holds exactly the elements of
			// activeLayers in their order; for example five active steps give a five-element
			// target.
			target.clear();

			int i = (int) ((long) 65391397 ^ 65391397);

			// the bound is checked before each copy, except the first one when a flow state is present
			boolean checkBounds = (state == null);

			while (true) {
				if (checkBounds) {
					if (i >= activeLayers.size()) {
						return;
					}
					checkBounds = false;
				} else {
					try {
						target.add(activeLayers.get(i));
						i++;
					} catch (FlowException ex) {
						throw passThrough(ex);
					}
					if (guardFlag) {
						throw null;
					}
					checkBounds = true;
				}
			}
		}
	}

	static {
		// The characters are decoded in place: each is XORed with key combined with a value picked
		// by its position, the position taken modulo a fixed cycle length.
		String localString = "";
		final int key = (int) ((long) -1911692646 ^ -1911692562);
		final int keyStart = (int) ((long) 1241043308 ^ -1241043309);
		if(guardFlag) {
			throw null;
		}
		final char[] chars = localString.toCharArray();
		final int len = chars.length;
		int charIndex = (int) ((long) 1549267772 ^ 1549267772);
		// short strings are decoded once before the bound is first checked
		boolean checkBounds = len > (int) ((long) -2029763991 ^ -2029763992);
		while (true) {
			if (checkBounds) {
				if (len <= charIndex) {
					break;
				}
				checkBounds = false;
				continue;
			}

			final char c = chars[charIndex];
			int currentKeyIndex;

			// The switch picks the per-position value; positions whose remainder falls outside the
			// listed cases use the default value.
			switch (charIndex % (int) ((long) -1872304301 ^ -1872304300)) {
				case 0 -> {
					currentKeyIndex = (int) ((long) -1180358885 ^ -1180358823);
					if (guardFlag) {
						throw null;
					}
				}
				case 1 -> {
					currentKeyIndex = (int) ((long) -579472871 ^ -579472801);
					if (guardFlag) {
						throw null;
					}
				}
				case 2 -> {
					currentKeyIndex = (int) ((long) -630504948 ^ -630504838);
					if (guardFlag) {
						throw null;
					}
				}
				case 3 -> {
					currentKeyIndex = (int) ((long) -908090935 ^ -908090950);
					if (guardFlag) {
						throw null;
					}
				}
				case 4 -> {
					currentKeyIndex = (int) ((long) -1653861037 ^ -1653861011);
					if (guardFlag) {
						throw null;
					}
				}
				case 5 -> {
					currentKeyIndex = (int) ((long) 1848502425 ^ 1848502499);
					if (guardFlag) {
						throw null;
					}
				}
				default -> currentKeyIndex = (int) ((long) -1182896242 ^ -1182896234);
			}

			// XOR is its own inverse, so applying the same key and position value to the result
			// would give the stored characters back.
			chars[charIndex] = (char) (c ^ (key ^ currentKeyIndex));
			charIndex++;
			checkBounds = true;
		}

		// The decoded text is interned and kept in stringValue; cached only reads it back.
		String string = new String(chars).intern();
		if (guardFlag) {
            throw null;
        }
		ShaderPipeline.stringValue = string;

		String cached = ShaderPipeline.stringValue;
		if (guardFlag) {
			throw null;
		}

		// layers and activeLayers are created first so the default fields can point at the very
		// same objects.
		ShaderPipeline.layers = new VertexFormat();
		ShaderPipeline.activeLayers = new VertexFormat();
		ShaderPipeline.defaultLayers = ShaderPipeline.layers;
		ShaderPipeline.defaultActiveLayers = ShaderPipeline.activeLayers;
		ShaderPipeline.composites = new VertexFormat();
		ShaderPipeline.vertexInputs = new VertexFormat();
		ShaderPipeline.lighting = new VertexFormat();
		ShaderPipeline.textureInputs = new VertexFormat();
		ShaderPipeline.shadowPasses = new VertexFormat();
		ShaderPipeline.fragmentFilters = new VertexFormat();
		ShaderPipeline.colorOutputs = new VertexFormat();
		ShaderPipeline.uniforms = new VertexFormat();
		ShaderPipeline.depthOutputs = new VertexFormat();
		ShaderPipeline.samplers = new VertexFormat();

		// Each Step gets two ints, a data type and a usage; their meaning is decided by the Step
		// class.
		ShaderPipeline.baseStage = new Step(
				(int) ((long) 720672024 ^ 720672024),
				Step.DataType.FLOAT, Step.Usage.POSITION,
				(int) ((long) 819287487 ^ 819287484)
		);
		ShaderPipeline.secondaryStage = new Step(
				(int) ((long) 1724743821 ^ 1724743821),
				Step.DataType.UBYTE, Step.Usage.COLOR,
				(int) ((long) 672491989 ^ 672491985)
		);
		ShaderPipeline.primaryStage = new Step(
				(int) ((long) -602445996 ^ -602445996),
				Step.DataType.FLOAT, Step.Usage.UV,
				(int) ((long) 1434177821 ^ 1434177823)
		);
		ShaderPipeline.quaternaryStage = new Step(
				(int) ((long) 1730352821 ^ 1730352820),
				Step.DataType.SHORT, Step.Usage.UV,
				(int) ((long) 220184998 ^ 220184996)
		);
		ShaderPipeline.quinaryStage = new Step(
				(int) ((long) -2061866718 ^ -2061866718),
				Step.DataType.BYTE, Step.Usage.NORMAL,
				(int) ((long) 110075605 ^ 110075606)
		);
		ShaderPipeline.tertiaryStage = new Step(
				(int) ((long) 227159808 ^ 227159808),
				Step.DataType.BYTE, Step.Usage.PADDING,
				(int) ((long) 1733742836 ^ 1733742837)
		);
		// layers holds four steps and activeLayers five; both start with baseStage, secondaryStage
		// and primaryStage and differ only in their last entries.
		ShaderPipeline.layers.add(ShaderPipeline.baseStage);
		ShaderPipeline.layers.add(ShaderPipeline.secondaryStage);
		ShaderPipeline.layers.add(ShaderPipeline.primaryStage);
		ShaderPipeline.layers.add(ShaderPipeline.quaternaryStage);
		ShaderPipeline.activeLayers.add(ShaderPipeline.baseStage);
		ShaderPipeline.activeLayers.add(ShaderPipeline.secondaryStage);
		ShaderPipeline.activeLayers.add(ShaderPipeline.primaryStage);
		ShaderPipeline.activeLayers.add(ShaderPipeline.quinaryStage);
		ShaderPipeline.activeLayers.add(ShaderPipeline.tertiaryStage);
		// Every remaining list starts with baseStage; lighting holds only that one, while the
		// others add one to four more in the order shown.
		ShaderPipeline.composites.add(ShaderPipeline.baseStage);
		ShaderPipeline.composites.add(ShaderPipeline.primaryStage);
		ShaderPipeline.composites.add(ShaderPipeline.quinaryStage);
		ShaderPipeline.composites.add(ShaderPipeline.tertiaryStage);
		ShaderPipeline.vertexInputs.add(ShaderPipeline.baseStage);
		ShaderPipeline.vertexInputs.add(ShaderPipeline.primaryStage);
		ShaderPipeline.vertexInputs.add(ShaderPipeline.secondaryStage);
		ShaderPipeline.vertexInputs.add(ShaderPipeline.quaternaryStage);
		ShaderPipeline.lighting.add(ShaderPipeline.baseStage);
		ShaderPipeline.textureInputs.add(ShaderPipeline.baseStage);
		ShaderPipeline.textureInputs.add(ShaderPipeline.secondaryStage);
		ShaderPipeline.shadowPasses.add(ShaderPipeline.baseStage);
		ShaderPipeline.shadowPasses.add(ShaderPipeline.primaryStage);
		ShaderPipeline.fragmentFilters.add(ShaderPipeline.baseStage);
		ShaderPipeline.fragmentFilters.add(ShaderPipeline.quinaryStage);
		ShaderPipeline.fragmentFilters.add(ShaderPipeline.tertiaryStage);
		ShaderPipeline.colorOutputs.add(ShaderPipeline.baseStage);
		ShaderPipeline.colorOutputs.add(ShaderPipeline.primaryStage);
		ShaderPipeline.colorOutputs.add(ShaderPipeline.secondaryStage);
		ShaderPipeline.uniforms.add(ShaderPipeline.baseStage);
		ShaderPipeline.uniforms.add(ShaderPipeline.primaryStage);
		ShaderPipeline.uniforms.add(ShaderPipeline.quinaryStage);
		ShaderPipeline.uniforms.add(ShaderPipeline.tertiaryStage);
		ShaderPipeline.depthOutputs.add(ShaderPipeline.baseStage);
		ShaderPipeline.depthOutputs.add(ShaderPipeline.primaryStage);
		ShaderPipeline.depthOutputs.add(ShaderPipeline.quaternaryStage);
		ShaderPipeline.depthOutputs.add(ShaderPipeline.secondaryStage);
		ShaderPipeline.samplers.add(ShaderPipeline.baseStage);
		ShaderPipeline.samplers.add(ShaderPipeline.primaryStage);
		ShaderPipeline.samplers.add(ShaderPipeline.secondaryStage);
		ShaderPipeline.samplers.add(ShaderPipeline.quinaryStage);
		ShaderPipeline.samplers.add(ShaderPipeline.tertiaryStage);
	}

	/**
	 * Returns its argument unchanged, so catch blocks can write throw passThrough(ex) and rethrow
	 * the same FlowException.
	 */
	private static final strictfp FlowException passThrough(final FlowException ex) {
		return ex;
	}
}
