package game;

public abstract class AbstractGuard implements Guard {
   public static transient boolean halted;
}
