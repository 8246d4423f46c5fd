/*
 * Interface for building a CreatedElement from an ElementContext.
 */
package client;

public interface ElementFactory
{
    CreatedElement create(final ElementContext context);
}
