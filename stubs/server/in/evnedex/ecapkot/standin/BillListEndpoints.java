/*
 * Part of the stand-in for the restaurant's server (see StandInServer): the bills list, a bill's details and split bills.
 */
package in.evnedex.ecapkot.standin;

final class BillListEndpoints {
    private BillListEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
