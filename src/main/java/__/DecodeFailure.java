/*
 * Wraps a CrashReport in an exception whose cause and message are read from that report on each
 * call rather than stored separately.
 */
package __;

import core.CrashReport;

public final class DecodeFailure extends core.ReportedException {

  private transient CrashReport info;
  public static boolean abortFlagB;

  public DecodeFailure(CrashReport info) {
    this.info = info;
  }

  @Override
  public Throwable getCause() {
    return info.getThrowable();
  }

  @Override
  public String getMessage() {
    return info.getLabel();
  }

  public CrashReport getInfo() {
    return info;
  }

}
