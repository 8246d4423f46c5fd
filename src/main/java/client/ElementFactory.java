package client;

public interface ElementFactory
{
    Element create(final ElementContext context);
}
