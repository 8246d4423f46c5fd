/*
 * An armor layer that first hides every part of a biped model and then shows the parts chosen by
 * state: 1 for the legs, 2 for the body and legs, 3 for the body and arms, 4 for the head and
 * headwear. Any other state leaves all parts hidden. When FlowState.current() returns a table, the
 * switch starts at case 2 and falls through to case 4.
 */
package client;
import __.ShapeRenderer;

import common.Bootstrap2;
import common.FlowState;

import java.lang.invoke.MethodHandles;
import __.BipedModel;
import __.ModelBase;

public class Selector extends ArmorLayer
{

	protected strictfp void applyStyle(final BipedModel style, final int state)
	{
		long _seed = Selector.seed ^ 0x7f048071ed50L;
		String[] table = FlowState.current();
		applyFlag(style);
		// With the string table loaded every part from case 2 onwards is shown
		switch (table != null ? 2 : state)
		{
			case 1:
				style.rightLeg.visible = true;
				style.leftLeg.visible = true;
				if (guardFlag)
					throw null;
				// Each case breaks when the table is null; case 4 ends the switch.
				break;

			case 2:
				style.body.visible = true;
				style.rightLeg.visible = true;
				style.leftLeg.visible = true;
				if (table == null)
					break;
				if (guardFlag)
					throw null;
			case 3:
				style.body.visible = true;
				style.rightArm.visible = true;
				style.leftArm.visible = true;
				if (table == null)
					break;
				if (guardFlag)
					throw null;
			case 4:
				style.head.visible = true;
				style.headwear.visible = true;
				if (guardFlag)
					throw null;
		}
	}

	protected strictfp void applyFlag(final BipedModel style)
	{
		// Hiding every part first means only the parts set by the chosen case stay visible.
		style.setVisible(false);
	}

	@Override
	protected strictfp void apply(final ModelBase opt, final int state)
	{
		// Any model that is not a BipedModel fails at this cast with a ClassCastException.
		applyStyle((BipedModel) opt, state);
	}

	public Selector(final ShapeRenderer options)
	{
		super(options);
	}

	@Override
	protected strictfp void initArmor()
	{
		// The leggings model gets the smaller constructor value of the two.
		leggingsModel = new BipedModel(0.5F);
		armorModel = new BipedModel(1.0F);
	}

	private static long seed = Bootstrap2.combine(0x65babc800411d5d4L,
			0x13be93a25e7e83e2L, MethodHandles.lookup().lookupClass())
			.update(0x040671817b9fL);
	public static boolean guardFlag = false;
}
