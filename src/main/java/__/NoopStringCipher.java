/*
 * Subclass of StringCipher whose charge does nothing, so no limit check ever runs.
 */
package __;

final class NoopStringCipher extends StringCipher{
public static transient boolean disabled;
NoopStringCipher(long input){super(input);}
@Override
public strictfp void charge(long arg){
}
}
