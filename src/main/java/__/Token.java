package __;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import game.Scoreboard.Objective;

/**
 *
 *	A token with an id and a text.
 */
public final class Token implements Packet {

	private static transient long seed = Bootstrap2.combine(0xdc2f806b0de20874l ^ 0x2d97258d8d544efdl, 0x81f35a3a8b36b0d0l ^ 0x7a9dd1e4c3d52592l, MethodHandles.lookup().lookupClass()).update(0x2a86bae9f83bd0ffl ^ 0x2a86ab508929a2b4l);
	private transient int id;
	private transient String text;

	public Token(int id, Objective source) {
		super();
		this.id = id;
		if (source == null) {
			if (trapFlag) {
				throw null;
			}
			text = "";
		} else {
			if (trapFlag) {
				throw null;
			}
			text = source.text();
		}
	}

	/**
	 *	Creates an empty token.
	 */
	public Token() {
	}

	/**
	 *	Returns the token identifier.
	 *
	 *	@return the ID.
	 */
	public strictfp int id() {
		return id;
	}

	/**
	 *	Returns the string associated with the token.
	 *
	 *	@return the text.
	 */
	public strictfp String text() {
		return text;
	}

	/**
	 *	Accepts a handler. This is a double dispatch pattern.
	 *
	 *	@param handler the handler to accept.
	 */
	public strictfp void accept(ClientPlayHandler handler) {
		handler.visit(this);
	}

	/**
	 *	Accepts a visitor. This is a double dispatch pattern.
	 *
	 *	@param visitor the visitor to accept.
	 */
	@Override
	public strictfp void accept(PacketHandler visitor) {
		accept((ClientPlayHandler)visitor);
	}

	/**
	 *	{@inheritDoc}
	 */
	@Override
	public strictfp void write(PacketBuffer out) throws IOException {
		out.writeByte(id);
		out.text(text);
	}

	/**
	 *	{@inheritDoc}
	 */
	@Override
	public strictfp void read(PacketBuffer in) throws IOException {
		id = in.readByte();
		text = in.text(16);
	}

	public static transient boolean trapFlag;
}
