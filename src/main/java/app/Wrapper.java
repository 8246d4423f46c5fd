package app;

import java.io.IOException;

public final class Wrapper
    implements Codec
{

    @Override
    public strictfp void accept(Visitor visitor)
    {
        accept((DetailedVisitor)visitor);
    }

    public strictfp void accept(DetailedVisitor detailedvisitor)
    {
        detailedvisitor.handle(this);
    }

    public Wrapper(Snapshot snapshot1)
    {
        super();
        snapshot = snapshot1;
    }

    public Wrapper()
    {
        super();
    }

    @Override
    public strictfp void readFrom(Serializer serializer)
        throws IOException
    {
        snapshot = (Snapshot)serializer.read(Snapshot.class);
    }

    @Override
    public strictfp void writeTo(Serializer serializer)
        throws IOException
    {
        serializer.write(snapshot);
    }

    public strictfp Snapshot getSnapshot()
    {
        return snapshot;
    }

    private transient Snapshot snapshot;
}
