// Stand-in for the host's base interface of visitors over the world's structure types (chunk, region, section, block).
package __;

public interface StructureVisitor {
}
