/*
 * Checks one serial from the command line, prints its expiry, and prints any newly recorded state
 * so a later run can pass it back as STATE.
 */
import com.vmware.licensecheck.DLFException;
import com.vmware.licensecheck.LicenseAttributes;
import com.vmware.licensecheck.LicenseChecker;
import com.vmware.licensecheck.SerialNumException;

/**
 * Checks a serial against the DLFs at a prefixed path: SERIAL PRODUCT VERSION DLFPATH [STATE].
 */
public class CheckSerial {
  public static void main(String[] args) {
    if (args.length < 4) {
      System.err.println("usage: CheckSerial SERIAL PRODUCT VERSION DLFPATH [STATE]");
      System.exit(1);
    }
    // Without a fifth argument the checker starts with no saved state, so a limited term starts
    // today.
    LicenseChecker checker = new LicenseChecker(args.length > 4 ? args[4] : null);
    try {
      LicenseAttributes attribs = checker.checkSerial(args[0], args[1], args[2], args[3]);
      if (attribs.getExpirationDate() == null) {
        System.out.println("The licence never expires.");
      } else {
        System.out.println("The licence expires on " + attribs.getExpirationDate());
      }
      if (checker.isDirty()) {
        System.out.println("State to save: " + checker.getState());
      }
    } catch (SerialNumException | DLFException e) {
      System.out.println(e);
      System.exit(1);
    }
  }
}
