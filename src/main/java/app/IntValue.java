package app;

import java.io.IOException;

public final class IntValue implements Codable {

    private transient int value;
    public transient static boolean guard;
    @Override
    public strictfp void write(final DataStream out) throws IOException {
        out.writeInteger(value);
    }
    final public strictfp void accept(final Visitor visitor) {
        visitor.accept(this);
    }
    final public strictfp int getValue() {
        return value;
    }

    public IntValue() {}
    @Override
    public strictfp void read(final DataStream in) throws IOException {
        value = in.readInteger();
    }
    @Override
    final public strictfp void accept(final Node visitor) {
        accept((Visitor) visitor);
    }
    public IntValue(final int value) {
        this.value = value;
    }
}
