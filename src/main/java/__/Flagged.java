package __;

import client.Behavior;
import unresolved.flagged.Context;
import unresolved.flagged.Resources;
import unresolved.flagged.Options;

/**
 *	Flagged version of Base.
 */
public class Flagged extends Behavior {

	public Flagged() {
		super();
	}

	/**
	 *	Checks whether it is enabled or not.
	 *
	 *	@return always true.
	 */
	@Override
	public strictfp boolean isEnabled() {
		return true;
	}

	/**
	 *	Factory method.
	 *
	 *	@param context the parent context.
	 *	@param dictionary the property dictionary.
	 *	@param options the options.
	 *	@return always null.
	 */
	public strictfp Payload create(Context context, Resources dictionary, Options options) {
		return null;
	}

	public static transient boolean flag;
}
