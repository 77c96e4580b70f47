/*
 * Part of the stand-in for the restaurant's server (see StandInServer): The ordering screen's order menu: edit table, seating, cancel, messages, customer and favourites.
 */
package in.evnedex.ecapkot.standin;

final class OrderEndpoints {
    private OrderEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
