package __;

public final class DecodeFailure extends RuntimeException {

  private transient DecodeInfo info;
  public static boolean abortFlagB;

  public DecodeFailure(DecodeInfo info) {
    this.info = info;
  }

  @Override
  public Throwable getCause() {
    return info.getCause();
  }

  @Override
  public String getMessage() {
    return info.getMessage();
  }

  public DecodeInfo getInfo() {
    return info;
  }

}
