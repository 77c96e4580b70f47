/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Sending a KOT, the KOT history, NC / normal KOT, and altering, returning and replacing sent lines.
 */
package in.evnedex.ecapkot.standin;

final class KotEndpoints {
    private KotEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
