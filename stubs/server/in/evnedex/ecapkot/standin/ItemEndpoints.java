/*
 * Part of the stand-in for the restaurant's server (see StandInServer): The ordering screen's categories, items, modifiers, mapped items, the unsent KOT list and its totals.
 */
package in.evnedex.ecapkot.standin;

final class ItemEndpoints {
    private ItemEndpoints() {
    }

    static void register(StandInServer s) {
    }
}
