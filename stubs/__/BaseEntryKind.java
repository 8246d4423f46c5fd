// Stand-in for the kind of a __.BaseEntry: the constant the project names. Other name pointed here: Kind
// (__/TextEntry).
package __;

public enum BaseEntryKind {
    STANDARD;
}
