/*
 * Part of the stand-in for the restaurant's server (see StandInServer): The ordering screen's bill: discounts, OTP, bill print (server side), paid status and closing the bill.
 */
package in.evnedex.ecapkot.standin;

final class BillEndpoints {
    private BillEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
