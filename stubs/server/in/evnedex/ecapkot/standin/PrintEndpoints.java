/*
 * Part of the stand-in for the restaurant's server (see StandInServer): the escpos_mobile_print endpoints that client-side printing asks for its printers, texts and KOT commits.
 */
package in.evnedex.ecapkot.standin;

final class PrintEndpoints {
    private PrintEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
