/*
 * Part of the stand-in for the restaurant's server (see StandInServer): Shift table, merging dine-in orders and the reservation list.
 */
package in.evnedex.ecapkot.standin;

final class TableEndpoints {
    private TableEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
