/*
 * Part of the stand-in for the restaurant's server (see StandInServer): take-away and delivery orders: the pending list, delivery person, mapping to a dine-in table and checkout.
 */
package in.evnedex.ecapkot.standin;

final class TakeAwayEndpoints {
    private TakeAwayEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
