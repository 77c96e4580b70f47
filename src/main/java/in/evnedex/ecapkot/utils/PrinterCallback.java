/*
 * Callback contract that accepts a result string and returns a result string on request.
 */
package in.evnedex.ecapkot.utils;

public interface PrinterCallback {
    void onReturnString(String result);
    String getResult();
}
